/*
 * Drives the public platform, Weibo/WeChat and government hall fragments in Robolectric against a
 * StubServer, and checks what they render and which screens their taps start. Each test builds a
 * host: either NewServiceActivity through service() for local services, or a bare
 * FragmentActivity. It then lets the main looper run and polls with waitFor until a network-backed
 * adapter reaches an expected count before asserting. setUp assigns a new server and blanks the
 * saved account_info, so every test starts logged out. Started intents are consumed one at a time
 * from the host's shadow, so clicks and getNextStartedActivity calls must stay in step.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PlatformAskBarActivity;
import com.drabetro.cloud.activities.PlatformMoreActivity;
import com.drabetro.cloud.activities.PlatformNewsDetailActivity;
import com.drabetro.cloud.activities.WeChatActivity;
import com.drabetro.cloud.activities.WeiboDetailActivity;
import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** The platform feed, the Weibo and WeChat lists and the government hall. */
@RunWith(RobolectricTestRunner.class)
public class PlatformFragmentsTest {

    /**
     * Reassigned before each test. Tests switch it offline or add to its data before the fragment
     * under test is built, so the change applies to the first request.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // An empty account_info means no logged-in account. The more-accounts test depends on this
        // to see the login prompt before it stores an account of its own.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", "");
    }

    /**
     * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A local service as the services page opens it. */
    private static Activity service(Class<?> fragment) {
        // Builds the intent the services page would build. local=true plus classname tells
        // NewServiceActivity which fragment class to host. setup() then takes the activity through
        // create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewServiceActivity.class);
        intent.putExtra("local", true);
        intent.putExtra("classname", fragment.getName());
        return Robolectric.buildActivity(NewServiceActivity.class, intent).setup().get();
    }

    private static ListView feedList(Activity host) {
        // Advances 100 ms of fake main-looper time so work the fragment posted has run before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The feed is a PullToRefreshListView. getRefreshableView returns the inner ListView that
        // the tests count and click.
        return ((PullToRefreshListView) host.findViewById(R.id.publicplatform)).getRefreshableView();
    }

    private static ListAdapter feed(ListView list) {
        // The list's adapter is a HeaderViewListAdapter. Counting the wrapped adapter gives feed
        // rows only, so the expected 5 excludes headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theFeedShowsArticlesRecommendedAccountsAndQuestions() {
        Activity host = service(PublicPlatformFragment.class);
        ListView list = feedList(host);
        // Polls until the stub's platform response has been bound. Five feed rows is the sign that
        // loading finished.
        waitFor("the feed", () -> feed(list).getCount() == 5);
        // listrela holds the load/failure placeholder shown in the next test. After a successful
        // load it must be GONE.
        assertEquals(View.GONE, host.findViewById(R.id.listrela).getVisibility());
        LinearLayout recommend = host.findViewById(R.id.recommend_platform_ll);
        // The recommended strip has three children, and the second one is both inspected and
        // tapped below.
        assertEquals(3, recommend.getChildCount());
        assertEquals("城市晚报", text(recommend.getChildAt(1).findViewById(R.id.paltform_name)));
        LinearLayout questions = host.findViewById(R.id.qa_list_ll);
        assertEquals(2, questions.getChildCount());

        // The position is counted on the ListView itself, whose adapter includes header rows.
        // Position 1 must land on the article whose contentid is 1001.
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next click started.
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(PlatformNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("contentid"));
        recommend.getChildAt(1).performClick();
        // Tapping that same recommended account passes its id as accountid, here 102.
        assertEquals("102", shadowOf(host).getNextStartedActivity().getStringExtra("accountid"));
        questions.getChildAt(0).performClick();
        // The first question row opens PlatformAskBarActivity with the question's id in faqid.
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(PlatformAskBarActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("2", asked.getStringExtra("faqid"));
    }

    @Test
    public void aFailedFeedShowsThePlaceholderWhoseTapLoadsAgain() {
        // Set offline before the activity exists, so the fragment's very first request fails.
        server.setOffline(true);
        Activity host = service(PublicPlatformFragment.class);
        // The failure state is recognised by the exact text the fragment writes into
        // add_load_text.
        waitFor("the failure", () -> "加载失败，点击重试".equals(text(host.findViewById(R.id.add_load_text))));
        assertEquals(View.VISIBLE, host.findViewById(R.id.listrela).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.add_load_image).getVisibility());
        // Back online, tapping the placeholder image is the retry path. The feed appearing
        // afterwards shows that it issued a new request.
        server.setOffline(false);
        host.findViewById(R.id.add_load_image).performClick();
        ListView list = feedList(host);
        waitFor("the feed", () -> feed(list).getCount() == 5);
        // After the retry succeeds, the placeholder is hidden again, just as after a normal load.
        assertEquals(View.GONE, host.findViewById(R.id.listrela).getVisibility());
    }

