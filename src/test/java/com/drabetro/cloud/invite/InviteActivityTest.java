/*
 * Tests the invite screen against the stub server. It covers a member entering a code, a member
 * viewing their own code and invite records, record paging when offline and back online, answers
 * that arrive after the screen has closed, and a guest being sent to log in. Accounts are stored
 * through AccountUtils before opening, and open() passes whether one is stored as the "stata"
 * extra. Holding the server's lock keeps its answers waiting, so the tests can control when a
 * request is still on its way.
 */
package com.drabetro.cloud.invite;

import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * The application whose stored account the screen reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // Granted before each test so the screen can start without permission prompts.
        grantStartPermissions();
    }

    private void logIn(String memberid, String nickname, String mobile) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberid);
        account.setNickname(nickname);
        account.setMobile(mobile);
        // Storing the account is what makes AccountUtils.isLogin report a member when open()
        // builds the intent.
        AccountUtils.setAccountEntity(app, account);
    }

    /** The invite screen as the invite float opens it: "stata" is whether an account is stored. */
    private InviteActivity open() {
        Intent intent = new Intent(app, InviteActivity.class).putExtra("stata", AccountUtils.isLogin(app));
        // Only created here; starting, resuming and showing come after the wait below.
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class, intent).create();
        // An answer that comes fast arrives before the screen shows.
        waitAWhile();
        InviteActivity shown = controller.start().postCreate(null).resume().visible().get();
        // The loading indicator is hidden once the first invite state has been shown, so the tests
        // start from a settled screen.
        waitFor("the invite state", () -> shown.findViewById(R.id.loading_invite).getVisibility() == View.GONE);
        return shown;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the tab of class tab. */
    private static View tab(InviteActivity invite, Class<? extends Fragment> tab) {
        // Found by class rather than by pager position, because a tab's view exists only once its
        // fragment is attached.
        for (Fragment fragment : invite.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Types code in the input tab and submits it. */
    private static void submit(InviteActivity invite, String code) {
        ((EditText) invite.findViewById(R.id.invite_text_editext)).setText(code);
        invite.findViewById(R.id.input_invite_updata).performClick();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; otherwise the message of the latest one.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void memberEntersACodeOnce() {
        logIn("1", "王芳", "13800000000");
        InviteActivity invite = open();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.input_invite_others_one).getVisibility());
        // An empty code is refused on the spot with an alert.
        submit(invite, "");
        assertEquals("邀请码不能为空！", alert());
        submit(invite, "000000");
        // A code the server does not know is refused in an alert once its answer arrives.
        waitFor("the refusal", () -> "邀请码不存在".equals(alert()));
        submit(invite, "246810");
        // An accepted code replaces the input with the acceptance text and shows the second panel.
        waitFor("the acceptance", () -> "已接受来自李明的邀请".equals(text(invite.getWindow().getDecorView(), R.id.invite_text_ok)));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.input_invite_others_two).getVisibility());

        // Coming back, the member sees the code taken and can't enter another.
        InviteActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.input_invite_others_one).getVisibility());
        assertEquals("已接受来自李明的邀请", text(again.getWindow().getDecorView(), R.id.invite_text_ok));
    }

    @Test
    public void memberSeesItsCodeAndRecords() {
        logIn("2", "李明", "13900000002");
        InviteActivity invite = open();
        ViewPager pager = invite.getViewPager();
        View myCode = tab(invite, MyInviteFragment.class);
        waitFor("my code", () -> "246810".equals(text(myCode, R.id.invite_my_code)));
        // The count comes with the member's own code.
        assertEquals("已邀请17位好友", text(myCode, R.id.invite_my_count));
        // Its own code is refused before any request.
        pager.setCurrentItem(0);
        submit(invite, "246810");
        assertEquals("您不能输入自己的邀请码!", alert());
        // No incode request was made for the refused code.
        assertEquals(0, server.hits("incode"));

        // Index 2 is the records tab.
        pager.setCurrentItem(2);
        View records = tab(invite, InviteRecordFragment.class);
        waitFor("the records", () -> "17".equals(text(records, R.id.ivite_text_sum)));
        ExpandableListView list = records.findViewById(R.id.listView_code);
        // The first page holds 15 of the 17 invites that are counted.
        assertEquals(15, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Scrolls the records to their last row. */
    private static void scrollToEnd(ExpandableListView list) {
        // Selecting the last row brings the end of the list into view, which is what asks for the
        // next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits long enough for an answer from this machine to have come. */
    private static void waitAWhile() {
        // Half a second of wall-clock time, checked through waitFor's polling.
        long until = System.currentTimeMillis() + 500;
        waitFor("an answer", () -> System.currentTimeMillis() > until);
    }

    @Test
    public void recordsLoadTheirNextPageOnceAtTheEndAndKeepTheirRowsWhenItFails() {
        logIn("2", "李明", "13900000002");
        InviteActivity invite = open();
        invite.getViewPager().setCurrentItem(2);
        View records = tab(invite, InviteRecordFragment.class);
        waitFor("the records", () -> "17".equals(text(records, R.id.ivite_text_sum)));
        ExpandableListView list = records.findViewById(R.id.listView_code);

        server.setOffline(true);
        scrollToEnd(list);
        waitAWhile();
        // The failed next page leaves the list's rows and layout in place.
        assertEquals(View.VISIBLE, records.findViewById(R.id.sticky_layout).getVisibility());
        assertEquals(15, list.getExpandableListAdapter().getChildrenCount(0));

        // Back online, the end asks for the next page again, once however often it is reached
        // while the page is on its way.
        server.setOffline(false);
        // The hit count from before, so only requests made from here on are counted.
        int asked = server.hits("mycode");
        // The server answers under its own lock, so while the test holds it the page is on its way.
        synchronized (server) {
            scrollToEnd(list);
            scrollToEnd(list);
        }
        waitFor("the next page", () -> list.getExpandableListAdapter().getChildrenCount(0) > 15);
        waitAWhile();
        // The next page adds the remaining 2 rows, making 15 + 2 = 17.
        assertEquals(17, list.getExpandableListAdapter().getChildrenCount(0));
        // Reaching the end twice while the page was on its way made only one request.
        assertEquals(asked + 1, server.hits("mycode"));
    }

    @Test
    public void recordsThatComeAfterTheScreenIsLeftAreDropped() {
        logIn("2", "李明", "13900000002");
        // The answers wait under the server's lock until the screen is gone.
        synchronized (server) {
            ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class,
                    new Intent(app, InviteActivity.class).putExtra("stata", true)).setup();
            controller.get().getViewPager().setCurrentItem(2);
            // Two mycode hits mean the records' request is out and waiting on the lock before the
            // screen is destroyed.
            waitFor("the records' request", () -> server.hits("mycode") == 2);
            controller.pause().stop().destroy();
        }
        // The held answers arrive once the lock is released and the screen has closed; the test
        // only has to finish without an error.
        waitAWhile();
    }

    @Test
    public void guestIsAskedToLogIn() {
        InviteActivity invite = open();
        View input = tab(invite, InputInviteFragment.class);
        // With no account stored, the input tab shows the login prompt.
        waitFor("the login prompt", () -> input.findViewById(R.id.invite_input_nologin).getVisibility() == View.VISIBLE);
        assertEquals(invite.getString(R.string.invite_my_login), text(tab(invite, MyInviteFragment.class), R.id.invite_text));
        input.findViewById(R.id.invite_login).performClick();
        // The login button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}
