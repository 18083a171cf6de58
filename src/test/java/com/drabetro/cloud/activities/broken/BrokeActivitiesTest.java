/*
 * Tests the reports page: the list built by BrokeTabFragment in a bare FragmentActivity, a
 * report's detail, the about page, publishing with a picture, and the "my reports" tab. Lists are
 * reached through shownList because the public and member lists share one view id, and rows are
 * counted without the header the list adds. Replies from BrokeActions and UploadActions on the
 * stub server confirm what the activities sent. Activities opened by a tap are brought up with
 * startNext, and results such as the gallery's are delivered by hand.
 */
package com.drabetro.cloud.activities.broken;

import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.TestSupport;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.BrokeActions;
import stubserver.StubServer;
import stubserver.UploadActions;

/** The reports page (menu appid 210): the list, a report's detail, publishing and "my reports". */
@RunWith(RobolectricTestRunner.class)
public class BrokeActivitiesTest {

    /**
     * Set up fresh for each test; setOffline and lastRequest on it drive the failure and paging
     * checks.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Member id "1" is what a published report must carry as its memberid.
     */
    static void logIn() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        account.setNickname("演示用户");
        account.setMobile("13800000000");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** The reports page as NewsPageAdapter creates it for the menu (argument "entity"). */
    static FragmentActivity openTab(BrokeTabFragment fragment) {
        MenuChildEntity entity = new MenuChildEntity();
        entity.setName("报料");
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        // The fragment reads the menu from the "entity" argument, so arguments must be set before
        // it is added.
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView() is ready as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The first list of the page that is shown (the public reports or "my reports"). */
    static ListView shownList(View root) {
        return shownList(root, R.id.searchnews_listview);
    }

    /**
     * The public list and "my reports" share the id, so the first one currently shown wins;
     * returns the inner ListView, or throws AssertionError when none is shown.
     */
    private static ListView shownList(View root, int id) {
        ArrayList<View> found = new ArrayList<View>();
        collect(root, id, found);
        for (View view : found) {
            if (view.isShown()) {
                return ((PullToRefreshListView) view).getRefreshableView();
            }
        }
        throw new AssertionError("no list shown");
    }

    /**
     * Depth-first walk that adds the root and every descendant with the id, in child order.
     */
    private static void collect(View view, int id, ArrayList<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /**
     * Skips the header views, so index 0 is the first report, not the header row.
     */
    static NewBrokeItem row(ListView list, int index) {
        return (NewBrokeItem) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Counts only report rows; a null adapter gives 0 so waitFor can poll before the list is
        // loaded.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void tapRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        // A freshly built row view is passed with the header-adjusted position, as a real tap on
        // that row would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void toast(String text) {
        // Toasts appear after asynchronous replies, so this polls for the exact text.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportListShowsTheTopReportFirstAndPagesOn() {
        BrokeTabFragment fragment = new BrokeTabFragment();
        openTab(fragment);
        View root = fragment.getView();
        ListView list = shownList(root);
        // The first page holds 15 reports under one header, top report first; the reply also saves
        // the hotline under BROKE_TEL.
        waitFor("the reports", () -> rows(list) == 15);
        assertEquals("报料", ((TextView) root.findViewById(R.id.broke_tab_title)).getText().toString());
        assertEquals("夜间工地施工噪音扰民", row(list, 0).getTitle());
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("020-12345678", XmlUtils.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("BROKE_TEL", ""));
        ((PullToRefreshListView) root.findViewById(R.id.searchnews_listview)).pullUp();
        // Pulling up asks for page "2", which adds one report, taking the count from 15 to 16.
        waitFor("the second page", () -> rows(list) == 16);
        assertEquals("2", server.lastRequest("broke").get("page"));
    }

    @Test
    public void reportDetailShowsTheReplyAndRelatedAndCountsALikeOnce() {
        BrokeTabFragment fragment = new BrokeTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView list = shownList(fragment.getView());
        waitFor("the reports", () -> rows(list) == 15);
        int index = 0;
        // The report is found by title because its row depends on the list order.
        while (!"河道漂浮大量垃圾".equals(row(list, index).getTitle())) {
            index++;
        }
        tapRow(list, index);
        Activity detail = startNext(host);
        assertTrue(detail instanceof NewsBrokeDetailActivity);
        waitFor("the detail", () -> detail.findViewById(R.id.broke_detail_content) != null);
        assertEquals("河道漂浮大量垃圾，希望有关部门尽快处理。",
                ((TextView) detail.findViewById(R.id.broke_detail_content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.broke_deal_layout).getVisibility());
        assertEquals("处理中", ((TextView) detail.findViewById(R.id.broke_deal_tag)).getText().toString());
        assertEquals("已转交相关部门处理。", ((TextView) detail.findViewById(R.id.broke_deal_content)).getText().toString());

        // The like count is read from the stub before clicking; the first click adds one, and the
        // second only toasts and leaves the stored count unchanged.
        int before = BrokeActions.latest().report("103").getIntValue("digg");
        detail.findViewById(R.id.broke_zan_bottom).performClick();
        TextView zan = detail.findViewById(R.id.broke_zan_bottom);
        waitFor("the like", () -> zan.getText().toString().equals("赞 " + (before + 1)));
        detail.findViewById(R.id.broke_zan_bottom).performClick();
        toast("您已经赞过了");
        assertEquals(before + 1, BrokeActions.latest().report("103").getIntValue("digg"));
    }

    @Test
    public void relatedNewsAndAboutPageOpenFromTheirRows() {
        BrokeTabFragment fragment = new BrokeTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView list = shownList(fragment.getView());
        waitFor("the reports", () -> rows(list) == 15);
        // Adapter position 0 is the header; its image opens the about page with the hotline.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.mhome_image).performClick();
        Activity about = startNext(host);
        assertTrue(about instanceof NewsBrokeAboutActivity);
        assertEquals("报料热线：020-12345678", ((TextView) about.findViewById(R.id.broke_about_phone)).getText().toString());
        assertEquals("关于报料", ((TextView) about.findViewById(R.id.broke_title_text)).getText().toString());

        // A detail built directly for cid "101" shows that report's related news and keeps the
        // reply section hidden.
        Intent intent = new Intent(host, NewsBrokeDetailActivity.class);
        NewBrokeItem item = new NewBrokeItem();
        item.setCid("101");
        intent.putExtra("entity", item);
        Activity detail = Robolectric.buildActivity(NewsBrokeDetailActivity.class, intent).setup().get();
        waitFor("the related news", () -> detail.findViewById(R.id.broke_reference_name) != null);
        assertEquals("我市启动路灯集中检修", ((TextView) detail.findViewById(R.id.broke_reference_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.broke_deal_layout).getVisibility());
    }

    @Test
    public void publishedReportWithAPictureIsListedUnderMyReportsOnly() throws IOException {
        logIn();
        BrokeTabFragment fragment = new BrokeTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView publicList = shownList(fragment.getView());
        waitFor("the reports", () -> rows(publicList) == 15);
        // The publish button toggles the picker: open, then closed, then open again.
        fragment.getView().findViewById(R.id.broke_tab_publish).performClick();
        ListView picker = fragment.getView().findViewById(R.id.broke_tab_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        fragment.getView().findViewById(R.id.broke_tab_publish).performClick();
        waitFor("the picker to close", () -> picker.getVisibility() == View.GONE);
        fragment.getView().findViewById(R.id.broke_tab_publish).performClick();
        // The main looper is idled for a second so posted work from the toggle runs before the
        // picker is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, picker.getChildAt(0).findViewById(R.id.ll_adp_broken).getVisibility());
        // Picker item 1 opens the publish screen; peeking keeps the intent for the result
        // delivered later.
        picker.getAdapter().getView(1, null, picker).performClick();
        Intent publishIntent = shadowOf(host).peekNextStartedActivity();
        Activity publish = startNext(host);
        assertTrue(publish instanceof NewsBrokePublishActivity);
        waitFor("the categories", () -> ((android.widget.RadioGroup) publish.findViewById(R.id.broke_publish_category)).getChildCount() == 3);

        // A small file with known bytes lets the upload be compared byte for byte with what the
        // stub received.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg");
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7, 8};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        publish.findViewById(R.id.broke_publish_add).performClick();
        Intent galleryIntent = shadowOf(publish).getNextStartedActivity();
        assertEquals(PicGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        // The gallery is opened allowing at most 3 pictures.
        assertEquals(3, galleryIntent.getIntExtra("max", 0));
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getAbsolutePath());
        // The gallery's answer is delivered by hand as a list of paths under "selectPhotos".
        shadowOf(publish).receiveResult(galleryIntent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", chosen));

        ((EditText) publish.findViewById(R.id.broke_publish_title)).setText("小区垃圾无人清运");
        ((EditText) publish.findViewById(R.id.broke_publish_content)).setText("已经堆了三天");
        publish.findViewById(R.id.broke_title_right).performClick();
        // Sending uploads the picture, posts the report, then finishes the screen.
        waitFor("the report to be sent", publish::isFinishing);

        JSONObject report = BrokeActions.latest().latestReport();
        assertEquals("小区垃圾无人清运", report.getString("title"));
        assertEquals("1", report.getString("memberid"));
        String url = report.getJSONArray("images").getString(0);
        // The report's first image URL leads back to exactly the bytes written above.
        assertArrayEquals(bytes, UploadActions.latest().file(url));

        // Returning RESULT_OK to the host switches the page to "my reports", where the new report
        // comes first with status "5" and the uploaded URL as thumb.
        shadowOf(host).receiveResult(publishIntent, Activity.RESULT_OK, null);
        ListView mine = shownList(fragment.getView());
        waitFor("my reports", () -> rows(mine) > 0 && "小区垃圾无人清运".equals(row(mine, 0).getTitle()));
        assertEquals("5", row(mine, 0).getStatus());
        assertEquals(url, row(mine, 0).getThumb());

        // The public list must not contain the new report.
        fragment.getView().findViewById(R.id.broke_tab_all).performClick();
        ListView again = shownList(fragment.getView());
        for (int i = 0; i < rows(again); i++) {
            assertFalse("小区垃圾无人清运".equals(row(again, i).getTitle()));
        }

        // Another member logs in: my reports are asked for with that member's id.
        AccountEntity other = new AccountEntity();
        other.setMemberid("2");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), other);
        fragment.getView().findViewById(R.id.broke_tab_mine).performClick();
        ((PullToRefreshListView) shownList(fragment.getView()).getParent()).pullDown();
        waitFor("member 2's reports", () -> "2".equals(server.lastRequest("broke").get("memberid")));
    }

    @Test
    public void publishingAsksForALoginThenForTitleAndText() {
        // With no member logged in, sending goes to LoginActivity with ADDNEWSBROKE instead of
        // posting.
        Activity publish = Robolectric.buildActivity(NewsBrokePublishActivity.class).setup().get();
        publish.findViewById(R.id.broke_title_right).performClick();
        Intent login = shadowOf(publish).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.ADDNEWSBROKE, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        logIn();
        publish.findViewById(R.id.broke_title_right).performClick();
        // The title is checked before the content, so each empty field gives its own toast and
        // nothing is posted.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.broke_publish_title)).setText("标题");
        publish.findViewById(R.id.broke_title_right).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertNull(BrokeActions.latest().report("117"));
    }

    @Test
    public void myReportsAskForALoginAndAFailedListOffersAReload() {
        BrokeTabFragment fragment = new BrokeTabFragment();
        FragmentActivity host = openTab(fragment);
        // Without a login the "my reports" tab shows a login prompt that opens LoginActivity with
        // MYNEWSBROKE.
        fragment.getView().findViewById(R.id.broke_tab_mine).performClick();
        View prompt = fragment.getView().findViewById(R.id.broke_tab_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginType.MYNEWSBROKE, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        server.setOffline(true);
        BrokeTabFragment offline = new BrokeTabFragment();
        openTab(offline);
        TextView state = offline.getView().findViewById(R.id.add_load_text);
        // An offline server leaves the failure text on the load view; tapping its image after
        // going back online reloads the 15 reports.
        waitFor("the failure", () -> "加载失败，点击重试".equals(state.getText().toString()));
        server.setOffline(false);
        offline.getView().findViewById(R.id.add_load_image).performClick();
        ListView list = shownList(offline.getView());
        waitFor("the reports", () -> rows(list) == 15);
    }
}
