// Stand-in for ShareSDK (the real SDK can't be had here): a platform the app adds itself.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
