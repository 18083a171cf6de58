package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.articleView;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.item;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.login;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LinkPagesTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The data the page got through mediaCloudCallback(...) last. */
    private static JSONObject callback(WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:mediaCloudCallback("));
        return JSON.parseObject(url.substring("javascript:mediaCloudCallback(".length(), url.length() - 1));
    }

    private static void command(WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLinkItemOpensItsPage() {
        DetailLinkItemActivity detail = (DetailLinkItemActivity) open(0, item("201", 3, "市民服务指南"));
        waitFor("the page", () -> detail.findViewById(R.id.link_webview) != null);
        WebView page = detail.findViewById(R.id.link_webview);
        assertEquals("http://m.api.portal.example/wap/link/201", shadowOf(page).getLastLoadedUrl());
        assertEquals("市民服务指南", ((TextView) detail.findViewById(R.id.tx_indicatorcentra)).getText().toString());
        assertEquals(1, server.hits("content"));
    }

    @Test
    public void aLinkThatIsGoneShowsTheFailure() {
        DetailLinkItemActivity detail = (DetailLinkItemActivity) open(0, item("299", 3, "已删除的链接"));
        TextView state = detail.findViewById(R.id.add_load_text);
        waitFor("the failure", () -> detail.getString(R.string.load_fail).equals(state.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_content_BigImageView).getVisibility());
    }

    @Test
    public void aWebPageOffersToShareOnceItIsShown() {
        Intent intent = new Intent().setClassName("com.drabetro.fszx", LinkActivity.class.getName())
                .putExtra("url", "http://m.api.portal.example/wap/lottery").putExtra("title", "抽奖");
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        WebView page = link.findViewById(R.id.link_webview);
        assertEquals("http://m.api.portal.example/wap/lottery", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, link.findViewById(R.id.iv_indicatorleft).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.api.portal.example/wap/lottery");
        assertEquals(View.VISIBLE, link.findViewById(R.id.iv_indicatorleft).getVisibility());
    }

    @Test
    public void theBridgeAnswersAPagesCommands() {
        login();
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);

        command(page, "cloudjs://userGetInfo");
        JSONObject user = callback(page);
        assertEquals("userGetInfo", user.getString("method"));
        assertEquals("读者一号", user.getJSONObject("data").getJSONObject("data").getString("nickname"));

        command(page, "cloudjs://deviceGetInfo");
        assertEquals("android", callback(page).getJSONObject("data").getString("system"));

        command(page, "cloudjs://networkGetInfo");
        assertTrue(callback(page).getJSONObject("data").containsKey("connected"));

        command(page, "cloudjs://linkOpen?params={\"url\":\"http://m.api.portal.example/wap/link/201\"}");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/wap/link/201", next.getStringExtra("url"));
    }

    @Test
    public void aLoginAskedByAPageIsAnsweredOnceDone() {
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        waitFor("the article", () -> articleView(detail) != null);
        WebView page = articleView(detail);
        command(page, "cloudjs://userLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login();
        de.greenrobot.event.EventBus.getDefault().post(new com.drabetro.cloud.entities.LoginAccountEntity(
                com.drabetro.cloud.listener.LoginType.JSSDK, true));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = callback(page);
        assertEquals("userLogin", answer.getString("method"));
        assertTrue(answer.getJSONObject("data").getBooleanValue("state"));
    }
}
