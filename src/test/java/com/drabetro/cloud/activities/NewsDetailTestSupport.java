/*
 * Shared setup for the news detail tests. startConfiguration writes a start configuration with a
 * chosen nav key into AppData, and login saves the seed account through AccountUtils; both change
 * state for the whole app. item builds a NewItem, open hands one to
 * ActivityUtils.startNewsDetailActivity from a plain host activity and returns the activity that
 * call started, and articleView finds the WebView the detail adds once its content arrives.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.startNext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.fszx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** What the detail tests share: a start configuration, a login and opening a detail as a list does. */
final class NewsDetailTestSupport {

    private NewsDetailTestSupport() {
    }

    /** The server's start configuration, with the detail pages' bar layout navKey, as the splash keeps it. */
    static void startConfiguration(StubServer server, int navKey) {
        // fastjson's clone copies only the top-level map, so the JSON round trip on the next line
        // makes a deep copy; the nested put below then changes only this copy and not the server's
        // stored start data.
        JSONObject start = (JSONObject) server.data("start").getJSONObject("start").clone();
        start = JSON.parseObject(start.toJSONString());
        start.getJSONObject("display").getJSONObject("layout").getJSONObject("nav").put("key", navKey);
        // Parsed once more into a SplashStartEntity, so AppData holds the typed entity with the
        // new nav key.
        AppData.getInstance().setSplashStartEntity(JSON.parseObject(start.toJSONString(), SplashStartEntity.class),
                RuntimeEnvironment.getApplication());
    }

    /** The seed member (memberid 1) logged in. */
    static void login() {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), new AccountEntity("1", "读者一号", "13800000000", ""));
    }

    static NewItem item(String contentId, int appid, String title) {
        NewItem item = new NewItem(contentId, appid, "10001");
        item.setTitle(title);
        return item;
    }

    /** Opens items[position] through ActivityUtils.startNewsDetailActivity, as a news list does. */
    static Activity open(int position, NewItem... items) {
        // A plain Activity built by Robolectric makes the start call; startNext then takes the
        // intent recorded on it and returns the started activity.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> lists = new ArrayList<NewItem>();
        for (NewItem item : items) {
            lists.add(item);
        }
        entity.setLists(lists);
        // position indexes both lists and items, so it must lie within items or items[position]
        // below throws ArrayIndexOutOfBoundsException.
        entity.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ActivityUtils.startNewsDetailActivity(list, items[position].getAppid(), new Intent(), bundle, items[position], true);
        return startNext(list);
    }

    /** The article's web view, once its content came. */
    static WebView articleView(Activity detail) {
        ViewGroup content = detail.findViewById(R.id.newsdetail_content);
        // Null until the detail has added a WebView as the first child of newsdetail_content, and
        // also null if that view is missing or its first child is another kind of view.
        return content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView
                ? (WebView) content.getChildAt(0) : null;
    }
}
