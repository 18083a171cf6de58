/*
 * Drives the consult screens end to end under Robolectric against a stub server. Each test either
 * hosts ConsultTwoTabFragment in a bare FragmentActivity or builds a detail activity straight from
 * an Intent, then taps views and uses waitFor to wait out asynchronous loads. Screens opened by a
 * tap are taken over with startNext. Assertions read both the bound views and the records the stub
 * keeps, through ConsultActions.latest(). Login state is stored directly through AccountUtils
 * instead of going through the login screens. The list helpers add the header view count so that
 * an index always means a data row.
 */
package com.drabetro.cloud.activities.consult;

import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.MultipleTextViewGroup;
import com.drabetro.cloud.TestSupport;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.ConsultActions;
import stubserver.StubServer;

/** The consult page (menu appids 10002 and 10015): questions, a question's replies, asking, search. */
@RunWith(RobolectricTestRunner.class)
public class ConsultActivitiesTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Runs before each test and ahead of any screen load, so the stub is in place when the
        // fragment or activity makes its first request.
        server = server();
    }

    /**
     * Signs in without the login screens by storing an account that carries only a member id. The
     * rating and asking tests depend on that id matching the asker (1) or not matching it (92).
     */
    private static void logIn(String memberid) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberid);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** The consult page as NewsPageAdapter creates it (an empty Bundle as arguments). */
    private static FragmentActivity openTab(ConsultTwoTabFragment fragment) {
        // The arguments are set before the fragment is added, so its creation code sees a non-null
        // Bundle with no keys in it.
        fragment.setArguments(new android.os.Bundle());
        // setup() takes the host through create, start and resume, so the fragment added next goes
        // straight to the resumed state.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView() is non-null as soon as this
        // returns; a plain commit would leave the transaction pending.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * The pull-to-refresh widget wraps the real ListView, so row counts, headers and clicks must
     * go through getRefreshableView().
     */
    private static ListView questionList(View root) {
        return ((com.cmstopcloud.librarys.views.refresh.PullToRefreshListView) root.findViewById(R.id.searchnews_listview))
                .getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts data rows only: an adapter holding one header and five questions reports 6, and
        // this returns 5. With no adapter yet it returns 0, so waitFor can poll before the first
        // load finishes.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static NewBrokeItem row(ListView list, int index) {
        // Shifts the index past the header views, so row(list, 0) is the first question even when
        // a header sits at adapter position 0.
        return (NewBrokeItem) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    private static void tapRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        // performItemClick needs a bound row view, so the row is built with getView. The same
        // header-adjusted position is passed both as the position and as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The question's first row as the detail list binds it. */
    private static View detailRow(Activity detail) {
        ListView list = detail.findViewById(R.id.consult_detail_list);
        // The detail adapter holds exactly one entry, the question itself. Position 0 is bound
        // fresh on each call, so callers find the reply and rating views inside the current
        // binding.
        waitFor("the question", () -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void questionListOpensAQuestionWithItsReply() {
        // Waits for five questions, checks the first row's data, then opens that row. The detail
        // title bar must show the department, and the bound row must show the title, the reply and
        // the rating hint.
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView list = questionList(fragment.getView());
        waitFor("the questions", () -> rows(list) == 5);
        assertEquals("公交线路能否延长到新区", row(list, 0).getTitle());
        assertEquals("市交通局", row(list, 0).getGroupname());
        tapRow(list, 0);
        Activity detail = startNext(host);
        assertTrue(detail instanceof ConsultDetailActivity);
        assertEquals("市交通局", text(detail, R.id.broke_title_text));
        View row = detailRow(detail);
        assertEquals("公交线路能否延长到新区", text(row, R.id.consultdetail_title));
        assertEquals("已列入明年线网优化计划，感谢建议。", text(row.findViewById(R.id.consultdetail_suggest_content), R.id.consultdetail_content));
        assertEquals("评价页面提醒超过7天不评默认满意", text(row, R.id.comment_time_consult));
        // The stub counts a view when the detail loads; 57 is the pv that question 201 is expected
        // to have after this single open.
        assertEquals(57, ConsultActions.latest().find("201").getIntValue("pv"));
    }

    @Test
    public void theAboutPageFromTheBannerGivesTheConsultsHotline() {
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView list = questionList(fragment.getView());
        waitFor("the questions", () -> rows(list) == 5);
        // getView(0) takes the raw adapter position rather than a data index, so it reaches the
        // banner view that carries the about button ahead of the question rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mhome_about).performClick();
        Activity about = startNext(host);
        assertEquals("关于问政", text(about, R.id.broke_title_text));
        assertEquals("问政热线：020-87654321", text(about, R.id.broke_about_phone));
    }

    @Test
    public void collapsingTheRepliesGoesByThePinnedId() {
        // Fails first if the generated value of expansion_rl changes, so a later failure of the
        // collapse check cannot be an unnoticed id shift.
        assertEquals(2131493028, R.id.expansion_rl);
        // Opens question 203 directly by contentId, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class).putExtra("contentId", "203");
        Activity detail = Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().get();
        View row = detailRow(detail);
        View replies = row.findViewById(R.id.consultdetail_suggest_content);
        // The row is expanded first: the replies must be visible before the collapse can be seen
        // to hide them.
        row.findViewById(R.id.rl_open).performClick();
        assertEquals(View.VISIBLE, replies.getVisibility());
        replies.findViewById(R.id.expansion_rl).performClick();
        assertEquals(View.GONE, replies.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_open).getVisibility());
        // After the collapse, the rating already stored on 203's reply is still bound in the reply
        // view.
        assertEquals("基本满意", text(replies, R.id.tv_left));
    }

    @Test
    public void onlyTheAskerRatesAReplyAndOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class).putExtra("contentId", "201");
        Activity detail = Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().get();
        // While signed out, tapping the rating bar opens no dialog; it starts the login screen,
        // tagged CONSULTDETAIL.
        detailRow(detail).findViewById(R.id.bottom_rl).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginType.CONSULTDETAIL, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        // Member 92 is signed in but did not ask question 201, so the rating is refused with a
        // toast.
        logIn("92");
        rate(detail);
        waitFor("the refusal", () -> "只有提问人可以评价".equals(ShadowToast.getTextOfLatestToast()));

        // Member 1 is the asker, so the same choices now succeed and are written to the stub.
        logIn("1");
        rate(detail);
        waitFor("the rating", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reply = ConsultActions.latest().find("201").getJSONArray("reply").getJSONObject(0);
        // The choices made in rate(), child 0, 1 and 2 of the three groups, are stored as 3, 2 and
        // 1 respectively.
        assertEquals(3, reply.getIntValue("rate1"));
        assertEquals(2, reply.getIntValue("rate2"));
        assertEquals(1, reply.getIntValue("rate3"));
        // The row is bound again after rating, so these labels come from the refreshed reply
        // rather than the earlier binding.
        View rated = detailRow(detail).findViewById(R.id.consultdetail_suggest_content);
        assertEquals("满意", text(rated, R.id.tv_left));
        assertEquals("部分解决", text(rated, R.id.tv_center));
        assertEquals("不满意", text(rated, R.id.tv_right));
    }

    /** Taps the reply's rating bar and answers the dialog: attitude 满意, 部分解决, result 不满意. */
    private static void rate(Activity detail) {
        detailRow(detail).findViewById(R.id.bottom_rl).performClick();
        // Takes the latest dialog the shadow recorded, so it must be the one this click just
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        check(dialog, R.id.consult_rate_attitude, 0);
        check(dialog, R.id.consult_rate_solved, 1);
        check(dialog, R.id.consult_rate_result, 2);
        // The positive button submits the rating; the outcome arrives later as a toast, which the
        // caller waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void check(AlertDialog dialog, int groupId, int index) {
        RadioGroup group = dialog.findViewById(groupId);
        // RadioGroup.check takes a view id, not a position, so the child at the given index is
        // looked up first.
        group.check(group.getChildAt(index).getId());
    }

    @Test
    public void askedQuestionIsListedUnderMyQuestions() {
        // Signed in first, so the ask tab opens the ask screen rather than the login screen.
        logIn("1");
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        fragment.getView().findViewById(R.id.consult_tab_ask).performClick();
        // Peeked rather than taken, so startNext can still start this intent and the same intent
        // can be handed back as the result later.
        Intent askIntent = shadowOf(host).peekNextStartedActivity();
        Activity ask = startNext(host);
        assertTrue(ask instanceof ConsultAskActivity);
        ListView depts = ask.findViewById(R.id.consult_ask_depts);
        waitFor("the departments", () -> depts.getAdapter().getCount() == 4);
        // Picks the second department, which the stub records as groupid 2 and which is named
        // 市生态环境局 in the listing checked later.
        depts.performItemClick(depts.getAdapter().getView(1, null, depts), 1, 1);
        ((EditText) ask.findViewById(R.id.consult_ask_title)).setText("河道整治什么时候开始");
        ((EditText) ask.findViewById(R.id.consult_ask_content)).setText("附近河道发臭");
        ask.findViewById(R.id.broke_title_right).performClick();
        // The ask screen finishes only after the stub has accepted the question, so the stub
        // record can be read next.
        waitFor("the question to be sent", ask::isFinishing);
        JSONObject asked = ConsultActions.latest().find("206");
        assertEquals("2", asked.getString("groupid"));
        assertEquals("1", asked.getString("memberid"));

        // Returning RESULT_OK to the host for the ask intent is what makes the tab show My
        // questions and load it.
        shadowOf(host).receiveResult(askIntent, Activity.RESULT_OK, null);
        ListView mine = fragment.getView().findViewById(R.id.consult_tab_mine_list);
        assertEquals(View.VISIBLE, mine.getVisibility());
        // Two entries are expected, with the newly asked question at position 0.
        waitFor("my questions", () -> mine.getAdapter().getCount() == 2);
        assertEquals("河道整治什么时候开始", ((NewBrokeItem) mine.getAdapter().getItem(0)).getTitle());
        assertEquals("市生态环境局", ((NewBrokeItem) mine.getAdapter().getItem(0)).getGroupname());
        ListView list = questionList(fragment.getView());
        // The main question list still holds five questions after the new one is listed under
        // mine.
        waitFor("the questions", () -> rows(list) == 5);

        // Adds a reply from department 2 on the stub side. A freshly built detail screen must then
        // load that reply and bind it.
        ConsultActions.latest().reply("206", "2", "已安排清淤。");
        Intent replied = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class).putExtra("contentId", "206");
        View row = detailRow(Robolectric.buildActivity(ConsultDetailActivity.class, replied).setup().get());
        assertEquals("已安排清淤。", text(row.findViewById(R.id.consultdetail_suggest_content), R.id.consultdetail_content));
    }

    @Test
    public void askingAndMyQuestionsNeedALogin() {
        // With no account stored, each entry point either starts login with its own LoginType or,
        // for My questions, first shows a prompt.
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        fragment.getView().findViewById(R.id.consult_tab_ask).performClick();
        assertEquals(LoginType.ADDCONSULT, shadowOf(host).getNextStartedActivity().getSerializableExtra(LoginActivity.LOGIN_TYPE));
        fragment.getView().findViewById(R.id.consult_tab_mine).performClick();
        assertEquals("登录后查看我的提问", text(fragment.getView(), R.id.consult_tab_state));
        // The prompt text is itself the tap target that starts the login.
        fragment.getView().findViewById(R.id.consult_tab_state).performClick();
        assertEquals(LoginType.MYCONSULT, shadowOf(host).getNextStartedActivity().getSerializableExtra(LoginActivity.LOGIN_TYPE));
    }

    @Test
    public void searchFindsByKeywordAndKeepsTheHistory() {
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        ListView rank = fragment.getView().findViewById(R.id.consult_tab_rank_list);
        // The ranking list loads even though its tab has not been selected.
        waitFor("the departments", () -> rank.getAdapter().getCount() == 4);
        fragment.getView().findViewById(R.id.consult_tab_search).performClick();
        Activity search = startNext(host);
        assertTrue(search instanceof SearchConsultActivity);
        MultipleTextViewGroup recommend = search.findViewById(R.id.search_recommend_mtv);
        assertEquals(4, recommend.getChildCount());

        ((EditText) search.findViewById(R.id.search_et)).setText("   ");
        // A blank query is rejected, and nothing is added to the history.
        search.findViewById(R.id.search).performClick();
        assertEquals(0, ((MultipleTextViewGroup) search.findViewById(R.id.search_history_mtv)).getChildCount());

        ((EditText) search.findViewById(R.id.search_et)).setText("电梯");
        search.findViewById(R.id.search).performClick();
        ListView results = search.findViewById(R.id.search_listview);
        // The results list becomes visible only after the search response has been bound.
        waitFor("the results", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("老旧小区加装电梯怎么申请", ((NewBrokeItem) results.getAdapter().getItem(0)).getTitle());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Activity detail = startNext(search);
        // Search results open ConsultTwoDetailActivity, not the ConsultDetailActivity that the
        // main list opens.
        assertTrue(detail instanceof ConsultTwoDetailActivity);
        assertEquals("老旧小区加装电梯怎么申请", text(detailRow(detail), R.id.consultdetail_title));

        search.findViewById(R.id.back).performClick();
        // Leaving search and building a new SearchConsultActivity shows that the history outlives
        // the activity instance.
        Activity again = Robolectric.buildActivity(SearchConsultActivity.class).setup().get();
        MultipleTextViewGroup history = again.findViewById(R.id.search_history_mtv);
        assertEquals(1, history.getChildCount());
        // Only the one accepted keyword is kept; the blank query added nothing.
        assertEquals("电梯", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void rankingOpensADepartmentWithItsQuestions() {
        ConsultTwoTabFragment fragment = new ConsultTwoTabFragment();
        FragmentActivity host = openTab(fragment);
        // Switches to the ranking tab before reading its list.
        fragment.getView().findViewById(R.id.consult_tab_rank).performClick();
        ListView rank = fragment.getView().findViewById(R.id.consult_tab_rank_list);
        waitFor("the departments", () -> rank.getAdapter().getCount() == 4);
        NewBrokeItem first = (NewBrokeItem) rank.getAdapter().getItem(0);
        assertEquals("市住房和城乡建设局", first.getName());
        // The rate is the reply rate in percent: 1 reply to 1 question gives 100, which matches
        // the counts line on the department screen.
        assertEquals(100, first.getRate());
        rank.performItemClick(rank.getAdapter().getView(0, null, rank), 0, 0);
        Activity dept = startNext(host);
        assertTrue(dept instanceof ConsultTwoDepartmentActivity);
        waitFor("the department", () -> "市住房和城乡建设局".equals(text(dept, R.id.consult_dept_name)));
        assertEquals("问题数1　回复数1　回复率100%", text(dept, R.id.consult_dept_counts));
        ListView questions = dept.findViewById(R.id.consult_dept_list);
        // The department screen lists exactly its one question.
        assertEquals(1, questions.getAdapter().getCount());
    }
}
