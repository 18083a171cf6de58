/*
 * Builds account-related display strings by inserting the app's short name into a format resource.
 * The name is the supersetting shortname from the cached splash entity when that is present and
 * non-empty, and otherwise the app_name string resource.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class AccountStringUtils {
    public static String getCloudAccount(Context context) {
        return String.format(context.getString(R.string.account), getCloudName(context));
    }

    /**
     * Works like getCloudAccount but with a string resource chosen by the caller; that resource
     * needs a format specifier where the name is inserted.
     */
    public static String getCloudAccountOther(Context context, int res) {
        return String.format(context.getString(res), getCloudName(context));
    }

    private static String getCloudName(Context context) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // app_name is the default and is replaced only when the cached entity and its supersetting
        // are both non-null and the shortname is non-empty.
        String cloudName = context.getString(R.string.app_name);
        // 获取启动页缓存，中得名字
        if (splashStartEntity != null) {
            if (splashStartEntity.getSupersetting() != null) {
                if (!StringUtils.isEmpty(splashStartEntity.getSupersetting().getShortname())) {
                    cloudName = splashStartEntity.getSupersetting().getShortname();
                }
            }
        }
        return cloudName;
    }

}
