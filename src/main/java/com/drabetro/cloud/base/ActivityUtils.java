package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Navigation, switches and drawing helpers shared by the screens.
 */
public class ActivityUtils {

    /**
     * Opens the detail screen of a content by its appid; bundle carries "entity" (a
     * NewsItemEntity), item the single content. forResult brings the caller onActivityResult.
     */
    public static void startNewsDetailActivity(Activity activity, int appid, Intent intent, Bundle bundle,
                                               NewItem item, boolean forResult) {
        Class<?> target = detailActivityOf(appid);
        if (target == null) {
            return;
        }
        intent.setClass(activity, target);
        intent.putExtras(bundle);
        intent.putExtra("modeID", appid);
        if (forResult) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /** The detail screen of each appid; screens join as their step brings them in. */
    private static Class<?> detailActivityOf(int appid) {
        return null;
    }

    /** The system's settings page of this app, where the user can grant permissions. */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * A background module is switched on when the start configuration's apps hold its appid
     * (e.g. 10016 invite, 10010 points mall, 10004 lottery).
     */
    public static boolean addBackgroundSwitch(Context context, int appid) {
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        if (apps != null) {
            for (MenuEntity app : apps) {
                if (app.getAppid() == appid) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Comments are open unless the start configuration's supersetting sets noOutnet to "1". */
    public static boolean isCanComment(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        return start == null || start.getSupersetting() == null
                || !"1".equals(start.getSupersetting().getNoOutnet());
    }

    /** Umeng analytics is not part of this build; there is nothing to start. */
    public static void initUmeng(Activity activity) {
    }

    /** Counts the launch poster on the server: shown, or opened. */
    public static void getPoster(Activity activity, int posterId, boolean shown) {
        ApiManager.getInstance().requestPosterStat(activity, posterId, shown, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(BaseResultEntity result) {
            }
        });
    }

    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    /**
     * An icon given as an image address shows in iconView; any other icon is a glyph shown as
     * text in iconText, drawn in colorRes.
     */
    public static void setMenuIcon(Context context, TextView iconText, ImageView iconView, MenuEntity menu, int colorRes) {
        String icon = menu.getIcon();
        if (!StringUtils.isEmpty(icon) && icon.startsWith("http")) {
            iconText.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(icon, iconView);
        } else {
            iconView.setVisibility(View.GONE);
            iconText.setVisibility(View.VISIBLE);
            iconText.setText(StringUtils.isEmpty(icon) ? menu.getName().substring(0, 1) : icon);
            iconText.setTextColor(context.getResources().getColor(colorRes));
        }
    }

    /** A rounded square in the menu's icon colour; clear when it has none. */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        if (StringUtils.isEmpty(iconColor)) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(iconColor));
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /**
     * Explains a permission that the user refused for good: the message and one 确定 button,
     * whose click goes to the listener.
     */
    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialogSingleButton(null, activity.getString(msgRes), null,
                listener).show();
    }

    /**
     * Opens the login screen; loginType comes back in the LoginAccountEntity posted on EventBus
     * after the login, so the asking screen knows the login is its own.
     */
    public static void startLoginActivity(Context context, LoginType loginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.LOGIN_TYPE, loginType);
        if (context instanceof Activity) {
            context.startActivity(intent);
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Earns the logged-in member the points of action (e.g. "SYS_LOGIN", "SYS_COMMENT"); nothing
     * without a login.
     */
    public static void getIntegarl(Context context, String action) {
        String memberId = AccountUtils.getMemberId(context);
        if (StringUtils.isEmpty(memberId)) {
            return;
        }
        ApiManager.getInstance().addIntegarl(context, memberId, action, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(BaseResultEntity result) {
            }
        });
    }
}