    @Test
    public void moreAccountsAskForALoginAndOpenAfterIt() {
        Activity host = service(PublicPlatformFragment.class);
        ListView list = feedList(host);
        waitFor("the feed", () -> feed(list).getCount() == 5);
        // No account is saved, so this tap raises a confirm dialog instead of opening the account
        // list.
        host.findViewById(R.id.subscribe_more_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button starts LoginActivity tagged PLATFORMLIST, the tag the login
        // event below carries back.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.PLATFORMLIST, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));
        AccountEntity me = new AccountEntity("1", "演示用户", "13800000000", null);
        // Stores an account the way a real login would, so the fragment finds a logged-in user
        // when it handles the event.
        XmlUtils.getInstance(host).saveKey("account_info", FastJsonTools.createJsonString(me));
        // Stands in for returning from LoginActivity. The assertion that follows runs without
        // idling, so the fragment must open PlatformMoreActivity while handling the post.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.PLATFORMLIST, true));
        assertEquals(PlatformMoreActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Now logged in, the same tap skips the dialog and opens PlatformMoreActivity directly.
        host.findViewById(R.id.subscribe_more_ll).performClick();
        assertEquals(PlatformMoreActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFeedLoadsTheNextPageAtItsEnd() {
        // Edits the server's data before the fragment loads. Twenty clones of the first article
        // are appended to the five originals, 25 articles in all.
        JSONArray articles = server.data("platform").getJSONArray("articles");
        for (int i = 0; i < 20; i++) {
            JSONObject copy = (JSONObject) articles.getJSONObject(0).clone();
            // Each clone gets a distinct contentId, from "90" for i=0 to "919" for i=19, so the
            // copies are separate items.
            copy.put("contentId", "9" + i);
            // Each clone also gets its own created time, so no two items share a timestamp.
            copy.put("created", "2026-11-" + (10 + i) + " 08:00");
            articles.add(copy);
        }
        Activity host = service(PublicPlatformFragment.class);
        PullToRefreshListView refresh = host.findViewById(R.id.publicplatform);
        ListView list = feedList(host);
        // Only 20 of the 25 articles arrive on the first load. The test relies on a page size of
        // 20.
        waitFor("the first page", () -> feed(list).getCount() == 20);
        // A full page came back, so the list still reports that more data may follow.
        assertTrue(refresh.hasMoreData());
        // pullUp asks for the next page. The remaining 5 articles bring the count to 25.
        refresh.pullUp();
        waitFor("the second page", () -> feed(list).getCount() == 25);
        // The second page was short, 5 rows rather than 20, so hasMoreData turns false.
        assertFalse(refresh.hasMoreData());
    }

    @Test
    public void weiboPostsAndWeChatArticlesOpenTheirScreens() {
        // TwoWeiFragment is hosted in a plain FragmentActivity, without NewServiceActivity around
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoWeiFragment fragment = new TwoWeiFragment();
        Bundle args = new Bundle();
        args.putBoolean("hideBack", true);
        args.putBoolean("hideNav", false);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With hideBack true and hideNav false, tx_indicatorright is expected to be INVISIBLE.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.tx_indicatorright).getVisibility());
        ListView list = host.findViewById(R.id.twowei_list);
        // The Weibo tab is shown first and loads three posts from the stub.
        waitFor("the posts", () -> list.getAdapter().getCount() == 3);

        // getView with a null convertView builds a fresh row bound to post 0. Clicks on its
        // children fire the row's listeners even though the row is not attached to the list.
        View post = list.getAdapter().getView(0, null, list);
        post.findViewById(R.id.weibo_text_details).performClick();
        Intent text = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), text.getComponent().getClassName());
        // The detail screen receives the post's full text in the text extra. Only its opening is
        // checked.
        assertTrue(text.getStringExtra("text").startsWith("【城东公园开园】"));
        post.findViewById(R.id.twowei_title_layout).performClick();
        // startNext returns the started account screen as a live activity, so its own list can be
        // awaited.
        Activity account = startNext(host);
        assertTrue(account instanceof WeiboPublicIDActivity);
        ListView accountPosts = account.findViewById(R.id.twowei_list);
        waitFor("the account's posts", () -> accountPosts.getAdapter().getCount() == 2);
        // Row 2 is the post with a video. Its picture area is the tap target.
        list.getAdapter().getView(2, null, list).findViewById(R.id.weibo_item_pic_rl).performClick();
        // The video screen starts some time after the click. Polling with peekNextStartedActivity
        // waits without consuming the intent that the next line reads.
        waitFor("the video", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveVideoPalyActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/video/river.mp4", video.getStringExtra("url"));

        // The WeChat tab reuses the same twowei_list, which then shows two accounts instead of
        // posts.
        host.findViewById(R.id.twowei_tab_wechat).performClick();
        waitFor("the WeChat accounts", () -> list.getAdapter().getCount() == 2);
        // Each account row holds its own nested lv_news list of articles.
        ListView articles = list.getAdapter().getView(0, null, list).findViewById(R.id.lv_news);
        assertEquals(2, articles.getAdapter().getCount());
        // Tapping the second article of the first account opens WeChatActivity.
        articles.getAdapter().getView(1, null, articles).findViewById(R.id.wechat_in_layout).performClick();
        Activity wechat = startNext(host);
        assertTrue(wechat instanceof WeChatActivity);
        // The article screen loads its content itself, so the title is polled rather than read at
        // once.
        waitFor("the article", () -> "本周末部分小区停气".equals(text(wechat.findViewById(R.id.wechat_title))));
        // The account's name is shown in the centre indicator of the article screen.
        assertEquals("城市晚报", text(wechat.findViewById(R.id.tx_indicatorcentra)));
    }

    @Test
    public void theGovernmentHallListsItsColumnsAndTheirNews() {
        // The government hall is hosted the same way as the platform feed, through service().
        Activity hall = service(GovernmentFragment.class);
        GridView columns = hall.findViewById(R.id.gov_menu_grid);
        GridView interact = hall.findViewById(R.id.gov_interact_grid);
        ListView news = hall.findViewById(R.id.gov_news_list);
        // The three lists load independently, so the wait covers all of them: 3 columns, 2
        // interaction entries and 4 news items.
        waitFor("the hall", () -> columns.getAdapter().getCount() == 3 && interact.getAdapter().getCount() == 2
                && news.getAdapter().getCount() == 4);
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("政务公开", text(first.findViewById(R.id.item_hall_organization)));
        // The date field of a news row is expected to show its read count, with a text prefix,
        // rather than a date.
        assertEquals("阅读512", text(first.findViewById(R.id.item_hall_date)));

        // Tapping column 1 narrows the news to that column's two items and puts the column name
        // into gov_news_label.
        columns.performItemClick(null, 1, 1);
        waitFor("a column's news", () -> news.getAdapter().getCount() == 2);
        assertEquals("办事指南", text(hall.findViewById(R.id.gov_news_label)));
        // Tapping the same column a second time removes the filter, and all four items return.
        columns.performItemClick(null, 1, 1);
        waitFor("all news", () -> news.getAdapter().getCount() == 4);

        // The first interaction entry opens its url in LinkActivity.
        interact.performItemClick(null, 0, 0);
        Intent link = shadowOf(hall).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/gov/mail.html", link.getStringExtra("url"));
    }
}
