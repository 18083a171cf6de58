/*
 * Tests the article detail screen: loading an article into its WebView, paging through the list it
 * was opened from, videos, likes, collections, text size, read-aloud, links inside the article,
 * load failure and sharing. Each test opens items through NewsDetailTestSupport and waits until
 * articleView returns the page. It then inspects what the Robolectric WebView shadow last
 * received: either the HTML passed to loadDataWithBaseURL or the javascript: URL the screen
 * called. setUp saves the first-in-app key with the value "Enter" before every test. Server-side
 * effects are read through its hit counters, its stat counts and its last request.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.launchToPoster;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.articleView;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.item;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.open;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.startConfiguration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsItemActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey(AppConfig.FirstInApp, "Enter");
    }

    /**
     * The HTML of the last loadDataWithBaseURL call on the article view. It throws if articleView
     * is null or nothing was loaded that way.
     */
    private static String shownHtml(DetailNewsItemActivity detail) {
        return shadowOf(articleView(detail)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Returns once articleView finds the page, which the tests take as the article having been
     * loaded.
     */
    private static DetailNewsItemActivity openArticle(NewItem... items) {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, items);
        waitFor("the article", () -> articleView(detail) != null);
        return detail;
    }

    @Test
    public void thePostersArticleOpensFromTheSplash() {
        // launchToPoster brings the splash to its poster, and clicking the poster starts the
        // detail screen with an entity extra.
        SplashActivity splash = launchToPoster();
        splash.findViewById(R.id.splashimage).performClick();
        Intent intent = shadowOf(splash).peekNextStartedActivity();
        // The expected title is the first list entry's title in the entity extra of the started
        // intent.
        String title = ((NewsItemEntity) intent.getSerializableExtra("entity")).getLists().get(0).getTitle();
        DetailNewsItemActivity detail = (DetailNewsItemActivity) startNext(splash);
        View loading = detail.findViewById(R.id.news_content_BigImageView);
        // The test waits for both the page and the hidden loading view, so the HTML it checks is
        // the one shown at the end.
        waitFor("the article", () -> articleView(detail) != null && loading.getVisibility() == View.GONE);
        assertTrue(shownHtml(detail).contains("<h1>" + title + "</h1>"));
    }

    @Test
    public void nextAndPreviousPageThroughTheList() {
        // The argument 2 is passed to the configuration helper as it stands.
        startConfiguration(server, 2);
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"), item("102", 1, "春季赏花指南"));
        assertTrue(shownHtml(detail).contains("城市新貌"));
        detail.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        waitFor("the next article", () -> articleView(detail) != null && shownHtml(detail).contains("春季赏花指南"));
        detail.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        // On the last item, next only shows the no-more-news toast and leaves the page as it is.
        assertEquals(detail.getString(R.string.no_more_news), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.newsdetail_bottom_more_last).performClick();
        waitFor("the previous article", () -> articleView(detail) != null && shownHtml(detail).contains("城市新貌"));
        // After paging back, the write page is opened to capture the topic id of the first
        // article.
        long firstTopic = replyTopic(detail);
        // A comment written after paging goes to the shown article's topic.
        detail.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        waitFor("the next article", () -> articleView(detail) != null && shownHtml(detail).contains("春季赏花指南"));
        assertNotEquals(firstTopic, replyTopic(detail));
    }

    private static long replyTopic(DetailNewsItemActivity detail) {
        // Clicking write starts the reply page. getNextStartedActivity also removes that intent,
        // so each call sees only its own click.
        detail.findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
        waitFor("the reply page", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The topic id defaults to 0 when the extra is missing.
        return shadowOf(detail).getNextStartedActivity().getLongExtra("topic_id", 0);
    }

    @Test
    public void aVideoShowsItsPlayerAndDescription() {
        // Opened without openArticle because a video item is checked through its video container,
        // not the article view.
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("104", 4, "航拍江城夜景"));
        ViewGroup video = detail.findViewById(R.id.video_content);
        waitFor("the video", () -> video.getChildCount() > 0);
        WebView describe = detail.findViewById(R.id.video_describe);
        assertTrue(shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("夜幕降临"));
        // The web player view is loaded with the item's wap video address.
        assertEquals("http://m.api.portal.example/wap/video/104", shadowOf((WebView) detail.findViewById(R.id.mvideoweb)).getLastLoadedUrl());
    }

    @Test
    public void aLikeIsSentOncePerArticle() {
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        // Calls the screen's item-click handler directly with position 0, which sends the like.
        // The view arguments are null.
        detail.onItemClick(null, null, 0, 0);
        waitFor("the like", () -> server.hits("digg") == 1);
        assertEquals(detail.getString(R.string.zan_success), ShadowToast.getTextOfLatestToast());
        // The page is told through javascript:praised() that the article was liked.
        assertEquals("javascript:praised()", shadowOf(articleView(detail)).getLastLoadedUrl());
        // A second call sends nothing more: the digg hit count stays at 1.
        detail.onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.hits("digg"));
    }

    @Test
    public void aCollectedArticleIsInMyCollectionsWhichOpensItAndUncollectEmptiesThem() {
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        detail.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertEquals(detail.getString(R.string.collectsuccess), ShadowToast.getTextOfLatestToast());

        // Built as a new activity so it reads the collection saved by the click above. The list is
        // expected to hold just that one article.
        CollectsNewsActivity collects = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) collects.findViewById(R.id.newslistview)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("城市新貌", ((NewItem) list.getAdapter().getItem(0)).getTitle());
        View row = list.getAdapter().getView(0, null, list);
        // A row click starts a new detail screen for the collected article.
        list.performItemClick(row, 0, 0);
        DetailNewsItemActivity again = (DetailNewsItemActivity) startNext(collects);
        waitFor("the collected article", () -> articleView(again) != null);
        again.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertEquals(again.getString(R.string.uncollectsuccess), ShadowToast.getTextOfLatestToast());

        // Rebuilt after uncollecting, so it shows the empty state with the collection-empty text.
        collects = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, collects.findViewById(R.id.news_content_BigImageView).getVisibility());
        assertEquals(collects.getString(R.string.collectisnull),
                ((TextView) collects.findViewById(R.id.add_load_text)).getText().toString());
    }

    @Test
    public void theTextSizeChosenInSettingsIsTheArticlesAndTheBarChangesIt() {
        // The settings screen starts with the big-size mark shown, and choosing the bigger option
        // moves the mark to it.
        TextSizeActivity settings = Robolectric.buildActivity(TextSizeActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textsize_big).getVisibility());
        settings.findViewById(R.id.textsize_biger_layout).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textsize_biger).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.textsize_big).getVisibility());

        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        RadioGroup sizes = detail.findViewById(R.id.newsdetail_bottom_textsize_radio);
        // The detail screen's size bar starts on the size chosen in settings.
        assertEquals(R.id.newsdetail_bottom_textsize_biger, sizes.getCheckedRadioButtonId());
        sizes.check(R.id.newsdetail_bottom_textsize_small);
        assertEquals("javascript:smallSize()", shadowOf(articleView(detail)).getLastLoadedUrl());
        // Choosing small calls smallSize() in the page and stores 0 under textSize. The 2 is only
        // the default used if the key were absent.
        assertEquals(0, XmlUtils.getInstance(detail).getKeyIntValue("textSize", 2));
    }

    @Test
    public void readAloudReadsTheArticleAndTellsThePageWhenDone() throws Exception {
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        WebView page = articleView(detail);
        // Feeds the article view's client a cloudjs read-content URL, with its JSON params
        // URL-encoded, as the page would request it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "cloudjs://readContentController?params=" + URLEncoder.encode("{\"op\":1}", "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the screen has finished reading and told the page through stopReading().
        assertEquals("javascript:stopReading()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backFromALinkInTheArticleShowsTheArticleAgain() {
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        WebView page = articleView(detail);
        // Follows a link inside the article and marks the view as able to go back.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.api.portal.example/wap/live");
        shadowOf(page).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With a back history, the first back stays in the screen instead of finishing it.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(detail.isFinishing());
        // Other keys, such as the volume, keep their usual handling.
        assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A second back finishes the screen even though the view still reports that it can go
        // back.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheFailureAndATapLoadsAgain() {
        server.setOffline(true);
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        TextView state = detail.findViewById(R.id.add_load_text);
        waitFor("the failure", () -> detail.getString(R.string.load_fail).equals(state.getText().toString()));
        // No page is created when the load fails.
        assertNull(articleView(detail));
        server.setOffline(false);
        // Tapping the failure view retries the load now that the server is back.
        detail.findViewById(R.id.news_content_BigImageView).performClick();
        waitFor("the article", () -> articleView(detail) != null);
        assertFalse(detail.getString(R.string.load_fail).equals(state.getText().toString()));
    }

    @Test
    public void aShareGoesToThePlatformPickedAndIsCounted() {
        DetailNewsItemActivity detail = openArticle(item("101", 1, "城市新貌"));
        detail.findViewById(R.id.newsdetail_bottom_operation_share).performClick();
        // The share picker is the latest dialog, and position 0 picks the first platform it lists.
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView platforms = picker.getListView();
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The share is counted on the server under content id 101, and the last stat request
        // carries the type "share".
        waitFor("the share counted", () -> server.statCount("contentid", "101") == 1);
        assertEquals("share", server.lastRequest("stat").get("type"));
    }
}
