/*
 * Drives the account screens end to end against StubServer: registration and login, password
 * reset, binding a mobile and an email, and editing the nickname and avatar. Screens are opened by
 * the clicks that start them and built with startNext. Robolectric does not pass a finished
 * screen's result back to its starter, so the tests deliver results with receiveResult. Server
 * answers arrive asynchronously and are awaited with waitFor, the toast helper or isFinishing,
 * while checks made before any request are asserted right after the click. Verification codes and
 * stored members are read back from AccountActions.latest().
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.AccountActions;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    private StubServer server;

    /** Waits for the login result as the app's waiting screens do. */
    public static class Waiter {
        public final List<LoginAccountEntity> results = new ArrayList<LoginAccountEntity>();

        public void afterLogin(LoginAccountEntity entity) {
            results.add(entity);
        }
    }

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the latest toast has exactly this text; if a matching toast is already the
     * latest, it returns at once.
     */
    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerThenLogIn() {
        Waiter waiter = new Waiter();
        // Registered on the default bus by method name and event type, and unregistered before the
        // asserts, so later posts do not reach it.
        EventBus.getDefault().register(waiter, "afterLogin", LoginAccountEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startLoginActivity(host, LoginType.REPLYCOMMENT);
        Activity login = startNext(host);
        // The QQ button is expected to fail and show the awaited toast; the flow then continues
        // through the app's own account screens.
        login.findViewById(R.id.login_qq).performClick();
        toast("第三方登录失败");
        login.findViewById(R.id.login_cloud).performClick();
        Activity cloud = startNext(login);
        cloud.findViewById(R.id.logincloud_regist).performClick();
        Activity regist = startNext(cloud);
        // With no phone number entered, the refusal toast appears at once, so it is asserted
        // without waiting.
        regist.findViewById(R.id.regist_bt).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_phonenum, "13911112222");
        regist.findViewById(R.id.regist_get_verification_code).performClick();
        // The code exists only once the server has recorded it for this number, so it is polled
        // rather than read right after the click.
        waitFor("the code", () -> AccountActions.latest().lastCode("13911112222") != null);
        String code = AccountActions.latest().lastCode("13911112222");
        type(regist, R.id.regist_password, "abc");
        type(regist, R.id.regist_verification_code, code);
        regist.findViewById(R.id.regist_bt).performClick();
        // A three-character password is refused before any request, so this is also asserted
        // synchronously.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_password, "secret1");
        // Picks a code certain to differ from the real one: a real 000000 gives 111111 and
        // anything else gives 000000, so the server must answer with the wrong-code toast.
        type(regist, R.id.regist_verification_code, code.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.regist_bt).performClick();
        toast("验证码错误");
        type(regist, R.id.regist_verification_code, code);
        regist.findViewById(R.id.regist_bt).performClick();
        waitFor("the registration", regist::isFinishing);
        // Results are passed up by hand: first the cloud-login screen gets OK from registration,
        // then the login screen gets OK from the cloud-login screen, after which the login screen
        // must be finishing.
        shadowOf(cloud).receiveResult(new Intent(cloud, RegistActivity.class), Activity.RESULT_OK, null);
        shadowOf(login).receiveResult(new Intent(login, LoginCloudActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        EventBus.getDefault().unregister(waiter);
        // Exactly one login event, carrying the REPLYCOMMENT type the login was started with and
        // success set to true.
        assertEquals(1, waiter.results.size());
        assertEquals(LoginType.REPLYCOMMENT, waiter.results.get(0).loginType);
        assertTrue(waiter.results.get(0).isSuccess);

        // Empties the saved account_info before the second login, so the mobile checked at the end
        // comes from that login.
        XmlUtils.getInstance(login).saveKey("account_info", "");
        Activity again = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        type(again, R.id.logincloud_account, "13911112222");
        type(again, R.id.logincloud_password, "wrongpw");
        again.findViewById(R.id.logincloud_login).performClick();
        // The server refuses the wrong password, and then the registered one logs in.
        toast("密码错误");
        type(again, R.id.logincloud_password, "secret1");
        again.findViewById(R.id.logincloud_login).performClick();
        waitFor("the login", again::isFinishing);
        assertEquals("13911112222", AccountUtils.getAccountEntity(again).getMobile());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSent() {
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.findpassword_accountnum, "13800000000");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        // peek leaves the intent in place, so startNext can still take it once the request has
        // answered.
        waitFor("the code screen", () -> shadowOf(find).peekNextStartedActivity() != null);
        Activity phone = startNext(find);
        type(phone, R.id.findbyphonenum_verification_code, AccountActions.latest().lastCode("13800000000"));
        phone.findViewById(R.id.findbyphonenum_nextstep).performClick();
        waitFor("the new password screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        Activity newPassword = startNext(phone);
        type(newPassword, R.id.newpassword_password, "newpass1");
        newPassword.findViewById(R.id.newpasswprd_complete).performClick();
        waitFor("the reset", newPassword::isFinishing);

        Activity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        type(login, R.id.logincloud_account, "13800000000");
        // The password from before the reset must now be refused.
        type(login, R.id.logincloud_password, "123456");
        login.findViewById(R.id.logincloud_login).performClick();
        toast("密码错误");
        type(login, R.id.logincloud_password, "newpass1");
        login.findViewById(R.id.logincloud_login).performClick();
        waitFor("the login", login::isFinishing);
    }

    /**
     * Opens the edit screen as a member with mobile 13800000000, written as JSON into
     * account_info, and returns once its nickname field shows that member's name.
     */
    private Activity editAccount() {
        AccountEntity me = new AccountEntity("1", "演示用户", "13800000000", null);
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", FastJsonTools.createJsonString(me));
        Activity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        waitFor("the profile", () -> "演示用户".equals(text(edit, R.id.editaccount_nickname_name)));
        return edit;
    }

    @Test
    public void mobileAndEmailAreBoundWithTheirCodes() {
        Activity edit = editAccount();
        edit.findViewById(R.id.editaccount_boundmobile).performClick();
        Activity mobile = startNext(edit);
        type(mobile, R.id.boundmobile_phonenum, "13722223333");
        mobile.findViewById(R.id.boundmobile_get_verification_code).performClick();
        waitFor("the code", () -> AccountActions.latest().lastCode("13722223333") != null);
        type(mobile, R.id.boundmobile_verification_code, AccountActions.latest().lastCode("13722223333"));
        mobile.findViewById(R.id.boundmobile_bound).performClick();
        waitFor("the binding", mobile::isFinishing);
        // The bind screen's own result intent is handed to the edit screen, which then shows the
        // new mobile.
        shadowOf(edit).receiveResult(new Intent(edit, BoundMobileActivity.class), Activity.RESULT_OK,
                shadowOf(mobile).getResultIntent());
        assertEquals("13722223333", text(edit, R.id.editaccount_boundmobile_name));

        edit.findViewById(R.id.editaccount_boundemail).performClick();
        Activity email = startNext(edit);
        type(email, R.id.boundemail_email, "new@example.com");
        email.findViewById(R.id.boundemail_bound).performClick();
        // Submitting the email opens a code screen instead of finishing; the code sent to that
        // address completes the binding.
        waitFor("the code screen", () -> shadowOf(email).peekNextStartedActivity() != null);
        Activity confirm = startNext(email);
        type(confirm, R.id.findbyemail_verification_code, AccountActions.latest().lastCode("new@example.com"));
        confirm.findViewById(R.id.findbyemail_nextstep).performClick();
        waitFor("the confirmation", confirm::isFinishing);
        // The member is now found under the newly bound mobile, and the email is set on that same
        // record.
        assertEquals("new@example.com", AccountActions.latest().member("13722223333").getString("email"));
    }

    @Test
    public void theProfileAndAvatarAreSavedOnTheServer() {
        Activity edit = editAccount();
        edit.findViewById(R.id.editaccount_nickname).performClick();
        Activity nickname = startNext(edit);
        type(nickname, R.id.editinfo_input, "新昵称");
        nickname.findViewById(R.id.editinfo_save).performClick();
        waitFor("the nickname", nickname::isFinishing);
        shadowOf(edit).receiveResult(new Intent(edit, EditNickNameActivity.class), Activity.RESULT_OK,
                shadowOf(nickname).getResultIntent());
        assertEquals("新昵称", text(edit, R.id.editaccount_nickname_name));
        // Checked both on screen and on the server's member record.
        assertEquals("新昵称", AccountActions.latest().member("13800000000").getString("nickname"));

        Intent cropped = new Intent();
        cropped.putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // onActivityResult is protected, so it is called reflectively with request code 602,
        // RESULT_OK and a 20×20 bitmap under data.
        ReflectionHelpers.callInstanceMethod(edit, "onActivityResult", ClassParameter.from(int.class, 602),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, cropped));
        // The upload is complete once the saved account JSON contains a /v2/member/thumb/ path.
        waitFor("the avatar", () -> XmlUtils.getInstance(edit).getKeyStringValue("account_info", "").contains("/v2/member/thumb/"));
        String url = AccountActions.latest().member("13800000000").getString("thumb");
        // The member's thumb URL is cut to its path from /v2 onward, so a URL ending in
        // /v2/member/thumb/x gives /v2/member/thumb/x, and the bytes stored under that path must
        // not be empty.
        assertTrue(AccountActions.latest().thumb(url.substring(url.indexOf("/v2"))).length > 0);
    }
}
