/*
 * Reads display and config settings from the splash start entity and falls back to a fixed default
 * whenever any step of the getter chain is null. The four layout getters obtain the entity through
 * AppData. The API version instead loads it from locally saved "splashdata" data.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.cmstopcloud.librarys.utils.AppUtil;

public class TemplateManager {
    public static int getTemplates(Context context) {
        // Like the other getters, this one null-checks the splash entity itself.
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // Default template key when any step of the chain is missing.
        int templates = 3;
        if (splashStartEntity != null && splashStartEntity.getDisplay() != null &&
                splashStartEntity.getDisplay().getStyle() != null &&
                splashStartEntity.getDisplay().getStyle().getTemplates() != null) {
            templates = splashStartEntity.getDisplay().getStyle().getTemplates().getKey();
        }
        return templates;
    }

    public static int getNavType(Context context) {
        // Default nav type is 2 unless the nav setting is present.
        int num = 2;
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        if (splashStartEntity != null && splashStartEntity.getDisplay() != null && splashStartEntity.getDisplay().getLayout() != null && splashStartEntity.getDisplay().getLayout().getNav() != null) {
            num = splashStartEntity.getDisplay().getLayout().getNav().getKey();
        }
        return num;
    }

    public static SplashStartEntity.Display.Layout.Model getAppModel(Context context) {
        // Unlike the int getters, this one has no default and returns null when the entity,
        // display or layout is missing, so callers must handle null.
        SplashStartEntity.Display.Layout.Model num = null;
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        if (splashStartEntity != null && splashStartEntity.getDisplay() != null && splashStartEntity.getDisplay().getLayout() != null) {
            num = splashStartEntity.getDisplay().getLayout().getModel();
        }
        return num;
    }

    public static int getNewsItemStyle(Context context, int catId) {
        int num;
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // Only catId 0 consults the splash list layout, with 2 as the default. Any nonzero ID is
        // returned unchanged as the style, so catId 5 gives 5.
        if (catId == 0) {
            if (splashStartEntity == null) {
                num = 2;
            } else if (splashStartEntity.getDisplay() == null) {
                num = 2;
            } else if (splashStartEntity.getDisplay().getLayout() == null) {
                num = 2;
            } else if (splashStartEntity.getDisplay().getLayout().getList() == null) {
                num = 2;
            } else {
                num = splashStartEntity.getDisplay().getLayout().getList().getKey();
            }
        } else {
            num = catId;
        }
        return num;
    }

    public static int getApiVersion(Context context) {
        int apiVersion = 1;
        // Loads the entity from the saved "splashdata" data rather than through AppData. A missing
        // entity, config or transcode all give version 1.
        SplashStartEntity splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(context, "splashdata");
        if (splashStartEntity == null) {
            apiVersion = 1;
        } else {
            if (splashStartEntity.getConfig() == null) {
                apiVersion = 1;
            } else if (splashStartEntity.getConfig().getTranscode() == null) {
                apiVersion = 1;
            } else {
                apiVersion = splashStartEntity.getConfig().getTranscode().getVersion();
            }
        }
        return apiVersion;
    }
}
