/*
 * Turns page requests into app navigation. Live and picture items are wrapped as a one-item news
 * list for ActivityUtils.startNewsDetailActivity, and links go to LinkActivity with a title. None
 * of these calls answers the page.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The push{...}ViewController commands: open a screen of the app from a page. Screens not in this
 * build yet (reports, politics, the QR code list, TV streams) are left to the steps that bring them.
 */
public class PushNavigator {

    private Activity activity;

    public PushNavigator(Activity activity) {
        this.activity = activity;
    }

    public void openLive(int contentId, int siteid, String title) {
        // The numeric ids become strings for NewItem. The middle argument, 11 here and 2 in
        // openPicDetail, is the only difference between the two items this class builds.
        NewItem item = new NewItem(contentId + "", 11, siteid + "");
        item.setTitle(title);
        openDetail(item);
    }

    public void openPicDetail(String siteid, String contentid) {
        openDetail(new NewItem(contentid, 2, siteid));
    }

    /**
     * Unlike LinkHandler, this passes a "title" extra along with "url".
     */
    public void openLink(String title, String url) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public void openBroke(String title) {
    }

    public void openPolitics(String title) {
    }

    public void open2WeiView(String title) {
    }

    public void openTvStream(String title, int siteid) {
    }

    /**
     * Puts the item as the only entry of a NewsItemEntity at position 0, stored in the bundle
     * under "entity", so the detail screen's list holds just this item. getAppid supplies the id
     * argument of the start call.
     */
    private void openDetail(NewItem item) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<NewItem>();
        list.add(item);
        entity.setLists(list);
        entity.setPosition(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ActivityUtils.startNewsDetailActivity(activity, item.getAppid(), new Intent(), bundle, item, false);
    }
}
