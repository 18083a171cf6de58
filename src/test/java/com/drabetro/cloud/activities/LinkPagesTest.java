package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.articleView;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.item;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.login;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.fszx.R;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;
import stubserver.UploadActions;

@RunWith(RobolectricTestRunner.class)
public class LinkPagesTest {

    /**
     * Replaced before each test; tests read its per-endpoint hit counts through hits(...).
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The data the page got through mediaCloudCallback(...) last. */
    private static JSONObject callback(WebView page) {
        // The bridge answers by loading a javascript: URL, so the shadow's last loaded URL holds
        // the most recent answer.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:mediaCloudCallback("));
        // Drops the prefix and the final character, the closing parenthesis, so
        // "javascript:mediaCloudCallback({...})" leaves "{...}" for the JSON parser.
        return JSON.parseObject(url.substring("javascript:mediaCloudCallback(".length(), url.length() - 1));
    }

    private static void command(WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        // Runs the work the command posted to the main thread, so any answer given without waiting
        // on the network is loaded when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the page's next answer to method, once it came. */
    private static JSONObject answer(WebView page, String method) {
        // String.valueOf turns a missing URL into "null" instead of failing before anything loads;
        // the poll matters for answers that wait on an upload or another screen.
        waitFor(method, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("\"method\":\"" + method + "\""));
        // An answer carries the method name and a data object, and only the data object is
        // returned.
        return callback(page).getJSONObject("data");
    }

    /** Files of these bytes saved in the device's media store at uri, the first as the newest; the last one's uri. */
    private static Uri media(Uri uri, String name, byte[]... contents) throws IOException {
        // Rows go through the application's content resolver, the same one the app's pickers
        // query.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri saved = null;
        for (int i = 0; i < contents.length; i++) {
            ContentValues values = new ContentValues();
            // An index prefix keeps the display names apart, so ".jpg" with two contents gives
            // "0.jpg" and "1.jpg".
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, i + name);
            // Counts down from the number of contents: with two contents, index 0 gets 2 and index
            // 1 gets 1.
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, contents.length - i);
            saved = resolver.insert(uri, values);
            // The provider assigns each new row a file path in the DATA column, and the bytes are
            // written there so the app reads real content when it opens the row.
            try (Cursor cursor = resolver.query(saved, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null)) {
                cursor.moveToFirst();
                File file = new File(cursor.getString(0));
                // The directory behind that path may not exist yet, so it is created before the
                // write.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), contents[i]);
            }
        }
        // Null when no contents are given.
        return saved;
    }

    /** A device app that answers action. */
    private static void install(String action) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.device";
        app.activityInfo.name = "com.example.device.App";
        // Registered against an intent carrying only this action, so the package manager resolves
        // that action to one app; before this call the tests find none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), app);
    }

    /** The device app that host started for a result finishes with this result. */
    private static void handBack(Activity host, int resultCode, Intent result) {
        // Answers the latest activity started for a result with its own intent so the request
        // matches; it must follow a command that started one, otherwise the lookup has nothing to
        // return.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, resultCode, result);
    }

    /** The recorder hands back recording for page's audioRecord; it reaches the server with its bytes, and the page its url. */
    private static void record(Activity host, WebView page, Uri recording, byte[] sound) {
        command(page, "cloudjs://audioRecord");
        handBack(host, Activity.RESULT_OK, new Intent().setData(recording));
        // The answer only comes once the recording has been uploaded; its first file's url is then
        // looked up in the server's latest upload.
        String url = answer(page, "audioRecord").getJSONArray("files").getJSONObject(0).getString("url");
        assertArrayEquals(sound, UploadActions.latest().file(url));
    }

    @Test
    public void aLinkItemOpensItsPage() {
        DetailLinkItemActivity detail = (DetailLinkItemActivity) open(0, item("201", 3, "市民服务指南"));
        // The web view is added only after the item's content arrives from the server, so the test
        // waits for it before reading it.
        waitFor("the page", () -> detail.findViewById(R.id.link_webview) != null);
        WebView page = detail.findViewById(R.id.link_webview);
        assertEquals("http://m.api.portal.example/wap/link/201", shadowOf(page).getLastLoadedUrl());
        assertEquals("市民服务指南", ((TextView) detail.findViewById(R.id.tx_indicatorcentra)).getText().toString());
        // Opening the item makes exactly one content request.
        assertEquals(1, server.hits("content"));
    }

    @Test
    public void theAdUnderAnArticleOpensItsPage() {
        Activity article = open(0, item("101", 1, "城市新貌"));
        ViewGroup content = article.findViewById(R.id.newsdetail_content);
        // Four children mean the article, its ad and its recommendations are all in place; the ad
        // sits at index 1.
        waitFor("the article with its ad and recommendations", () -> content.getChildCount() == 4);
        content.getChildAt(1).performClick();
        // The ad's page opens in the link detail screen the article starts.
        DetailLinkItemActivity ad = (DetailLinkItemActivity) startNext(article);
        waitFor("the ad's page", () -> ad.findViewById(R.id.link_webview) != null);
        assertEquals("http://m.api.portal.example/wap/ad/301", shadowOf((WebView) ad.findViewById(R.id.link_webview)).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatIsGoneShowsTheFailure() {
        DetailLinkItemActivity detail = (DetailLinkItemActivity) open(0, item("299", 3, "已删除的链接"));
        TextView state = detail.findViewById(R.id.add_load_text);
        // The deleted item's request fails, and the screen shows the load_fail text.
        waitFor("the failure", () -> detail.getString(R.string.load_fail).equals(state.getText().toString()));
        // The big image view is shown together with the failure text.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_content_BigImageView).getVisibility());
    }

    @Test
    public void aWebPageOffersToShareOnceItIsShown() {
        Intent intent = new Intent().setClassName("com.drabetro.fszx", LinkActivity.class.getName())
                .putExtra("url", "http://m.api.portal.example/wap/lottery").putExtra("title", "抽奖");
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        WebView page = link.findViewById(R.id.link_webview);
        assertEquals("http://m.api.portal.example/wap/lottery", shadowOf(page).getLastLoadedUrl());
        // The share icon stays invisible while the page is still loading.
        assertEquals(View.INVISIBLE, link.findViewById(R.id.iv_indicatorleft).getVisibility());
        // Reports the page as finished, which is what makes the share icon visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.api.portal.example/wap/lottery");
        assertEquals(View.VISIBLE, link.findViewById(R.id.iv_indicatorleft).getVisibility());
    }

    @Test
    public void theBridgeAnswersAPagesCommands() {
        // Logging in first gives userGetInfo an account to report.
        login();
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);

        command(page, "cloudjs://userGetInfo");
        JSONObject user = callback(page);
        assertEquals("userGetInfo", user.getString("method"));
        // The account sits one level deeper, under data inside the answer's data.
        assertEquals("读者一号", user.getJSONObject("data").getJSONObject("data").getString("nickname"));

        command(page, "cloudjs://deviceGetInfo");
        assertEquals("android", callback(page).getJSONObject("data").getString("system"));

        command(page, "cloudjs://networkGetInfo");
        // Only the key's presence is checked, not its value.
        assertTrue(callback(page).getJSONObject("data").containsKey("connected"));

        // Parameters travel as JSON in the params query value.
        command(page, "cloudjs://linkOpen?params={\"url\":\"http://m.api.portal.example/wap/link/201\"}");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/wap/link/201", next.getStringExtra("url"));

        // The linked page has a bridge of its own; once it is closed, the article's page is still
        // the one that gets the article's answers.
        Robolectric.buildActivity(LinkActivity.class, next).setup().pause().stop().destroy();
        // Both the article's bridge and the closed page's bridge have been set up, so this shows
        // answers still reach the article's page.
        command(page, "cloudjs://deviceGetInfo");
        assertEquals("deviceGetInfo", callback(page).getString("method"));
    }

    @Test
    public void aLoginAskedByAPageIsAnsweredOnceDone() {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);
        // With no account stored, userLogin starts the login screen and gives no answer yet.
        command(page, "cloudjs://userLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login();
        // The page's answer waits for this login event of type JSSDK marked successful; idling the
        // looper delivers it.
        de.greenrobot.event.EventBus.getDefault().post(new com.drabetro.cloud.entities.LoginAccountEntity(
                com.drabetro.cloud.listener.LoginType.JSSDK, true));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = callback(page);
        assertEquals("userLogin", answer.getString("method"));
        assertTrue(answer.getJSONObject("data").getBooleanValue("state"));
    }

    @Test
    public void picturesPickedForAPageReachTheServerAndThePageGetsTheirUrls() throws IOException {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);
        // The two pictures have different bytes and lengths, so each url can only match its own
        // file.
        byte[][] pictures = {{1, 2, 3}, {4, 5, 6, 7}};
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".jpg", pictures);
        // Allows up to two pictures, which is the number selected below.
        command(page, "cloudjs://photoSelect?params={\"max\":2}");
        Activity gallery = startNext(detail);
        ((ListView) gallery.findViewById(R.id.pic_gallery_groups)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = gallery.findViewById(R.id.pic_item_grid);
        for (int i = 0; i < 2; i++) {
            // Builds each cell through the adapter and clicks its select control; cells are not
            // laid out in the grid.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_picturelist_select).performClick();
        }
        // Confirming the selection starts the uploads, and the page is answered once they are
        // done.
        gallery.findViewById(R.id.broke_title_right).performClick();
        JSONArray files = answer(page, "photoSelect").getJSONArray("files");
        for (int i = 0; i < 2; i++) {
            // The urls come back in the same order as the pictures, so index i matches
            // pictures[i].
            assertArrayEquals(pictures[i], UploadActions.latest().file(files.getJSONObject(i).getString("url")));
        }
    }

    @Test
    public void aVideoPickedForAPageIsUploadedAndItsTranscodingAnswered() throws IOException {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);
        command(page, "cloudjs://transStatusQuery?params={\"id\":\"404\"}");
        // An id the server does not know is answered with state false.
        assertFalse(answer(page, "transStatusQuery").getBooleanValue("state"));

        byte[] video = {9, 8, 7, 6, 5};
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ".mp4", video);
        command(page, "cloudjs://videoSelect");
        Activity picker = startNext(detail);
        ((ListView) picker.findViewById(R.id.video_upload_groups)).performItemClick(null, 0, 0);
        ((GridView) picker.findViewById(R.id.video_upload_items)).performItemClick(null, 0, 0);
        // Confirming uploads the chosen video, and the answer gives its url and id.
        picker.findViewById(R.id.broke_title_right).performClick();
        JSONObject file = answer(page, "videoSelect").getJSONArray("files").getJSONObject(0);
        assertArrayEquals(video, UploadActions.latest().file(file.getString("url")));

        // Querying with the id the upload returned reports the transcoding as done, with the same
        // url.
        command(page, "cloudjs://transStatusQuery?params={\"id\":\"" + file.getString("id") + "\"}");
        JSONObject state = answer(page, "transStatusQuery");
        assertEquals("done", state.getString("status"));
        assertEquals(file.getString("url"), state.getString("url"));
    }

    @Test
    public void aScanAndARecordingHandedBackByTheDeviceAnswerThePage() throws IOException {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);
        command(page, "cloudjs://qrcodeScan");
        // With no scanner app installed, the scan is answered straight away with state false.
        assertFalse(answer(page, "qrcodeScan").getBooleanValue("state"));
        install("com.google.zxing.client.android.SCAN");
        command(page, "cloudjs://qrcodeScan");
        // The scanned text comes back in the SCAN_RESULT extra and is passed to the page as
        // result.
        handBack(detail, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "门票 0815"));
        assertEquals("门票 0815", answer(page, "qrcodeScan").getString("result"));

        install(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        command(page, "cloudjs://audioRecord");
        // A cancelled recording with no data leaves the page unanswered.
        handBack(detail, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The last answer is still the scan's, which shows the cancel added nothing.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("qrcodeScan"));
        File file = File.createTempFile("record", ".amr");
        byte[] sound = {3, 1, 4, 1, 5};
        Files.write(file.toPath(), sound);
        record(detail, page, Uri.fromFile(file), sound);

        Intent intent = new Intent().setClassName("com.drabetro.fszx", LinkActivity.class.getName())
                .putExtra("url", "http://m.api.portal.example/wap/lottery").putExtra("title", "抽奖");
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        byte[] voice = {2, 7, 1, 8};
        // A LinkActivity has its own bridge; here the recording is a media store content uri and
        // the bytes are checked the same way.
        record(link, link.findViewById(R.id.link_webview), media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ".amr", voice), voice);
    }

    @Test
    public void aPagesPlaceOpensTheAppsMap() {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        // Latitude, longitude and address are passed as the command's JSON params.
        command(articleView(detail), "cloudjs://locationMap?params={\"latitude\":23.1064,\"longitude\":113.3245,\"address\":\"广州塔\"}");
        MapView map = startNext(detail).findViewById(R.id.navmap_mapview);
        // The map opens with a single marker titled with the address.
        assertEquals(1, map.getMarkers().size());
        assertEquals("广州塔", map.getMarkers().get(0).getTitle());
    }
}
