#!/bin/bash
# Makes R and the resource apk with Debian's aapt, puts the AARs' classes on the class path
# and tells Robolectric where the resources are. Maven runs it in generate-sources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/classes/com/android/tools" "$T/aar-jars"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -I "$1" \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    jar="$T/aar-jars/$(basename "$aar" .aar).jar"
    unzip -p "$aar" classes.jar > "$jar"
    unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.drabetro.fszx
PROPS
