/*
 * Tests the points mall against the stub server: the mall home, banner and goods details, the
 * points page with daily sign-in, the address form that places an exchange, and the exchange
 * records. logIn stores an account directly through AccountUtils, and tests that skip it take the
 * not-logged-in paths to the login screen. Server answers arrive asynchronously, so screens are
 * awaited until their loading placeholder is gone. toast() waits until the latest toast matches an
 * exact text.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MallActivitiesTest {

    /**
     * Passed along in intents and expected back unchanged in the extras of the screens opened
     * next.
     */
    private static final String STATEMENT = "兑换成功后7个工作日内发货，如有疑问请致电客服。";

    /**
     * Application context used to store the account and to build explicit intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The account the login screens keep after member 1 logs in. */
    private void logIn() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        account.setNickname("演示用户");
        account.setMobile("13800000000");
        AccountUtils.setAccountEntity(app, account);
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Compares with the latest toast only, so a matching toast followed by another one never
        // satisfies the wait.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The mall home as the "my" page opens it, once its index has arrived. */
    private static IntegarlMallActivity openMall() {
        IntegarlMallActivity mall = Robolectric.buildActivity(IntegarlMallActivity.class).setup().get();
        // The mall counts as loaded once the big placeholder image is GONE.
        waitFor("the mall", () -> mall.findViewById(R.id.news_content_BigImageView).getVisibility() == View.GONE);
        return mall;
    }

    /** The goods grid of the mall's module row. */
    private static GridView module(Activity mall, int row) {
        ListView modules = mall.findViewById(R.id.integarl_lv_main);
        // Builds a fresh row view for the given position and returns its goods grid.
        return modules.getAdapter().getView(row, null, modules).findViewById(R.id.gv);
    }

    /** The page a pager shows now. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager scrolls its children sideways, so the page shown is the child whose left
            // edge equals the pager's scroll offset; none matching fails the test.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static Activity confirmDialog(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Throws a NullPointerException if no dialog was shown; returns screen unchanged so calls
        // can chain.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    @Test
    public void mallHomeShowsBannersGoodsAndAsksLogin() {
        IntegarlMallActivity mall = openMall();
        assertEquals("积分商城", text(mall, R.id.tx_indicatorcentra));
        // Without an account, the points line shows the exchang_nologin text instead of a number.
        assertEquals(mall.getString(R.string.exchang_nologin), text(mall, R.id.sign_tv_num));
        // Two banners with a dot each; one time-limited goods, so no dots there.
        assertEquals(2, ((android.view.ViewGroup) mall.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.seckill_layout_im).getVisibility());
        // The dot row for time-limited goods stays GONE when there is only one such goods.
        assertEquals(View.GONE, mall.findViewById(R.id.ll_focus_indicator_container_skill).getVisibility());
        assertEquals(2, ((ListView) mall.findViewById(R.id.integarl_lv_main)).getAdapter().getCount());

        // Tapping exchange while logged out opens LoginActivity with the MYEXCHANGE type.
        mall.findViewById(R.id.exchang_rl_layout).performClick();
        Intent login = shadowOf(mall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.MYEXCHANGE, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        // The first goods of the second module row opens its detail with its id and the statement.
        module(mall, 1).performItemClick(null, 0, 0);
        Intent goods = shadowOf(mall).getNextStartedActivity();
        assertEquals(IntegarlGoodDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("4", goods.getStringExtra("goods_id"));
        assertEquals(STATEMENT, goods.getStringExtra("statement"));

        shownPage(mall.findViewById(R.id.gallery)).performClick();
        // peek leaves the intent queued, so startNext below still opens it.
        assertEquals("1", shadowOf(mall).peekNextStartedActivity().getStringExtra("flash_id"));
        IntegarlAdvDetailItemActivity banner = (IntegarlAdvDetailItemActivity) startNext(mall);
        waitFor("the banner's page", () -> "签到赢好礼".equals(text(banner, R.id.three_newsdetail_centre)));
        assertEquals(View.GONE, banner.findViewById(R.id.news_content_BigImageView).getVisibility());
    }

    @Test
    public void signInThenExchangeThePoints() {
        logIn();
        IntegarlMallActivity mall = openMall();
        // Logged in, the points line shows the member's current points, zero here.
        assertEquals("0 积分", text(mall, R.id.sign_tv_num));

        mall.findViewById(R.id.sign_rl_layout).performClick();
        Activity points = startNext(mall);
        waitFor("my points", () -> points.findViewById(R.id.news_content_BigImageView).getVisibility() == View.GONE);
        assertEquals("0", text(points, R.id.myintegarl_tv_num));
        // The points page lists eight rows, the number in the stub data.
        assertEquals(8, ((ListView) points.findViewById(R.id.myintegarl_lv)).getAdapter().getCount());
        // Signing in adds five points; the toast comes first and the total is refreshed after it.
        points.findViewById(R.id.tv).performClick();
        toast("签到成功，获得5积分");
        waitFor("the new points", () -> "5".equals(text(points, R.id.myintegarl_tv_num)));
        assertEquals("今日领取 积分5", text(points, R.id.today_num));
        // Once a day.
        points.findViewById(R.id.tv).performClick();
        toast("今天已经签到过了");

        module(mall, 0).performItemClick(null, 0, 0);
        Activity detail = startNext(mall);
        waitFor("the goods", () -> detail.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals("书签", text(detail, R.id.tv_name));
        assertEquals("5", text(detail, R.id.tv_price));
        // Confirming a goods opens the address form.
        detail.findViewById(R.id.gooddetail_tv_confirm).performClick();
        Activity address = startNext(detail);
        type(address, R.id.et_name, "王芳");
        type(address, R.id.et_phone, "13800000000");
        type(address, R.id.et_address, "天河路1号");
        address.findViewById(R.id.confirm).performClick();
        // The exchange is sent only after the confirmation dialog's positive button.
        confirmDialog(address);
        toast("兑换成功");
        assertTrue(address.isFinishing());
        // The address typed into the form reaches the server as the addorder request's address
        // field.
        assertEquals("天河路1号", server.lastRequest("addorder").get("address"));

        // After success the address screen finishes and starts the exchange records.
        Activity records = startNext(address);
        ListView list = records.findViewById(R.id.exchange_listview);
        waitFor("the exchange", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("书签", ((TextView) row.findViewById(R.id.exchange_goods_tv_name)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void exchangeChecksTheFormThenTheServerRules() {
        logIn();
        Intent intent = new Intent(app, GoodDetailAdressActivity.class).putExtra("bind_id", "1")
                .putExtra("good_id", "2").putExtra("islimit", 0).putExtra("statement", STATEMENT);
        Activity address = Robolectric.buildActivity(GoodDetailAdressActivity.class, intent).setup().get();
        // Fields are checked in order: name, then phone, where a ten-digit number is refused, then
        // address. Each failure shows a toast and stops before any dialog or request.
        address.findViewById(R.id.confirm).performClick();
        toast("联系人不能为空");
        type(address, R.id.et_name, "王芳");
        type(address, R.id.et_phone, "1380000000");
        address.findViewById(R.id.confirm).performClick();
        toast("联系电话格式有误");
        type(address, R.id.et_phone, "13800000000");
        address.findViewById(R.id.confirm).performClick();
        toast("地址不能为空");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.hits("addorder"));

        // No points yet for a 300-point goods.
        type(address, R.id.et_address, "天河路1号");
        // A filled form passes the local checks, so the dialog appears and the server refuses the
        // exchange.
        address.findViewById(R.id.confirm).performClick();
        confirmDialog(address);
        toast("积分不足");
        // A refused exchange leaves the form open.
        assertFalse(address.isFinishing());

        // Sold out.
        intent.putExtra("good_id", "5");
        // The same intent with another good_id builds a separate form screen.
        Activity soldOut = Robolectric.buildActivity(GoodDetailAdressActivity.class, intent).setup().get();
        type(soldOut, R.id.et_name, "王芳");
        type(soldOut, R.id.et_phone, "13800000000");
        type(soldOut, R.id.et_address, "天河路1号");
        soldOut.findViewById(R.id.confirm).performClick();
        confirmDialog(soldOut);
        toast("商品已兑完");
    }

    @Test
    public void goodsDetailShowsTheLimitPriceAndAsksLogin() {
        Intent intent = new Intent(app, IntegarlGoodDetailActivity.class).putExtra("goods_id", "3").putExtra("statement", STATEMENT);
        Activity detail = Robolectric.buildActivity(IntegarlGoodDetailActivity.class, intent).setup().get();
        waitFor("the goods", () -> detail.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals("100", text(detail, R.id.tv_price));
        // The stock line shows the stub data's count.
        assertEquals("库存：5", text(detail, R.id.tv_num_onsold));
        // Logged out, confirming from the goods detail opens login with the GOODDETAIL type.
        detail.findViewById(R.id.gooddetail_tv_confirm).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginType.GOODDETAIL, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        intent.putExtra("goods_id", "99");
        // An unknown goods id shows a toast and leaves the load_fail text in the loading view.
        Activity missing = Robolectric.buildActivity(IntegarlGoodDetailActivity.class, intent).setup().get();
        toast("商品不存在");
        assertEquals(missing.getString(R.string.load_fail), text(missing, R.id.add_load_text));
    }
}
