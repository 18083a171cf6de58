/*
 * Tests MyFragment, the personal page, hosted in a bare FragmentActivity against a stub server.
 * The start configuration is built from the stub's start data and stored in AppData, and it
 * decides which rows appear. Tests tap rows and read the intents the host starts. They sign in
 * either through the cloud login screens or by storing an account directly, and check what the
 * stub recorded through AccountActions and PersonalActions. Every host built is kept in pages and
 * destroyed after the test, and the static wifi-only image flag is reset, so neither carries into
 * the next test.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.DisclaimerActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FeedbackActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.AccountActions;
import stubserver.PersonalActions;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private StubServer server;
    /**
     * The most recent host built by myPage, kept so a test can pause and resume it after a login.
     */
    private ActivityController<FragmentActivity> controller;
    /**
     * Every host built by myPage, so tearDown can destroy them all, including the second host in
     * the wifi test.
     */
    private final List<ActivityController<FragmentActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        // This static flag is set by the wifi switch; reset here so it cannot carry into later
        // tests.
        CmsCloudApplication.isOnlyWifiLoadImage = false;
        for (ActivityController<FragmentActivity> page : pages) {
            // Destroys each host so that its fragment does not outlive the test.
            page.destroy();
        }
    }

    /** Keeps the start configuration as the splash does, with the background apps of appids. */
    private void startConfig(int... appids) {
        for (int appid : appids) {
            JSONObject app = new JSONObject();
            app.put("appid", appid);
            app.put("name", "app" + appid);
            // Appends each module to the stub's own apps array, so the data the stub serves lists
            // the module as well.
            server.data("start").getJSONArray("apps").add(app);
        }
        // An activity that is built but never started serves only as the context these setters
        // need.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Converts the stub's fastjson data to text and parses it into MenuEntity and
        // SplashStartEntity objects, so AppData holds what a parsed response would give.
        AppData.getInstance().setStartAppsEntity(JSON.parseArray(
                server.data("start").getJSONArray("apps").toJSONString(), MenuEntity.class), context);
        AppData.getInstance().setSplashStartEntity(JSON.parseObject(
                server.data("start").getJSONObject("start").toJSONString(), SplashStartEntity.class), context);
    }

    /** The "my" page in a home screen. */
    private FragmentActivity myPage() {
        // setup() creates, starts and resumes the host; the controller is kept so that a test can
        // pause and resume it.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        pages.add(controller);
        FragmentActivity home = controller.get();
        // commitNow makes the fragment's views available as soon as this returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so successive calls on the same host see
        // only the newest screen. A click that starts nothing fails the test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen opened");
        }
        return next;
    }

    private static void logIn() {
        // Stores member 1 with the phone number that the cloud-login test signs in with, without
        // going through the login screens.
        AccountEntity account = new AccountEntity("1", "演示用户", "13800000000", null);
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), account);
    }

    @Test
    public void theHeaderLogsInShowsThePointsAndLogsOut() {
        // Adds the points mall module to the start configuration; in the test with no modules
        // below, my_integral stays invisible.
        startConfig(AppConfig.APPID_INTEGARLMALL);
        // Sets the stub member's credits, so the header should read 30 points after login.
        AccountActions.latest().member("13800000000").put("credits", 30);
        FragmentActivity home = myPage();
        assertEquals("立即登录", text(home, R.id.my_user_name));
        assertEquals(View.GONE, home.findViewById(R.id.my_logout).getVisibility());

        home.findViewById(R.id.my_user_name).performClick();
        // Peeked so that startNext can still take this intent.
        assertEquals(LoginType.LOGIN, shadowOf(home).peekNextStartedActivity().getSerializableExtra(LoginActivity.LOGIN_TYPE));
        Activity login = startNext(home);
        login.findViewById(R.id.login_cloud).performClick();
        Activity cloud = startNext(login);
        ((EditText) cloud.findViewById(R.id.logincloud_account)).setText("13800000000");
        ((EditText) cloud.findViewById(R.id.logincloud_password)).setText("123456");
        cloud.findViewById(R.id.logincloud_login).performClick();
        waitFor("the login", cloud::isFinishing);
        // Hands the cloud login's success back to the login screen explicitly, because Robolectric
        // does not deliver results between activities on its own.
        shadowOf(login).receiveResult(new Intent(login, LoginCloudActivity.class), Activity.RESULT_OK, null);
        // The header is read again on resume, so pausing and resuming the home screen plays the
        // user's return to it.
        controller.pause().resume();
        assertEquals("演示用户", text(home, R.id.my_user_name));
        waitFor("the points", () -> "积分：30".equals(text(home, R.id.my_integral)));
        assertEquals(EditAccountActivity.class.getName(), clickOpens(home, R.id.my_user_icon).getComponent().getClassName());

        home.findViewById(R.id.my_logout).performClick();
        // Logging out asks for confirmation first; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the logout", () -> "立即登录".equals(text(home, R.id.my_user_name)));
        // The stub must see member 1 go offline; clearing only the local account would not pass.
        assertFalse(AccountActions.latest().isOnline("1"));
        assertFalse(AccountUtils.isLogin(home));
        assertEquals(View.GONE, home.findViewById(R.id.my_logout).getVisibility());
        // The points line is hidden as INVISIBLE, which keeps its space, while the logout row is
        // GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.my_integral).getVisibility());
    }

    @Test
    public void aRefusedLogoutKeepsTheAccount() {
        logIn();
        FragmentActivity home = myPage();
        // While offline the logout request fails, so the account must stay stored and the header
        // must stay unchanged.
        server.setOffline(true);
        home.findViewById(R.id.my_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the error", () -> AppConfig.NET_ERR.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountUtils.isLogin(home));
        assertEquals("演示用户", text(home, R.id.my_user_name));
    }

    @Test
    public void myCommentsAskForALoginThenOpen() {
        FragmentActivity home = myPage();
        // While signed out, the comments row starts the login screen tagged MYCOMMENT.
        Intent intent = clickOpens(home, R.id.my_comment_layout);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LoginType.MYCOMMENT, intent.getSerializableExtra(LoginActivity.LOGIN_TYPE));
        logIn();
        // Posts the success event the login screen would send. A MYCOMMENT login makes the page go
        // on to open the comments list.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.MYCOMMENT, true));
        assertEquals(MyCommentListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("演示用户", text(home, R.id.my_user_name));
        // Another screen's login refreshes the header only.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.REPLYCOMMENT, true));
        // A login of another type starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Once signed in, the row opens the comments list directly.
        assertEquals(MyCommentListActivity.class.getName(),
                clickOpens(home, R.id.my_comment_layout).getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() {
        // An about text in the start data is what shows the about row and fills the about screen.
        server.data("start").getJSONObject("start").put("about", "一个新闻客户端。");
        // Both modules are added, so the points mall and prize draw rows are visible.
        startConfig(AppConfig.APPID_INTEGARLMALL, AppConfig.APPID_PRICE_DRAW);
        FragmentActivity home = myPage();
        assertEquals(CollectsNewsActivity.class.getName(), clickOpens(home, R.id.my_collect_layout).getComponent().getClassName());
        assertEquals(TextSizeActivity.class.getName(), clickOpens(home, R.id.my_textsize_layout).getComponent().getClassName());
        assertEquals(IntegarlMallActivity.class.getName(), clickOpens(home, R.id.my_integralmall_layout).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickOpens(home, R.id.my_feedback_layout).getComponent().getClassName());
        Intent invite = clickOpens(home, R.id.my_invite_layout);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        // The default of true makes this check fail when the extra is absent, so passing proves
        // that false was sent.
        assertFalse(invite.getBooleanExtra("stata", true));
        Intent draw = clickOpens(home, R.id.my_prize_draw_layout);
        assertEquals(LinkActivity.class.getName(), draw.getComponent().getClassName());
        // The prize draw row opens the shared web screen on the lottery page under COMMON_URL.
        assertEquals(GlobalConfig.COMMON_URL + "/app/lottery/index", draw.getStringExtra("url"));
        // As with the invite extra, the default of true means passing proves that false was sent.
        assertFalse(draw.getBooleanExtra("isCountIntegarl", true));

        home.findViewById(R.id.my_disclaimer_layout).performClick();
        Activity disclaimer = startNext(home);
        assertTrue(disclaimer instanceof DisclaimerActivity);
        assertEquals(home.getString(R.string.disclaimer_content), text(disclaimer, R.id.disclaimer_content));
        home.findViewById(R.id.my_about_layout).performClick();
        Activity about = startNext(home);
        assertTrue(about instanceof AboutActivity);
        assertEquals("一个新闻客户端。", text(about, R.id.about_content));
    }

    @Test
    public void rowsOfModulesSwitchedOffStayHidden() {
        // Filters the stub data before startConfig, so these modules never reach AppData. Called
        // with no arguments, startConfig only loads the list that remains.
        server.data("start").getJSONArray("apps").removeIf(app -> ((JSONObject) app).getIntValue("appid") == 10010
                || ((JSONObject) app).getIntValue("appid") == 10004);
        server.data("start").getJSONObject("start").remove("about");
        startConfig();
        FragmentActivity home = myPage();
        // The invite row has no module switch here and stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_invite_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_integralmall_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_prize_draw_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_about_layout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.my_integral).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheSize() throws IOException {
        // Never set up; it serves only to locate the external cache directory.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).get();
        // Starts from an empty image disk cache, so the shown size counts only the files written
        // here.
        ImageLoader.getInstance().clearDiskCache();
        File cache = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached.png");
        write(cache, 2048);
        File page = new File(host.getExternalCacheDir(), "page.html");
        write(page, 1024);
        FragmentActivity home = myPage();
        // 2048 + 1024 = 3072 bytes, shown as 3.0KB, so both the image disk cache and the external
        // cache directory must be counted.
        waitFor("the cache size", () -> "3.0KB".equals(text(home, R.id.my_cleancache_size)));
        home.findViewById(R.id.my_cleancache_layout).performClick();
        // Clearing deletes both files, and the label drops to 0.0KB.
        waitFor("the cleared size", () -> "0.0KB".equals(text(home, R.id.my_cleancache_size)));
        assertFalse(cache.exists());
        assertFalse(page.exists());
    }

    private static void write(File file, int size) throws IOException {
        // Creates the cache directory if it is missing. The bytes written are all zero; only the
        // file size matters.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void theWifiSwitchKeepsImagesOffTheMobileNetwork() {
        FragmentActivity home = myPage();
        home.findViewById(R.id.my_wifi_slideswitch).performClick();
        // Read with a default of false, so a true value proves the preference was written.
        assertTrue(XmlUtils.getInstance(home).getKeyBooleanValue("isloadimage", false));
        assertTrue(CmsCloudApplication.isOnlyWifiLoadImage);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(FragmentActivity.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With the switch on and only a mobile network active, the loader returns null instead of
        // a bitmap.
        assertNull(ImageLoader.getInstance().loadImageSync("http://m.api.portal.example/images/wifi_only_a.png"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With wifi active, the load goes ahead.
        assertTrue(ImageLoader.getInstance().loadImageSync("http://m.api.portal.example/images/wifi_only_b.png") != null);

        // The switch is read back when the page opens again; turning it off lets images load anywhere.
        FragmentActivity again = myPage();
        // The page reads the stored on state, so this tap turns the switch off.
        again.findViewById(R.id.my_wifi_slideswitch).performClick();
        assertFalse(CmsCloudApplication.isOnlyWifiLoadImage);
        // Read with a default of true, so a false value proves off was written.
        assertFalse(XmlUtils.getInstance(again).getKeyBooleanValue("isloadimage", true));
    }

    @Test
    public void feedbackIsSentWithTheMemberAndKept() {
        logIn();
        FragmentActivity home = myPage();
        home.findViewById(R.id.my_feedback_layout).performClick();
        Activity feedback = startNext(home);
        // Empty content is refused on the screen with a toast.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        EditText content = feedback.findViewById(R.id.feedback_content);
        // 501 characters, one past the 500 limit.
        content.setText(new String(new char[501]).replace('\0', '字'));
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("反馈内容不能超过500字", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed before sending, as the stored content shows.
        content.setText("  夜间模式字太小  ");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("demo@example.com");
        server.setOffline(true);
        // While offline, the send fails; the screen stays open and the stub keeps no feedback.
        feedback.findViewById(R.id.feedback_send).performClick();
        waitFor("the error", () -> AppConfig.NET_ERR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(PersonalActions.latest().feedbacks().isEmpty());
        server.setOffline(false);
        // Sending the same content online finishes the screen and stores one record, carrying the
        // member id of the stored account.
        feedback.findViewById(R.id.feedback_send).performClick();
        waitFor("the feedback", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject kept = PersonalActions.latest().feedbacks().get(0);
        assertEquals("1", kept.getString("memberid"));
        assertEquals("夜间模式字太小", kept.getString("content"));
        assertEquals("demo@example.com", kept.getString("contact"));
    }
}
