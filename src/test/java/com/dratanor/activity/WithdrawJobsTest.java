/*
 * Drives the app's withdraw flows from end to end under Robolectric. Each test logs a user in
 * through AppDriver and edits that user's record in the stub server's store to reach a starting
 * state. It then clicks through the screens and asserts both on what they show and on the store's
 * fields afterwards. The helpers move screens through their lifecycle by the ActivityControllers
 * kept in app.screens. They also feed WeChat's sign-in answer in as an Intent to WXEntryActivity
 * and read the texts of the latest dialog.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dratanor.webactivity.RedPackageActivity;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogMerge;
import com.example.dratanor.Dialog_WX_Redpacket;
import com.lornenex.AppDriver;
import com.lornenex.R;
import com.lornenex.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.User;

/**
 * Withdrawing and its records, binding the WeChat wallet and a phone, recovering the withdrawal password,
 * merging accounts. WeChat's own servers can't be had here: the app gets as far as asking them for the
 * user's token; the WeChat binding the later steps need is given to the server directly.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {
    /**
     * A new driver for each test, made in setUp; it holds the stub server (app.server) and the
     * started screens' controllers (app.screens), which the helpers search.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Constant.RESP is static and so outlives the test; it is reset before the driver stops so
        // one test's value can't reach the next.
        Constant.RESP = null;
        app.stop();
    }

    @Test
    public void theWithdrawGatesOpenInOrderThenTooLittleBalanceLeadsToTheTasks() throws Exception {
        // The withdraw entry on tab 4 checks one gate per click: WeChat binding, then a withdrawal
        // password, then a real name, and only then opens WithdrawalActivity. Each block below
        // clears one gate and clicks again.
        MainActivity main = app.loggedIn("13800002222");
        User user = app.server.store().userByMobile("13800002222");
        Activity my = tab(main, 4);

        app.click(my, R.id.layouts_list_tx);
        assertEquals("[暂不能提现, 提现到微信零钱需要先绑定微信, 绑定微信]", texts(dialog()));
        // The first gate's dialog binds WeChat on tv2. With WeChat not installed the app only
        // toasts, and the screen on top is then handed WeChat's success answer.
        app.click(dialog().findViewById(R.id.tv2));
        assertEquals("你没有装微信，请先装微信", AppDriver.toast());
        // WeChat answers through WXEntryActivity; MyActivity then asks WeChat's server for the token
        assertTrue(weChatAnswers(top(), 0, "wx-code-1").get(0).contains("code=wx-code-1"));
        // The server side of the binding is written into the store, since the token request above
        // is held back and never answered.
        user.openid = "wx-openid";
        user.unionid = "wx-unionid";

        app.click(my, R.id.layouts_list_tx);
        // The next gate's button2 leads to setting the withdrawal password; both fields must
        // match, and the store then holds it.
        app.click(dialog().findViewById(R.id.button2));
        SetingWithdrawTWOActivity set = app.next(SetingWithdrawTWOActivity.class);
        assertEquals("设置提现密码", ((TextView) AppDriver.view(set, R.id.include1).findViewById(R.id.tv_title)).getText());
        app.type(set, R.id.ed_newpassword, "654321");
        app.type(set, R.id.ed_nextpassword, "654321");
        app.click(set, R.id.btn_ok);
        assertEquals("654321", user.withdrawPwd);
        // three seconds later its timer thread opens a new MainActivity
        waitFinishing(set);
        // getNextStartedActivity yields the most recent start first, which here is the
        // MainActivity the timer opened.
        assertEquals(MainActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());

        app.click(my, R.id.layouts_list_tx);
        // Third gate: a real name and an ID number; on success the store keeps the name and the
        // screen closes itself.
        CertificationActivity cert = app.next(CertificationActivity.class);
        app.type(cert, R.id.edit_name, "张三");
        app.type(cert, R.id.ed_bankcard, "11010519491231002X");
        app.click(cert, R.id.btn_sure);
        assertEquals("张三", user.realName);
        assertTrue(cert.isFinishing());

        app.click(my, R.id.layouts_list_tx);
        // With every gate passed the click opens WithdrawalActivity. A zero balance shows as 0.00,
        // the button reads that the withdrawable balance is too low, and the dialog's tv2 closes
        // the screen and switches to the task tab.
        WithdrawalActivity withdrawal = app.next(WithdrawalActivity.class);
        assertEquals("0.00", AppDriver.text(withdrawal, R.id.tv_price));
        assertEquals("可提现余额不足", AppDriver.text(withdrawal, R.id.btn_tx));
        app.click(dialog().findViewById(R.id.tv2));
        assertTrue(withdrawal.isFinishing());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TaskActivity);
    }

    @Test
    public void withdrawingLowersTheBalanceAndTheRecordShowsInTheProgressList() {
        // The balance is in fen: 1500 shows as 15.00.
        WithdrawalActivity withdrawal = readyToWithdraw("13800003333", 1500);
        User user = app.server.store().userByMobile("13800003333");
        assertEquals("15.00", AppDriver.text(withdrawal, R.id.tv_price));
        GridView amounts = (GridView) AppDriver.view(withdrawal, R.id.gridView1);

        // The amount at position 2 is refused against 15.00: the button turns into the low-balance
        // label, stops being clickable, and no screen starts.
        pick(amounts, 2);
        app.click(withdrawal, R.id.btn_tx);
        assertEquals("可提现余额不足", AppDriver.text(withdrawal, R.id.btn_tx));
        assertFalse(AppDriver.view(withdrawal, R.id.btn_tx).isClickable());
        assertNull(app.next());
        // the button comes back when the user leaves the screen and returns
        controller(withdrawal).pause().stop();
        comeBackTo(withdrawal);
        // Position 1 is the 10 yuan amount, as the dialog below confirms. A wrong password is
        // refused with a toast and the balance stays at 1500.
        pick(amounts, 1);
        app.click(withdrawal, R.id.btn_tx);
        AccountsPasswordActivity password = app.next(AccountsPasswordActivity.class);
        app.type(password, R.id.et_password, "000000");
        app.click(password, R.id.btn_apply);
        assertEquals("提现密码错误", AppDriver.toast());
        assertEquals(1500, user.balance());

        // The right password withdraws: 1500 minus 1000 fen leaves 500, one withdrawal is
        // recorded, and the dialog's tv2 closes the password screen.
        app.type(password, R.id.et_password, "111111");
        app.click(password, R.id.btn_apply);
        assertEquals("[提现10元申请已提交，预计1-3个工作日到账, 我知道了]", texts(dialog()));
        assertEquals(500, user.balance());
        assertEquals(1, user.withdrawals.size());
        app.click(dialog().findViewById(R.id.tv2));
        assertTrue(password.isFinishing());

        // Returning reloads the balance, now 5.00; the records list shows the 10.00 withdrawal as
        // under review.
        comeBackTo(withdrawal);
        assertEquals("5.00", AppDriver.text(withdrawal, R.id.tv_price));
        app.click(withdrawal, R.id.btn_more);
        AccountsWithdrawalsProgressActivity records = app.next(AccountsWithdrawalsProgressActivity.class);
        List<String> shown = AppDriver.texts(AppDriver.view(records, R.id.xListView1));
        // The message is the full list of texts shown, so a failure shows what the list held.
        assertTrue(shown.toString(), shown.contains("¥10.00") && shown.contains("审核中"));
    }

    @Test
    public void afterTheAmountsReloadTheHighlightedAmountIsTheOneWithdrawn() {
        // Picks an amount, then leaves and returns so the grid reloads. It finds which amount's
        // text carries the Bar_color highlight, and the withdrawal that follows must be of that
        // same amount.
        WithdrawalActivity withdrawal = readyToWithdraw("13800003344", 1500);
        GridView amounts = (GridView) AppDriver.view(withdrawal, R.id.gridView1);
        pick(amounts, 1);
        controller(withdrawal).pause().stop();
        comeBackTo(withdrawal);
        // If no amount is highlighted this stays null and the dialog text below can't match.
        String highlighted = null;
        for (int i = 0; i < amounts.getChildCount(); i++) {
            TextView amount = (TextView) amounts.getChildAt(i).findViewById(R.id.btn);
            // The highlight is recognised by text colour alone; if several amounts matched, the
            // last one found wins.
            if (amount.getCurrentTextColor() == withdrawal.getResources().getColor(R.color.Bar_color)) {
                highlighted = amount.getText().toString();
            }
        }
        app.click(withdrawal, R.id.btn_tx);
        AccountsPasswordActivity password = app.next(AccountsPasswordActivity.class);
        app.type(password, R.id.et_password, "111111");
        app.click(password, R.id.btn_apply);
        assertEquals("[提现" + highlighted + "元申请已提交，预计1-3个工作日到账, 我知道了]", texts(dialog()));
    }

    @Test
    public void bindingTheWeChatWalletHandsWeChatsAnswerOnToWeChatsServer() {
        // A new user gets the red packet dialog on login; its ok button leads to the WeChat wallet
        // page.
        app.loggedIn("13800004444");
        // a new user is offered the red packet for binding the WeChat wallet
        app.click(AppDriver.shown(Dialog_WX_Redpacket.class).findViewById(R.id.btn_ok));
        WeixinWalletContantActivity wallet = app.next(WeixinWalletContantActivity.class);
        // btn_que starts a WeChat sign-in; with WeChat not installed the app toasts, and the
        // screen on top is the one given WeChat's answer.
        app.click(wallet, R.id.btn_que);
        assertEquals("你没有装微信，请先装微信", AppDriver.toast());
        ActivityController<? extends Activity> waiting = top();

        // errCode -2 counts as a failed authorisation: nothing is asked of WeChat's server and a
        // toast reports the failure. errCode 0 with a code sends the token request.
        assertTrue(weChatAnswers(waiting, -2, null).isEmpty());
        assertEquals("微信授权失败", AppDriver.toast());
        assertTrue(weChatAnswers(waiting, 0, "wx-code-2").get(0)
                .startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?"));
    }

    @Test
    public void aPhoneIsBoundAtTheWithdrawGateWithTheSmsCode() {
        MainActivity main = app.loggedIn("13800005555");
        // an account made by a WeChat login: WeChat bound, no phone
        User user = app.server.store().userByMobile("13800005555");
        // An empty mobile and password make the gate ask for a phone first, even with WeChat
        // bound.
        user.mobile = "";
        user.pwd = "";
        user.openid = "wx-openid";
        user.unionid = "wx-unionid";
        app.click(tab(main, 4), R.id.layouts_list_tx);
        assertEquals("[暂不能提现, 为了账户安全，提现需要先绑定手机号, 绑定手机]", texts(dialog()));
        app.click(dialog().findViewById(R.id.tv2));

        MobileApproveActivity bind = app.next(MobileApproveActivity.class);
        assertEquals("绑定手机", AppDriver.text(bind, R.id.tv_title));
        app.type(bind, R.id.ed_mobile, "13900006666");
        // btn_get_code makes the stub server issue a code for that number, read back from the
        // store; the password typed becomes the account password.
        app.click(bind, R.id.btn_get_code);
        app.type(bind, R.id.et_mobile_pwd, "abc123");
        app.type(bind, R.id.ed_mobile_yanz, app.server.store().code("13900006666"));
        app.click(bind, R.id.btn_mobile_next);
        assertEquals("13900006666", user.mobile);
        assertEquals("abc123", user.pwd);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void verifyingThePhoneWithTheSmsCodePaysTheNewUserRedPacket() {
        MainActivity main = app.loggedIn("13800006666");
        User user = app.server.store().userByMobile("13800006666");
        // Tab 3 is the task hall. Its row button labelled for verifying opens
        // MobileApproveActivity titled for phone verification.
        Activity tasks = tab(main, 3);
        app.click(button(tasks, "去认证"));

        MobileApproveActivity verify = app.next(MobileApproveActivity.class);
        assertEquals("手机认证", AppDriver.text(verify, R.id.tv_title));
        app.type(verify, R.id.ed_mobile, "13800006666");
        app.click(verify, R.id.btn_get_code);
        String code = app.server.store().code("13800006666");
        // A wrong code is refused with a toast and pays nothing.
        app.type(verify, R.id.ed_mobile_yanz, "12345");
        app.click(verify, R.id.btn_mobile_next);
        assertEquals("验证码错误", AppDriver.toast());
        assertEquals(0, user.balance());

        // The right code credits 100 fen at once. The dialog showing it as 1.00 yuan appears only
        // after the task screen gets the finished screen's result.
        app.type(verify, R.id.ed_mobile_yanz, code);
        app.click(verify, R.id.btn_mobile_next);
        assertEquals(100, user.balance());
        assertTrue(verify.isFinishing());
        returnResult(tasks, verify);
        assertEquals("[获得新手红包, 1.00元, 开红包]", texts(dialog()));
    }

    @Test
    public void aForgottenWithdrawalPasswordIsResetWithTheSmsCode() {
        WithdrawalActivity withdrawal = readyToWithdraw("13800007777", 100);
        User user = app.server.store().userByMobile("13800007777");
        app.click(withdrawal, R.id.btn_tx);
        app.click(app.next(AccountsPasswordActivity.class), R.id.tv_forgerpassword);

        AccountsRetrievePassworActivity retrieve = app.next(AccountsRetrievePassworActivity.class);
        // The number is masked, keeping its first three and last four digits.
        assertEquals("138****7777", AppDriver.text(retrieve, R.id.tv_phone));
        app.click(retrieve, R.id.btn_code);
        String code = app.server.store().code("13800007777");
        // A wrong code is refused on next. Typing the right one marks it correct at once, before
        // any click.
        app.type(retrieve, R.id.et_code, "12345");
        app.click(retrieve, R.id.btn_next);
        assertEquals("验证码错误！", AppDriver.toast());
        app.type(retrieve, R.id.et_code, code);
        assertEquals("正确", AppDriver.text(retrieve, R.id.tv_codeok));
        app.click(retrieve, R.id.btn_next);

        AccountsReSetPassworActivity reset = app.next(AccountsReSetPassworActivity.class);
        app.type(reset, R.id.et_first_password, "222222");
        app.type(reset, R.id.et_second_password, "222222");
        app.click(reset, R.id.btn_sure);
        assertEquals("222222", user.withdrawPwd);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void mergingTheWeChatAccountIntoThePhoneAccountOpensTheRedPacketPage() {
        MainActivity main = app.loggedIn("13800008888");
        User phone = app.server.store().userByMobile("13800008888");
        // Credits are in fen: 200 on the phone account and 300 on the WeChat one, shown as 2.00
        // and 3.00, which sum to 500 after the merge.
        phone.credit("阅读奖励", 200);
        // the account an earlier WeChat login made, with coins of its own
        User weChat = app.server.store().newUser();
        weChat.unionid = "wx-unionid";
        weChat.openid = "wx-openid";
        weChat.credit("阅读奖励", 300);
        // WEIXINBANG's "merge" answer shows this dialog (reached only after WeChat's servers)
        new DialogMerge(tab(main, 4), "wx-unionid").show();
        app.click(dialog().findViewById(R.id.button2));

        MergeActivity merge = app.next(MergeActivity.class);
        assertEquals("3.00", AppDriver.text(merge, R.id.tv_wxmoney));
        assertEquals("2.00", AppDriver.text(merge, R.id.tv_Phonemoney));
        // Choosing the phone account is not enough; the agreement box must be ticked before the
        // merge goes through.
        app.click(merge, R.id.btn_phone);
        app.click(merge, R.id.btn_next_varify);
        assertEquals("请先同意账户合并", AppDriver.toast());
        app.click(merge, R.id.CheckBox1);
        app.click(merge, R.id.btn_next_varify);
        // The merge removes the WeChat account from the store and moves its unionid and balance
        // onto the phone account.
        assertNull(app.server.store().userByUid(weChat.uid));
        assertEquals(500, phone.balance());
        assertEquals("wx-unionid", phone.unionid);

        // a first login goes on to the red packet page
        RedPackageActivity red = app.next(RedPackageActivity.class);
        // The page loaded is the phone account's own, named by its uid under the app's domain.
        assertEquals(Constant.DOMAIN_NAME + "h5/red_package/" + phone.uid + ".html",
                shadowOf((WebView) AppDriver.view(red, R.id.webView1)).getLastLoadedUrl());
    }

    /** Logged in, WeChat bound (given), withdrawal password "111111" and real name set, the balance in fen. */
    private WithdrawalActivity readyToWithdraw(String mobile, long fen) {
        // The store fields are set after login, and the withdraw entry is clicked last so it finds
        // every gate passed.
        MainActivity main = app.loggedIn(mobile);
        User user = app.server.store().userByMobile(mobile);
        user.openid = "wx-openid";
        user.unionid = "wx-unionid";
        user.withdrawPwd = "111111";
        user.realName = "张三";
        user.credit("阅读奖励", fen);
        app.click(tab(main, 4), R.id.layouts_list_tx);
        return app.next(WithdrawalActivity.class);
    }

    private Activity tab(MainActivity main, int index) {
        // settabIndicator is static, so it switches the tab of the running main screen. settle
        // lets the switch finish before the embedded current activity is read.
        MainActivity.settabIndicator(index);
        app.settle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * WeChat's app answers a sign-in: it starts WXEntryActivity over the waiting screen, which comes
     * back; returns the addresses the app then asks of WeChat's servers (held back: they can't be had).
     */
    private List<String> weChatAnswers(final ActivityController<? extends Activity> waiting, int errCode, String code) {
        // The waiting screen is paused first, as if WeChat's app had come over it. The extras use
        // the WeChat SDK's auth-response keys, and WXEntryActivity must finish at once.
        waiting.pause();
        Intent answer = new Intent(AppDriver.app(), WXEntryActivity.class);
        answer.putExtra("_wxapi_baseresp_errcode", errCode);
        answer.putExtra("_wxapi_sendauth_resp_token", code);
        answer.putExtra("_wxapi_sendauth_resp_state", "wechat_sdk_demo");
        assertTrue(app.start(WXEntryActivity.class, answer).isFinishing());
        List<String> weChat = new ArrayList<String>();
        // withheld runs the resume and returns the URLs requested meanwhile. Only those on
        // WeChat's API host are kept, and settle then lets the screen handle the rest.
        for (String url : AppDriver.withheld(new Runnable() {
            @Override
            public void run() {
                waiting.resume();
            }
        })) {
            if (url.startsWith("https://api.weixin.qq.com/")) {
                weChat.add(url);
            }
        }
        app.settle();
        return weChat;
    }

    /** A finished screen's result goes back to the screen that started it for a result, as Android does. */
    private void returnResult(Activity caller, Activity finished) {
        // Passing the finished screen's own intent lets Robolectric find the request code it was
        // started with, so onActivityResult gets it together with the result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.settle();
    }

    private void pick(GridView amounts, int position) {
        // The position doubles as the item id. The child view must exist at that position, so only
        // amounts already laid out can be picked.
        amounts.performItemClick(amounts.getChildAt(position), position, position);
        app.settle();
    }

    /** The user comes back to a screen left open under others. */
    private void comeBackTo(Activity screen) {
        controller(screen).start().resume();
        app.settle();
    }

    private ActivityController<? extends Activity> controller(Activity screen) {
        // Matches controllers by identity; a screen not started through the driver fails the test.
        for (ActivityController<? extends Activity> c : app.screens) {
            if (c.get() == screen) {
                return c;
            }
        }
        throw new AssertionError(screen + " was not started");
    }

    /** The button showing a text (the task hall's rows). */
    private static View button(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches views by their text; the assertion demands exactly one match and names the text
        // if not.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    private ActivityController<? extends Activity> top() {
        // The last entry of app.screens.
        return app.screens.get(app.screens.size() - 1);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog d) {
        // Gives the dialog's texts as a list string such as [title, message, button], the form the
        // tests compare against.
        return AppDriver.texts(d.getWindow().getDecorView()).toString();
    }

    /** Waits (in real time) for a screen a background timer finishes. */
    private static void waitFinishing(Activity screen) throws InterruptedException {
        // At most 100 sleeps of 50 ms, about five seconds, which leaves room for a three-second
        // timer; the assert fails if the screen never finishes.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
    }
}
