/*
 * Exercises writing, replying to and listing comments through the real screens against StubServer,
 * where content 101 starts with two comments. Most tests log in, open a screen, send text through
 * ReplyCommentActivity with send, then hand the reply screen's result back with receiveResult,
 * because Robolectric does not return a finished screen's result to its starter. They then wait
 * for the list or the counter to update. Lists are read by building rows with their adapters'
 * getView, and server.hits counts requests to show that refused or logged-out sends never reach
 * the server.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.item;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.login;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.open;
import static com.drabetro.cloud.activities.NewsDetailTestSupport.startConfiguration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** Writes text in the reply screen and sends it; true once the screen closed with RESULT_OK. */
    private static void send(ReplyCommentActivity reply, String text) {
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        reply.findViewById(R.id.reply_comment_send).performClick();
    }

    private static ListView list(Activity activity, int id) {
        // The id names a PullToRefreshListView; rows are read from the ListView it wraps.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static String contentOf(ListView list, int position, int textId) {
        // A fresh row is built for the position with no recycled view, so it reflects the
        // adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** The texts of the views with id inside view, in drawing order. */
    private static java.util.List<String> texts(View view, int id) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i), id));
            }
        }
        return out;
    }

    private static CommentFloorListActivity comments(String contentId) {
        Intent intent = new Intent().putExtra("topicSourceId", contentId);
        // The component is set explicitly under the package com.drabetro.fszx; the list counts as
        // loaded once its loading view, news_content_BigImageView, is GONE.
        CommentFloorListActivity comments = Robolectric.buildActivity(CommentFloorListActivity.class,
                intent.setClassName("com.drabetro.fszx", CommentFloorListActivity.class.getName())).setup().get();
        waitFor("the comments", () -> comments.findViewById(R.id.news_content_BigImageView).getVisibility() == View.GONE);
        return comments;
    }

    @Test
    public void aCommentWrittenOnAnArticleIsCountedAndListedFirst() {
        startConfiguration(server, 1);
        login();
        DetailNewsItemActivity detail = (DetailNewsItemActivity) open(0, item("101", 1, "城市新貌"));
        TextView count = detail.findViewById(R.id.newsdetail_top_commentnum);
        // The article starts with two comments, so after the send the counter must read 3.
        waitFor("the comment count", () -> "2".equals(count.getText().toString()));
        detail.findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
        ReplyCommentActivity reply = (ReplyCommentActivity) startNext(detail);
        send(reply, "改造得真好");
        waitFor("the comment sent", reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The reply's result is not returned automatically, so the detail screen receives
        // RESULT_OK here, and the new count is then awaited.
        shadowOf(detail).receiveResult(new Intent(detail, ReplyCommentActivity.class), Activity.RESULT_OK, null);
        waitFor("the new count", () -> "3".equals(count.getText().toString()));

        count.performClick();
        // Tapping the counter starts the comment list; its content id is checked before the list
        // is built from it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("101", next.getStringExtra("topicSourceId"));
        CommentFloorListActivity comments = comments(next.getStringExtra("topicSourceId"));
        ListView list = list(comments, R.id.comment_listview);
        // Three rows, and the text just sent is first, with the expected author name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("改造得真好", contentOf(list, 0, R.id.comment_floor_item_content));
        assertEquals("读者一号", contentOf(list, 0, R.id.comment_floor_item_name));
    }

    @Test
    public void aReplyShowsTheCommentsItAnswersAndIsInMyComments() {
        login();
        CommentFloorListActivity comments = comments("101");
        ListView list = list(comments, R.id.comment_listview);
        View seededReply = list.getAdapter().getView(0, null, list);
        // The first seeded row is itself a reply, so its floor view of quoted comments is visible.
        assertEquals(View.VISIBLE, seededReply.findViewById(R.id.comment_floor_item_floor).getVisibility());
        assertEquals("街道变漂亮了！", ((TextView) seededReply.findViewById(R.id.view_comment_floor_item_content)).getText().toString());

        comments.findViewById(R.id.comment_write_layout).performClick();
        Intent write = shadowOf(comments).getNextStartedActivity();
        // The write intent is reused with reply_id 2 and reply_nick added, which makes the screen
        // a reply to that comment, as the hint then shows.
        Intent replyIntent = new Intent(write).putExtra("reply_id", 2L).putExtra("reply_nick", "小李");
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, replyIntent).setup().get();
        assertEquals(reply.getString(R.string.reply) + "小李", ((EditText) reply.findViewById(R.id.reply_comment_content)).getHint().toString());
        send(reply, "同感");
        waitFor("the reply sent", reply::isFinishing);
        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, null);
        // The list reloads after the result; three rows means the reply joined the two seeded
        // ones.
        waitFor("the reply listed", () -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("同感", ((TextView) row.findViewById(R.id.comment_floor_item_content)).getText().toString());
        // The new row quotes the comments it answers, read in drawing order.
        assertEquals(java.util.Arrays.asList("街道变漂亮了！", "是啊，晚上散步很舒服。"),
                texts(row, R.id.view_comment_floor_item_content));

        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor("my comments", () -> mine.findViewById(R.id.news_content_BigImageView).getVisibility() == View.GONE);
        ListView myList = list(mine, R.id.my_comment_listview);
        // Only the reply sent in this test appears, since server() resets the data before each
        // test.
        assertEquals(1, myList.getAdapter().getCount());
        assertEquals("同感", contentOf(myList, 0, R.id.my_comment_item_content));
    }

    @Test
    public void anEmptyCommentIsRefusedWithoutARequest() {
        login();
        Intent intent = new Intent().setClassName("com.drabetro.fszx", ReplyCommentActivity.class.getName()).putExtra("topic_id", 1000L);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        // Whitespace-only text is refused, and the toast is checked right away.
        send(reply, "   ");
        assertEquals(reply.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        // Draining the looper gives any posted request the chance to start before the hit count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.hits("comment"));
    }

    @Test
    public void withoutALoginSendingAsksForOneAndTheLoginSendsIt() {
        Intent intent = new Intent().setClassName("com.drabetro.fszx", ReplyCommentActivity.class.getName()).putExtra("topic_id", 1000L);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        send(reply, "第一次评论");
        // Without a login, sending starts LoginActivity and makes no request.
        assertEquals(LoginActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.hits("comment"));
        login();
        // Posting the successful REPLYCOMMENT login event by hand plays the login screen's part;
        // the reply screen then sends its pending text and finishes.
        de.greenrobot.event.EventBus.getDefault().post(new com.drabetro.cloud.entities.LoginAccountEntity(
                com.drabetro.cloud.listener.LoginType.REPLYCOMMENT, true));
        waitFor("the comment sent", reply::isFinishing);
        // The list for 101 then holds three rows.
        assertEquals(3, list(comments("101"), R.id.comment_listview).getAdapter().getCount());
    }

    @Test
    public void myCommentsAskForALoginFirst() {
        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView state = mine.findViewById(R.id.add_load_text);
        // While logged out, the list ends with the load-failure text and the server never receives
        // a newcom request.
        waitFor("the failure", () -> mine.getString(R.string.load_fail).equals(state.getText().toString()));
        assertEquals(0, server.hits("newcom"));
    }
}
