/*
 * Static helpers that the screens call to open other screens, read switches from the cached start
 * configuration, and build drawables and colours. The detail-opening overloads all go through
 * detailActivityOf, which maps an appid to a screen, and readsItem, which decides whether that
 * screen gets the single NewItem or the list entity under the "entity" key. The switches and menu
 * lookups read AppData's cached start and menu entities, so they give defaults or do nothing until
 * those are loaded. Login-dependent helpers check AccountUtils first and return early, or ask the
 * user to log in, when no member is logged in.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import com.drabetro.cloud.entities.AccountEntity;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.api.CallBack;
import cn.sharesdk.framework.ShareSDK;
import android.widget.LinearLayout;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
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
        // A null result means the appid has no detail screen, so nothing is started and no extra
        // is set on the intent.
        Class<?> target = detailActivityOf(appid);
        if (target == null) {
            return;
        }
        intent.setClass(activity, target);
        // The bundle is copied in first so that the put below can overwrite its "entity". For
        // appid 3 the NewsItemEntity list is replaced by the single NewItem, while appid 1 keeps
        // the list entity.
        intent.putExtras(bundle);
        intent.putExtra("modeID", appid);
        if (readsItem(target)) {
            intent.putExtra("entity", item);
        }
        // The audio helper reads the list from the bundle rather than the intent, so the item
        // overwrite above does not affect it. For appid 5 the bundle's "entity" must be a
        // NewsItemEntity, or the cast throws ClassCastException.
        if (target == DetailNewsAudioActivity.class) {
            // The audio player goes on to the next audio item of this list.
            AudioHelper.getInstance().setNewItemEntity((NewsItemEntity) bundle.getSerializable("entity"));
        }
        if (forResult) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        // The transition is applied after the start call, so the next screen's entry animation is
        // overridden.
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /** The detail screen of each appid; screens join as their step brings them in. */
    private static Class<?> detailActivityOf(int appid) {
        // Several appids share a screen. For example, 4 opens the same article screen as 1, and 8,
        // 12 and 13 open the link screen as 3 does. Any unlisted appid, such as 6 or 9, falls
        // through to null.
        switch (appid) {
            case 1:
            case 4:
            case -1:
                return DetailNewsItemActivity.class;
            case 3:
            case 8:
            case 12:
            case 13:
                return DetailLinkItemActivity.class;
            case 2:
                return DetailPicItemActivity.class;
            case 5:
                return DetailNewsAudioActivity.class;
            case 10:
                return SpecialItemActivity.class;
            case 11:
                return DetailLiveActivity.class;
        }
        return null;
    }

    /** The screens that show one item, given as "entity" (a NewItem), not a list. */
    private static boolean readsItem(Class<?> target) {
        // Compared by class identity. A target not named here, such as DetailNewsItemActivity,
        // reads the list entity and its position from the bundle instead.
        return target == DetailLinkItemActivity.class || target == SpecialItemActivity.class
                || target == DetailLiveActivity.class;
    }

    /** The system's settings page of this app, where the user can grant permissions. */
    public static void startApplicationMannager(Activity activity) {
        // Uri.fromParts builds a "package:" URI from the app's own package name, which the
        // settings action needs to open this app's page and not a general list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * A background module is switched on when the start configuration's apps hold its appid
     * (e.g. 10016 invite, 10010 points mall, 10004 lottery).
     */
    public static boolean addBackgroundSwitch(Context context, int appid) {
        // An absent configuration gives null, and the method then treats every module as off.
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        if (apps != null) {
            for (MenuEntity app : apps) {
                // A linear scan that stops at the first menu whose appid matches. Duplicate appids
                // change nothing, and an empty list returns false.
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
        // Missing data keeps comments open. A null start entity or null supersetting returns true,
        // and only the exact string "1" turns comments off, so " 1" or "true" still leave them
        // open.
        return start == null || start.getSupersetting() == null
                || !"1".equals(start.getSupersetting().getNoOutnet());
    }

    /** Umeng analytics is not part of this build; there is nothing to start. */
    public static void initUmeng(Activity activity) {
    }

    /** Counts the launch poster on the server: shown, or opened. */
    public static void getPoster(Activity activity, int posterId, boolean shown) {
        // The result is not read by either callback, so the count is fire-and-forget and the
        // caller is never told whether it reached the server.
        ApiManager.getInstance().requestPosterStat(activity, posterId, shown, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(BaseResultEntity result) {
            }
        });
    }

    /**
     * Resolved from resources on every call, so it follows the theme_color resource and is not
     * cached.
     */
    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    /**
     * An icon given as an image address shows in iconView; any other icon is a glyph shown as
     * text in iconText, drawn in colorRes.
     */
    public static void setMenuIcon(Context context, TextView iconText, ImageView iconView, MenuEntity menu, int colorRes) {
        String icon = menu.getIcon();
        // Any value starting with "http" counts as an address, which covers https as well. A null
        // or empty icon goes to the text branch.
        if (!StringUtils.isEmpty(icon) && icon.startsWith("http")) {
            iconText.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(icon, iconView);
        } else {
            iconView.setVisibility(View.GONE);
            iconText.setVisibility(View.VISIBLE);
            // With no icon the first character of the menu name stands in as the glyph, so in that
            // case the name must be non-empty or substring throws.
            iconText.setText(StringUtils.isEmpty(icon) ? menu.getName().substring(0, 1) : icon);
            iconText.setTextColor(context.getResources().getColor(colorRes));
        }
    }

    /** A rounded square in the menu's icon colour; clear when it has none. */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        // Null or empty colour strings give a transparent drawable, so callers can set the result
        // as a background without a null check.
        if (StringUtils.isEmpty(iconColor)) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // any other form, so iconColor must be in one of these when non-empty.
        drawable.setColor(Color.parseColor(iconColor));
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /**
     * Explains a permission that the user refused for good: the message and one 确定 button,
     * whose click goes to the listener.
     */
    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        // The dialog is built and shown at once. The listener owns dismissing it on click.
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
        // Only an Activity has a task to stack the login screen on, so only that case gets the
        // transition animation.
        if (context instanceof Activity) {
            context.startActivity(intent);
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
        } else {
            // Starting an activity from a non-activity context, such as the application or a
            // service, needs FLAG_ACTIVITY_NEW_TASK.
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
        // A null or empty member id means no login, and the method returns before any request is
        // sent.
        if (StringUtils.isEmpty(memberId)) {
            return;
        }
        // Both callbacks are empty, so a failed award is not retried or reported to the user.
        ApiManager.getInstance().addIntegarl(context, memberId, action, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(BaseResultEntity result) {
            }
        });
    }

    /** The theme colour's red, green and blue. */
    public static Integer[] getThemeRGB(Context context) {
        int color = getThemeColor(context);
        // Splits the packed colour into its 0-255 channels. For example, 0xFFFF3366 gives {255,
        // 51, 102}, and the alpha channel is dropped.
        return new Integer[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /**
     * A rounded outline in color, an ARGB value when isArgb, else a colour resource id; filled
     * with fillColor (ARGB, 0 for none).
     */
    public static Drawable createDragShape(Context context, int color, boolean isArgb, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // fillColor is an ARGB value used as given. 0 is fully transparent, which leaves only the
        // outline visible.
        drawable.setColor(fillColor);
        // The stroke is 2 px wide. When isArgb is false, color is looked up as a resource id, so
        // passing a raw ARGB there would fail the lookup.
        drawable.setStroke(2, isArgb ? color : context.getResources().getColor(color));
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /**
     * True when a member is logged in; else asks the user to log in, and the login screen reports
     * back with loginType.
     */
    public static boolean loginOrAsk(final Activity activity, final LoginType loginType) {
        // When a member is logged in, the method returns true at once and shows no dialog.
        if (AccountUtils.isLogin(activity)) {
            return true;
        }
        // The dialog is asynchronous, so false is returned before the user answers. The caller
        // must stop its action and wait for the login result to come back with loginType.
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(R.string.please_login),
                activity.getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // Dismissed before starting the login screen, so the dialog does not
                        // outlive the activity's transition.
                        startLoginActivity(activity, loginType);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
        return false;
    }

    /** A report's status as a number: 1 not accepted, 2 waiting, 3 in hand, 4 handled, 5 being checked. */
    public static int getBaoLiaoTagInt(String status) {
        try {
            // Null becomes the empty string, which fails to parse like any non-number. Whitespace
            // is trimmed first, so " 3 " gives 3.
            int value = Integer.parseInt(status == null ? "" : status.trim());
            // Values outside 1 to 4 are folded into 5. For example, "7" and "0" both give 5, as do
            // null and "abc" through the catch below.
            return value >= 1 && value <= 4 ? value : 5;
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    /**
     * Labels come from getBaoLiaoTagInt, so anything unparsed or out of range reads as the fifth
     * status.
     */
    public static String getBaoLiaoTagString(String status) {
        switch (getBaoLiaoTagInt(status)) {
            case 1:
                return "未受理";
            case 2:
                return "待处理";
            case 3:
                return "处理中";
            case 4:
                return "已处理";
            default:
                return "审核中";
        }
    }

    /** The status tag of a report row. */
    public static int getBaoLiaoTagIcon(String status, boolean isConsult) {
        // Uses the same number as getBaoLiaoTagString, so the icon and the label always agree for
        // the same status.
        switch (getBaoLiaoTagInt(status)) {
            case 1:
                return R.drawable.broke_deal_tag_no_ver2;
            case 2:
                return R.drawable.broke_deal_tag_wait_ver2;
            case 3:
                return R.drawable.broke_deal_tag_ing_ver2;
            case 4:
                return R.drawable.broke_deal_tag_had_ver2;
            default:
                return R.drawable.broke_deal_tag_check_ver2;
        }
    }

    /** The status tag of a consult question: 0 waiting, 1 accepted, 2 returned, 3 replied, 4 closed. */
    public static int getConsultTwoTagIcon(String status) {
        // Compares exact strings with no trimming, so " 1" or "01" falls through to the waiting
        // icon, as do null and "0".
        if ("1".equals(status)) {
            return R.drawable.consult_status_accepted;
        } else if ("2".equals(status)) {
            return R.drawable.consult_status_returned;
        } else if ("3".equals(status)) {
            return R.drawable.consult_status_replied;
        } else if ("4".equals(status)) {
            return R.drawable.consult_status_closed;
        }
        return R.drawable.consult_status_wait;
    }

    /** Tints a view's picture (an ImageView's image, else its background) with color. */
    public static void setViewPictureColor(Activity activity, View view, int color) {
        // An ImageView with no image falls through to its background, so the tint lands on
        // whichever picture the view actually shows.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view != null && view.getBackground() != null) {
            // mutate() gives this view its own drawable state. Without it, a background shared
            // from the same resource would be tinted in every view that uses it.
            view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // ---- news detail ----

    /** startNewsDetailActivity from a context: an activity's own, else a new task. */
    public static void startNewsDetailActivity(Context context, int appid, Intent intent, Bundle bundle,
                                               NewItem item, boolean forResult) {
        // An Activity context takes the full path, including the audio helper and the transition
        // animation. Only the non-activity case below is handled here.
        if (context instanceof Activity) {
            startNewsDetailActivity((Activity) context, appid, intent, bundle, item, forResult);
        } else {
            // The non-activity path sets the extras only. It does not run the audio helper step or
            // the transition of the Activity version.
            Class<?> target = detailActivityOf(appid);
            if (target != null) {
                intent.setClass(context, target);
                intent.putExtras(bundle);
                intent.putExtra("modeID", appid);
                // For list-reading screens this re-puts the bundle's own "entity", which putExtras
                // already copied, so the result matches the Activity version's extras.
                intent.putExtra("entity", readsItem(target) ? item : bundle.getSerializable("entity"));
                // A context that is not an Activity has no task to join, so the screen starts in a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /** Gives the share platforms the application context. */
    public static void initShareSDKData(Activity activity) {
        // Must run before any share call, since the share platforms read their data from the
        // context given here.
        ShareSDK.initSDK(activity);
    }

    /** html with every match of regex removed. */
    public static String filterHtml(String html, String regex) {
        // regex is a Java regular expression, and each match is replaced with nothing. For
        // example, "<p>hi</p>" with "<[^>]+>" gives "hi". Null input gives an empty string rather
        // than null.
        return html == null ? "" : html.replaceAll(regex, "");
    }

    /** The tag of a list row naming its kind of content (图集, 视频, ...); none for articles. */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appid) {
        // Defaults the tag colour to the theme colour.
        setNewsItemTag(context, tagLayout, tagView, iconView, appid, R.color.theme_color);
    }

    /** setNewsItemTag with the tag drawn in colorRes; appid -2 is a promoted item. */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView,
                                      int appid, int colorRes) {
        String name = null;
        // Only the listed appids get a tag. Articles (1) and any other unlisted appid leave name
        // null, which hides the tag.
        switch (appid) {
            case -2:
                name = "推广";
                break;
            case 2:
                name = "图集";
                break;
            case 3:
                name = "外链";
                break;
            case 4:
                name = "视频";
                break;
            case 5:
                name = "音频";
                break;
            case 8:
                name = "投票";
                break;
            case 10:
                name = "专题";
                break;
            case 11:
                name = "直播";
                break;
        }
        // The icon view is hidden in every case, so only the text tag ever shows.
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        // Both the text and its container are hidden, so no empty tag background is left visible
        // in the row.
        if (name == null) {
            tagView.setVisibility(View.GONE);
            if (tagLayout != null) {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(name);
            tagView.setTextColor(context.getResources().getColor(colorRes));
            if (tagLayout != null) {
                tagLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Comments are Cyan's here; the app's own comment system is not used. */
    public static boolean isOpenSysComment(Activity activity) {
        // Always false, so callers take the Cyan comment path.
        return false;
    }

    /** Signs the logged-in member in to comments; no member is an error. */
    public static void loginCyanSDK(Activity activity, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(activity);
        // A missing account or an empty member id reports an error through the callback and
        // returns, so the callback is the only signal of failure.
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            callBack.error(new CyanException(10002, activity.getString(R.string.cyan_not_login)));
            return;
        }
        AccountInfo info = new AccountInfo();
        // The member id is the link between this app's member and the comment account. Nickname
        // and avatar are passed as the account holds them.
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        CyanSdk.getInstance(activity).setAccountInfo(info, callBack);
    }

    // ---- channels ----

    /** The empty slot a dragged channel drops into: a dashed outline in the theme colour. */
    public static GradientDrawable createDragShape1(Context context) {
        // Transparent inside, so only the outline shows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // The dashed outline is 2 px wide, with 8 px dashes and 4 px gaps, in the theme colour.
        drawable.setStroke(2, getThemeColor(context), 8, 4);
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /** A channel cell: white with a light outline. */
    public static GradientDrawable createDragShape2(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // A 2 px outline matching the drag slot's width, so cells keep their size when swapped
        // with the slot.
        drawable.setStroke(2, context.getResources().getColor(R.color.color_f4f4f4));
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /** A fixed channel cell (or a preview cell): light grey, no outline. */
    public static GradientDrawable createDragShape3(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.color_f4f4f4));
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_10PX));
        return drawable;
    }

    /** Channel names: theme colour when selected, grey when disabled (the fixed channel), else dark. */
    public static android.content.res.ColorStateList createDragColor(Context context) {
        // A ColorStateList uses the first state set that matches. A selected channel gets the
        // theme colour even when disabled, and the empty set {} matches every state, so it must
        // stay last.
        return new android.content.res.ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{getThemeColor(context), context.getResources().getColor(R.color.color_999999),
                        context.getResources().getColor(R.color.color_262626)});
    }

    // ---- services, mall, weather ----

    /** The kit menus of the start configuration in their sort order. */
    public static List<MenuEntity> getKitMenuList(List<MenuEntity> kit) {
        // Sorts a copy so the configuration's own list keeps its order. kit must not be null.
        List<MenuEntity> menus = new java.util.ArrayList<MenuEntity>(kit);
        // Collections.sort is stable, so menus with equal sort values keep their configured order.
        java.util.Collections.sort(menus, new java.util.Comparator<MenuEntity>() {
            @Override
            public int compare(MenuEntity a, MenuEntity b) {
                // Ascending by sort value. A menu with sort 1 comes before one with sort 3.
                return a.getSort() - b.getSort();
            }
        });
        return menus;
    }

    /**
     * Opens the kit or top menu menuid on a screen of its own: a link as a web page, the services
     * (appid 212), the points mall (appid 10010), any other menu in the single-menu host.
     */
    public static void startActivityForMenu(Activity activity, int menuid) {
        MenuEntity menu = null;
        List<MenuEntity> menus = new java.util.ArrayList<MenuEntity>();
        // Each level of the configuration may be absent. Any null in the chain just leaves the kit
        // menus out of the search.
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(activity);
        if (start != null && start.getConfig() != null && start.getConfig().getGlobal() != null
                && start.getConfig().getGlobal().getKit() != null) {
            menus.addAll(start.getConfig().getGlobal().getKit());
        }
        if (AppData.getInstance().getSplashMenuEntity(activity) != null
                && AppData.getInstance().getSplashMenuEntity(activity).getMenu() != null) {
            // Kit menus are added first, so when a kit menu and a top menu share a menuid, the kit
            // entry wins the search below.
            menus.addAll(AppData.getInstance().getSplashMenuEntity(activity).getMenu());
        }
        for (MenuEntity m : menus) {
            if (m.getMenuid() == menuid) {
                menu = m;
                break;
            }
        }
        // An unknown menuid, or configurations that are not yet loaded, open nothing.
        if (menu == null) {
            return;
        }
        Intent intent = new Intent();
        // The "link" type is checked before the appid, so a link menu opens as a web page whatever
        // its appid.
        if ("link".equals(menu.getType())) {
            intent.setClass(activity, com.drabetro.cloud.activities.NewServiceActivity.class);
            intent.putExtra("local", false);
            intent.putExtra("from", menu.getUrl());
            intent.putExtra("name", menu.getName());
        } else if (menu.getAppid() == 212) {
            intent.setClass(activity, com.drabetro.cloud.activities.NewServiceActivity.class);
            intent.putExtra("local", true);
            // The services screen is hosted in NewServiceActivity by fragment class name, with
            // "local" true marking it as a local fragment rather than a URL.
            intent.putExtra("classname", com.drabetro.cloud.fragments.ServiceFragment.class.getName());
        } else if (menu.getAppid() == AppConfig.APPID_INTEGARLMALL) {
            intent.setClass(activity, com.drabetro.cloud.activities.IntegarlMallActivity.class);
        } else {
            intent.setClass(activity, com.drabetro.cloud.activities.FindNewsContainersActivity.class);
            // Every other menu is passed whole to the host screen, which builds its content from
            // it.
            intent.putExtra("MenuEntity", menu);
        }
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /** A module headline as a list row. */
    public static NewItem importantNewsToNewItem(com.drabetro.cloud.entities.ImportantNewsEntity.ImportantNews news) {
        // Built with content id and appid only, so the row has no site id. The read flag is
        // carried over so the row shows as read.
        NewItem item = new NewItem(news.getContentid(), news.getAppid());
        item.setTitle(news.getTitle());
        item.setSummary(news.getSummary());
        item.setThumb(news.getThumb());
        item.setUrl(news.getUrl());
        item.setIsReaded(news.getIsReaded());
        return item;
    }

    /** A rounded rectangle filled with fillColorRes and outlined in strokeColorRes, radius in px. */
    public static Drawable createShape(Activity activity, int fillColorRes, int strokeColorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(fillColorRes));
        drawable.setStroke(1, activity.getResources().getColor(strokeColorRes));
        // radius is used as raw pixels and the stroke is 1 px. Both colours are resource ids and
        // not ARGB values.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    // ---- media, live, TV ----

    /**
     * Opens the item at position of items by its appid; its screen gets the whole list, so it can
     * go on to the others.
     */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> items) {
        // A null list or an out-of-range position does nothing. For example, position 5 of a
        // 5-item list returns before anything is built.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        NewsItemEntity entity = new NewsItemEntity();
        entity.setPosition(position);
        // The list is copied into an ArrayList so it can be stored in the bundle as part of a
        // serializable entity, and later changes to items do not reach the detail screen.
        entity.setLists(new ArrayList<NewItem>(items));
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        NewItem item = items.get(position);
        // The item's own appid picks the screen. For example, position 2 with appid 2 opens the
        // picture screen, which reads the list and position from "entity". The call always uses a
        // fresh intent and no result.
        startNewsDetailActivity(context, item.getAppid(), new Intent(), bundle, item, false);
    }

    /** The list item of a slide. */
    public static NewItem slideNewItemToNewItem(SlideNewItem slide) {
        // Unlike the headline conversion, this keeps the slide's site id, and it sets no read
        // flag.
        NewItem item = new NewItem(slide.getContentid(), slide.getAppid(), slide.getSiteid());
        item.setTitle(slide.getTitle());
        item.setSummary(slide.getSummary());
        item.setThumb(slide.getThumb());
        item.setUrl(slide.getUrl());
        return item;
    }

    public static boolean isLogin(Context context) {
        // Delegates to AccountUtils, so it gives the same answer as loginOrAsk's check.
        return AccountUtils.isLogin(context);
    }

    /** True while a screen of className is open (e.g. the audio screen, which then shows the next item itself). */
    public static boolean isActivityRunning(Context context, String className) {
        // The answer comes from BaseActivity's record of open screens, keyed by className.
        return BaseActivity.isActivityOpen(className);
    }
}
