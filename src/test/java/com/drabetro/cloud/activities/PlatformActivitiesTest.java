/*
 * Robolectric tests that run the public-platform screens against a StubServer: the account home,
 * article detail, Q&A lists and editor, ask bar, account directory and subscriptions. Each test
 * checks the views and also the server's live data. setUp overwrites any saved account. A test
 * then logs in with logIn, or by posting a LoginAccountEntity on EventBus, which the open screens
 * act on. Screens made through launch are kept in controllers and destroyed in tearDown, so they
 * do not react to later posts. waitFor polls each condition, because loads and replies arrive
 * asynchronously.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.fragments.GovernmentFragment;
import com.drabetro.cloud.fragments.PlatformDetailFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;
import stubserver.UploadActions;

@RunWith(RobolectricTestRunner.class)
public class PlatformActivitiesTest {

    /**
     * A new server comes from TestSupport.server() for each test; its platform data is what
     * account, article and faqs read.
     */
    private StubServer server;
    /**
     * Only controllers made by launch are listed here; screens that a test builds directly with
     * Robolectric.buildActivity are not closed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        server = server();
        // Overwrites account_info at the start of every test, so only a logIn within the test sets
        // an account.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", "");
    }

    private static void logIn() {
        // Member id 1 is what the question tests later find as memberid in the server's faqs.
        AccountEntity me = new AccountEntity("1", "演示用户", "13800000000", null);
        // Saved as JSON under account_info, the same key that setUp overwrites.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", FastJsonTools.createJsonString(me));
    }

    /** Screens listening on EventBus are closed after each test, so that they hear no later login. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // aClosedArticleScreenNoLongerHearsLogins relies on destroy ending a screen's EventBus
            // subscription.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(key, value);
        // setup() creates, starts, resumes and shows the activity, so its first load has already
        // been requested when launch returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void toast(String text) {
        // Polls because the toast appears only after an asynchronous reply; only the latest toast
        // is compared, so a match that a newer toast replaced does not count.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the positive button of the dialog shown last. */
    private static void confirm() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog, and
        // NullPointerException at isShowing if no dialog was shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ListAdapter adapter(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter();
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds a new row from the adapter without a recycled view, so it reflects the adapter's
        // current data even when the ListView has not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private JSONObject account(String id) {
        // Reads the server's live record, so fans reflects every request the app made; an unknown
        // id fails the test with an AssertionError carrying the id.
        for (Object o : server.data("platform").getJSONArray("accounts")) {
            if (id.equals(((JSONObject) o).getString("accountId"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Same lookup as account, over articles by contentId; pv, praise and shares show what the
     * screens sent.
     */
    private JSONObject article(String id) {
        for (Object o : server.data("platform").getJSONArray("articles")) {
            if (id.equals(((JSONObject) o).getString("contentId"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The test treats the last entry as the question just asked.
     */
    private JSONArray faqs() {
        return server.data("platform").getJSONArray("faqs");
    }

    @Test
    public void anAccountsHomeShowsTheAccountItsTabsAndFollowsIt() {
        // After logIn, account 101 shows as followed by member 1, with 1280 fans.
        logIn();
        PublicPlatformDetailActivity home = launch(PublicPlatformDetailActivity.class, "accountid", "101");
        waitFor("the account", () -> home.findViewById(R.id.tv_platform_name) != null
                && "市政务服务中心".equals(text(home.findViewById(R.id.tv_platform_name))));
        assertEquals("粉丝 1280", text(home.findViewById(R.id.tv_fans_sum)));
        assertEquals("共2篇文章", text(home.findViewById(R.id.news_total)));
        assertEquals("已关注", text(home.findViewById(R.id.tv_attention)));
        LinearLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("最新", text(tabs.getChildAt(0).findViewById(R.id.tab_tv)));
        assertEquals("办事指南", text(tabs.getChildAt(2).findViewById(R.id.tab_tv)));
        waitFor("the newest articles", () -> home.findViewById(R.id.platform_home_list) != null
                && adapter(home, R.id.platform_home_list).getCount() == 2);
        // The first fragment is the tab page that holds the list; onRefresh is called directly, as
        // a pull to refresh would.
        PlatformDetailFragment page = (PlatformDetailFragment) home.getSupportFragmentManager().getFragments().get(0);
        page.onRefresh();
        toast("刷新成功");
        assertEquals("已关注", text(home.findViewById(R.id.tv_attention)));

        // Each tap changes the follow state on the server: the unfollow takes fans from 1280 to
        // 1279, and the follow takes them back to 1280.
        home.findViewById(R.id.tv_attention).performClick();
        waitFor("the unfollow", () -> "+ 关注".equals(text(home.findViewById(R.id.tv_attention))));
        assertEquals(1279, account("101").getIntValue("fans"));
        home.findViewById(R.id.tv_attention).performClick();
        waitFor("the follow", () -> "已关注".equals(text(home.findViewById(R.id.tv_attention))));
        assertEquals(1280, account("101").getIntValue("fans"));

        // Unfollowed on another screen, a refresh shows "+ 关注" and the tap follows again.
        PublicPlatformDetailActivity other = launch(PublicPlatformDetailActivity.class, "accountid", "101");
        waitFor("the account again", () -> other.findViewById(R.id.tv_attention) != null
                && "已关注".equals(text(other.findViewById(R.id.tv_attention))));
        other.findViewById(R.id.tv_attention).performClick();
        waitFor("the unfollow there", () -> account("101").getIntValue("fans") == 1279);
        // page still belongs to the first screen; its refresh has to pick up the unfollow made on
        // the other one.
        page.onRefresh();
        waitFor("the refresh", () -> "+ 关注".equals(text(home.findViewById(R.id.tv_attention))));
        home.findViewById(R.id.tv_attention).performClick();
        waitFor("the follow again", () -> account("101").getIntValue("fans") == 1280);

        home.findViewById(R.id.tv_qa).performClick();
        // The intent is only read, not launched, so no Q&A screen opens here.
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("accountid"));

        home.findViewById(R.id.rl_platform_service).performClick();
        // servicePopup is private, so it is read from the first fragment by reflection; the click
        // above must already have created it.
        PopupWindow popup = ReflectionHelpers.getField(home.getSupportFragmentManager().getFragments().get(0), "servicePopup");
        ListView services = popup.getContentView().findViewById(R.id.platform_service_list);
        assertEquals(2, services.getAdapter().getCount());
        // A null view with position 0 and id 0 acts as a tap on the first service.
        services.performItemClick(null, 0, 0);
        Intent service = shadowOf(home).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), service.getComponent().getClassName());
        // The first service opens locally, with GovernmentFragment given as the classname extra.
        assertTrue(service.getBooleanExtra("local", false));
        assertEquals(GovernmentFragment.class.getName(), service.getStringExtra("classname"));
    }

    @Test
    public void aClosedAccountIsNotShown() {
        // Account 104 is closed, so the load view shows the refusal, keeps its image visible and
        // no fragment is added; no login is needed for this.
        PublicPlatformDetailActivity home = launch(PublicPlatformDetailActivity.class, "accountid", "104");
        waitFor("the refusal", () -> "该自媒体号已关闭".equals(text(home.findViewById(R.id.add_load_text))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_load_image).getVisibility());
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void anArticleIsReadPraisedSharedAndItsAccountFollowedAfterALogin() {
        // Launched with no login: praise and share work at once, while following first asks for a
        // login.
        PlatformNewsDetailActivity detail = launch(PlatformNewsDetailActivity.class, "contentid", "1002");
        waitFor("the article", () -> "城东新公园今日开园，市民可免费游览".equals(text(detail.findViewById(R.id.news_title))));
        assertEquals("56", text(detail.findViewById(R.id.platform_zan_sum)));
        WebView page = detail.findViewById(R.id.platform_detail_content);
        ((PlatformNewsDetailActivity) shadowOf(page).getJavascriptInterface("App")).resize(300);
        // resize takes a height in dp, and the view's height becomes that value times the density,
        // with the int cast truncating; at density 2.0, 300 becomes 600.
        assertEquals((int) (300 * detail.getResources().getDisplayMetrics().density), page.getLayoutParams().height);
        // Opening the article sent a view to the server, and pv is read from the live record.
        assertEquals(1025, article("1002").getIntValue("pv"));

        detail.findViewById(R.id.platform_zan).performClick();
        waitFor("the praise", () -> "57".equals(text(detail.findViewById(R.id.platform_zan_sum))));
        // A second tap only shows the already-praised toast, and the server's praise stays at 57.
        detail.findViewById(R.id.platform_zan).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(57, article("1002").getIntValue("praise"));

        // The left bar icon shares the article, and the server's share count rises to 1.
        detail.findViewById(R.id.iv_indicatorleft).performClick();
        waitFor("the share count", () -> article("1002").getIntValue("shares") == 1);

        // Logged out, following shows a dialog first; confirming it starts LoginActivity with
        // LoginType.PLATFORMDETAIL.
        detail.findViewById(R.id.tv_attention).performClick();
        confirm();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginType.PLATFORMDETAIL, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));
        // The login screen itself is not run: logIn saves the account, and the EventBus post
        // delivers the login result, after which the screen completes the follow.
        logIn();
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.PLATFORMDETAIL, true));
        waitFor("the follow", () -> "已关注".equals(text(detail.findViewById(R.id.tv_attention))));
        // Account 102 owns article 1002, and its fans rise with the follow.
        assertEquals(5631, account("102").getIntValue("fans"));

        // A second screen on the same article shows 57 praises, refuses another praise and shows
        // the account as followed.
        PlatformNewsDetailActivity again = launch(PlatformNewsDetailActivity.class, "contentid", "1002");
        waitFor("the article again", () -> "57".equals(text(again.findViewById(R.id.platform_zan_sum))));
        again.findViewById(R.id.platform_zan).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(again.findViewById(R.id.tv_attention)));
    }

    @Test
    public void aMemberLogsInAndAsksAQuestionWithAPicture() throws IOException {
        // No logIn here, so asking goes through the full login flow of LoginActivity and
        // LoginCloudActivity.
        PlatformQaHomeActivity qaHome = launch(PlatformQaHomeActivity.class, "accountid", "101");
        waitFor("the questions", () -> adapter(qaHome, R.id.qa_list).getCount() == 2);
        assertEquals("市政务服务中心", text(qaHome.findViewById(R.id.platform_name)));
        qaHome.findViewById(R.id.qa_list_ask).performClick();
        confirm();
        // Launches the activity the Q&A home asked for after the dialog was confirmed, which is
        // the login screen.
        Activity login = startNext(qaHome);
        login.findViewById(R.id.login_cloud).performClick();
        Activity cloud = startNext(login);
        ((EditText) cloud.findViewById(R.id.logincloud_account)).setText("13800000000");
        ((EditText) cloud.findViewById(R.id.logincloud_password)).setText("123456");
        cloud.findViewById(R.id.logincloud_login).performClick();
        waitFor("the login", cloud::isFinishing);
        // The cloud login finished, but its result is not delivered on its own; receiveResult
        // gives RESULT_OK to the login screen, after which the Q&A home starts the question
        // editor.
        shadowOf(login).receiveResult(new Intent(login, LoginCloudActivity.class), Activity.RESULT_OK, null);

        Activity edit = startNext(qaHome);
        assertTrue(edit instanceof PlatformQaEditActivity);
        assertEquals("我要提问", text(edit.findViewById(R.id.tx_indicatorcentra)));
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("迁户口");
        edit.findViewById(R.id.platform_qa_edit_send).performClick();
        // Three characters are under the minimum of five, so the send is refused with a toast and
        // no confirmation dialog.
        assertEquals("问题不能少于5个字", ShadowToast.getTextOfLatestToast());

        // A few bytes written to the cache directory give the upload a real file to send.
        File picture = new File(edit.getCacheDir(), "question.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture.getPath());
        Intent picked = new Intent().putStringArrayListExtra("selectPhotos", photos);
        // onActivityResult is protected, so it is called by reflection; request code 102 with a
        // selectPhotos list is taken by the editor as the picked photos, and the count then shows
        // 1.
        ReflectionHelpers.callInstanceMethod(edit, "onActivityResult", ClassParameter.from(int.class, 102),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        assertEquals("1", text(edit.findViewById(R.id.ask_select_img_sum)));
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("户口迁移需要本人到场吗？");
        edit.findViewById(R.id.platform_qa_edit_send).performClick();
        // The first confirm accepts the send dialog. If no second dialog appeared, the latest
        // dialog is the one just confirmed, which the click dismissed, so it is not confirmed
        // again.
        confirm();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            confirm();
        }
        waitFor("the question", edit::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The server's record of the question carries the member, the account and the URL of the
        // uploaded picture.
        JSONObject asked = faqs().getJSONObject(faqs().size() - 1);
        assertEquals("户口迁移需要本人到场吗？", asked.getString("question"));
        assertEquals("1", asked.getString("memberid"));
        assertEquals("101", asked.getString("accountId"));
        String url = asked.getJSONArray("question_thumbs").getString(0);
        // The URL in question_thumbs must name a file that the latest upload received.
        assertNotNull(UploadActions.latest().file(url));

        PlatformQaHomeActivity after = launch(PlatformQaHomeActivity.class, "accountid", "101");
        waitFor("the new question", () -> adapter(after, R.id.qa_list).getCount() == 3);
        // The new question is the first row, ahead of the two older ones.
        assertEquals("户口迁移需要本人到场吗？", text(row(after, R.id.qa_list, 0).findViewById(R.id.platform_question)));
    }

    @Test
    public void onlyTheAskerFollowsUpAnAnsweredQuestion() {
        logIn();
        // Member 1 is logged in; question 1 belongs to another member and question 2 to member 1.
        PlatformQaDetailActivity others = launch(PlatformQaDetailActivity.class, "faqid", "1");
        waitFor("the answer", () -> adapter(others, R.id.qa_detail_list).getCount() == 1);
        assertEquals(View.GONE, others.findViewById(R.id.qa_detail_continue).getVisibility());
        ListView list = others.findViewById(R.id.qa_detail_list);
        View item = list.getAdapter().getView(0, null, list);
        // Passing the first row back as convertView takes the recycling path, and the answer still
        // shows exactly two pictures instead of adding to the reused row.
        item = list.getAdapter().getView(0, item, list);
        assertEquals(2, ((ViewGroup) item.findViewById(R.id.platform_answer_img_ll)).getChildCount());

        // The editor is built directly in CONTINUE mode on question 1, without launch; the send is
        // refused because member 1 did not ask that question.
        Intent refused = new Intent(RuntimeEnvironment.getApplication(), PlatformQaEditActivity.class);
        refused.putExtra("type", "CONTINUE").putExtra("accountid", "101").putExtra("parentid", "1");
        Activity edit = Robolectric.buildActivity(PlatformQaEditActivity.class, refused).setup().get();
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("需要带照片吗？");
        edit.findViewById(R.id.platform_qa_edit_send).performClick();
        confirm();
        toast("只能追问自己的问题");
        // After the refusal the editor stays open, so the text can be changed.
        assertFalse(edit.isFinishing());

        PlatformQaDetailActivity mine = launch(PlatformQaDetailActivity.class, "faqid", "2");
        // The continue button shows on question 2, which member 1 asked and which has an answer.
        waitFor("my question", () -> mine.findViewById(R.id.qa_detail_continue).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.qa_detail_continue).performClick();
        Activity followUp = startNext(mine);
        assertEquals("继续提问", text(followUp.findViewById(R.id.tx_indicatorcentra)));
        ((EditText) followUp.findViewById(R.id.qa_edit_content)).setText("南门几点开放？");
        followUp.findViewById(R.id.platform_qa_edit_send).performClick();
        confirm();
        waitFor("the follow-up", followUp::isFinishing);

        PlatformQaDetailActivity thread = launch(PlatformQaDetailActivity.class, "faqid", "2");
        waitFor("the thread", () -> adapter(thread, R.id.qa_detail_list).getCount() == 2);
        // Once a follow-up exists, the continue button is hidden again, and the follow-up is the
        // thread's second row.
        assertEquals(View.GONE, thread.findViewById(R.id.qa_detail_continue).getVisibility());
        assertEquals("南门几点开放？", text(row(thread, R.id.qa_detail_list, 1).findViewById(R.id.platform_question)));
    }

    @Test
    public void theAskBarPutsTheChosenQuestionFirstAndShowsMineAfterALogin() {
        // faqid names the question to put first; with no login the bar lists all three questions.
        PlatformAskBarActivity bar = launch(PlatformAskBarActivity.class, "faqid", "1");
        waitFor("the questions", () -> adapter(bar, R.id.qa_list).getCount() == 3);
        assertEquals("社保卡丢了在哪里补办？", text(row(bar, R.id.qa_list, 0).findViewById(R.id.platform_question)));
        // Logged out, the mine toggle asks for a login, started with LoginType.PLATFORMMYQA.
        bar.findViewById(R.id.qa_list_mine).performClick();
        confirm();
        assertEquals(LoginType.PLATFORMMYQA, shadowOf(bar).getNextStartedActivity().getSerializableExtra(LoginActivity.LOGIN_TYPE));
        logIn();
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.PLATFORMMYQA, true));
        // After the login post, the list switches to member 1's single question, and the toggle's
        // label changes to the all-questions label.
        waitFor("my questions", () -> adapter(bar, R.id.qa_list).getCount() == 1);
        assertEquals("城东公园停车方便吗？", text(row(bar, R.id.qa_list, 0).findViewById(R.id.platform_question)));
        assertEquals("全部问题", text(bar.findViewById(R.id.qa_list_mine)));

        ((ListView) bar.findViewById(R.id.qa_list)).performItemClick(null, 0, 0);
        // Member 1's question is faqid 2, which is passed to the detail it opens.
        assertEquals("2", shadowOf(bar).getNextStartedActivity().getStringExtra("faqid"));
    }

    @Test
    public void moreAccountsAreSubscribedByTypeOrKeywordAndListedAsMine() {
        logIn();
        // Built without launch, so tearDown will not destroy it.
        PlatformMoreActivity more = Robolectric.buildActivity(PlatformMoreActivity.class).setup().get();
        // The first type is selected at start, and its one account is already subscribed.
        waitFor("the accounts of the first type", () -> adapter(more, R.id.platform_more_list).getCount() == 1);
        assertEquals(3, adapter(more, R.id.platform_type_list).getCount());
        assertEquals("已订", text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_indicorstate)));

        ((ListView) more.findViewById(R.id.platform_type_list)).performItemClick(null, 1, 1);
        // Picking the second type reloads the account list with that type's accounts.
        waitFor("the media", () -> "城市晚报".equals(text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_title))));
        View media = row(more, R.id.platform_more_list, 0);
        assertEquals("订阅", text(media.findViewById(R.id.platform_indicorstate)));
        media.findViewById(R.id.rl_indicorstate).performClick();
        toast("关注成功");
        assertEquals("已订", text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_indicorstate)));

        ((EditText) more.findViewById(R.id.platform_search_input)).setText("美食");
        more.findViewById(R.id.platform_search_btn).performClick();
        waitFor("the search", () -> "美食家小王".equals(text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_title))));
        assertEquals("带你吃遍全城", text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_msg)));
        // Offline, the subscribe request fails and the row's label stays at subscribe.
        server.setOffline(true);
        row(more, R.id.platform_more_list, 0).findViewById(R.id.rl_indicorstate).performClick();
        waitFor("the refusal", () -> "订阅".equals(text(row(more, R.id.platform_more_list, 0).findViewById(R.id.platform_indicorstate))));
        // Back online before the subscription list loads.
        server.setOffline(false);

        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        // Three rows after the subscription above; row 0 is the account just subscribed, showing
        // its article title as the abstract and 2 in tv_news_sum.
        waitFor("my subscriptions", () -> adapter(mine, R.id.my_subscription_list).getCount() == 3);
        View newest = row(mine, R.id.my_subscription_list, 0);
        assertEquals("城市晚报", text(newest.findViewById(R.id.platform_news_title)));
        assertEquals("城东新公园今日开园，市民可免费游览", text(newest.findViewById(R.id.tv_abstract)));
        assertEquals("2", text(newest.findViewById(R.id.tv_news_sum)));
        ((ListView) mine.findViewById(R.id.my_subscription_list)).performItemClick(null, 2, 2);
        // Row 2 is the closed account, so a tap shows the closed toast.
        assertEquals("该自媒体号已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingAnArticleLowersItsAccountsUnreadCount() {
        logIn();
        // Reading article 1004 as member 1 counts it as read for account 101.
        PlatformNewsDetailActivity detail = launch(PlatformNewsDetailActivity.class, "contentid", "1004");
        waitFor("the article", () -> "身份证补办只需跑一次".equals(text(detail.findViewById(R.id.news_title))));
        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        waitFor("my subscriptions", () -> adapter(mine, R.id.my_subscription_list).getCount() == 2);
        View row = row(mine, R.id.my_subscription_list, 0);
        assertEquals("市政务服务中心", text(row.findViewById(R.id.platform_news_title)));
        // One unread article of account 101 remains after the read.
        assertEquals("1", text(row.findViewById(R.id.tv_news_sum)));
    }

    @Test
    public void aClosedArticleScreenNoLongerHearsLogins() {
        PlatformNewsDetailActivity closed = launch(PlatformNewsDetailActivity.class, "contentid", "1002");
        waitFor("the article", () -> "56".equals(text(closed.findViewById(R.id.platform_zan_sum))));
        // The first controller belongs to this screen; removing it keeps tearDown from closing it
        // a second time.
        controllers.remove(0).pause().stop().destroy();
        logIn();
        // If the destroyed screen still listened, this post would make it follow the account and
        // send a myfollow request.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.PLATFORMDETAIL, true));
        PlatformNewsDetailActivity open = launch(PlatformNewsDetailActivity.class, "contentid", "1005");
        waitFor("another article", () -> "本周末天然气管网检修，部分小区停气".equals(text(open.findViewById(R.id.news_title))));
        // Neither the destroyed screen nor the newly opened one sent a myfollow request.
        assertNull(server.lastRequest("myfollow"));
    }
}
