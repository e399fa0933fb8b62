/*
 * Robolectric tests of the account screens driven through AppDriver against the users, codes and
 * logins that app.server's store records. Each test creates its own users with user(), types into
 * and clicks the login, change-password and bind screens, and then checks toasts, which rows are
 * shown, the next screen and the server-side record. Splash starts are replayed with app.advance
 * to show what the saved login does on the next launch, and the WeChat tests stop at the request
 * to WeChat's server or inject a profile directly.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.DialogExitLogn;
import com.example.dratanor.Dialog_Password_Mistake;
import com.example.dratanor.ExitDialog;
import com.example.dratanor.WeiXinUserInfo;
import com.lornenex.AppDriver;
import com.lornenex.R;
import com.lornenex.wxapi.WXEntryActivity;
import com.my.getdata.GetWeiXinInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.User;

/**
 * The account jobs: log in with a password or an SMS code, reset the password, WeChat
 * login as far as it goes here, log out and exit. Start and registration: StartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver for every test, stopped in tearDown.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The store hands back the same User object it keeps, so later checks on logins and pwd see
     * the changes the app causes; an empty pwd makes a code-only account.
     */
    private User user(String phone, String pwd) {
        User u = app.server.store().newUser();
        u.mobile = phone;
        u.pwd = pwd;
        return u;
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and all of its ancestors are visible.
        return AppDriver.view(a, id).isShown();
    }

    @Test
    public void registrationRefusesABadNumberAShortPasswordAndAWrongCode() {
        New_LoginActivity login = app.toLoginScreen();
        // An invalid number is refused as soon as it is typed, and the password row stays hidden.
        app.type(login, R.id.et_phone, "10012345678");
        assertEquals("请输入正确手机号码 ", AppDriver.toast());
        assertFalse(shown(login, R.id.rl_password));

        app.type(login, R.id.et_phone, "13800001111");
        // An unknown valid number shows both the password row and the code row, with the hint
        // asking the user to set a password.
        assertTrue(shown(login, R.id.rl_password) && shown(login, R.id.rl_code));
        assertEquals("请设置密码", ((EditText) AppDriver.view(login, R.id.et_password)).getHint().toString());
        app.type(login, R.id.et_password, "12345");
        app.click(login, R.id.tv_code);
        assertEquals("密码不能低于6位数", AppDriver.toast());
        // The 5-character password is refused before any code is sent, so the store holds no code
        // for the number.
        assertNull(app.server.store().code("13800001111"));

        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.tv_code);
        String code = app.server.store().code("13800001111");
        // Once a code has been sent, the button counts down with "秒后重新获取".
        assertTrue(code != null && AppDriver.text(login, R.id.tv_code).endsWith("秒后重新获取"));
        // A wrong code that differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        app.type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        app.click(login, R.id.tv_login_phone);
        assertEquals("验证码错误", AppDriver.toast());
        // No new screen opens and no user is created after the wrong code.
        assertNull(app.next());
        assertNull(app.server.store().userByMobile("13800001111"));
    }

    @Test
    public void logInWithThePassword() {
        user("13800002222", "secret1");
        New_LoginActivity login = app.toLoginScreen();
        app.type(login, R.id.et_phone, "13800002222");
        // A known number with a password shows only the password row.
        assertTrue(shown(login, R.id.rl_password));
        assertFalse(shown(login, R.id.rl_code));
        app.type(login, R.id.et_password, "secret2");
        app.click(login, R.id.tv_login_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_Password_Mistake && dialog.isShowing());
        assertEquals("登录密码错误", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // 取消
        app.click(dialog.findViewById(R.id.tv_no));
        assertFalse(dialog.isShowing());

        app.type(login, R.id.et_password, "secret1");
        app.click(login, R.id.tv_login_phone);
        app.next(MainActivity.class);
        // A successful login keeps the number under "phonenum" in the PhoneLogin preferences.
        assertEquals("13800002222", AppDriver.app().getSharedPreferences("PhoneLogin", 0).getString("phonenum", ""));
    }

    @Test
    public void logInWithTheSmsCode() {
        // a WeChat user whose phone was checked without a password
        User u = user("13800003333", "");
        u.openid = "openid-3";
        New_LoginActivity login = app.toLoginScreen();
        app.type(login, R.id.et_phone, "13800003333");
        assertTrue(shown(login, R.id.rl_code));
        assertFalse(shown(login, R.id.rl_password));
        app.click(login, R.id.tv_code);
        app.type(login, R.id.et_code, app.server.store().code("13800003333"));
        app.click(login, R.id.tv_login_phone);
        app.next(MainActivity.class);
        // logins counts server-side logins: 1 after the code login.
        assertEquals(1, u.logins);
        // the next start logs in again with what the app kept
        app.start(SplashActivity.class);
        // The splash takes 2500 ms, then RSplashActivity takes 3500 ms; the automatic login on the
        // way to MainActivity raises the count to 2.
        app.advance(2500);
        app.next(RSplashActivity.class);
        app.advance(3500);
        app.next(MainActivity.class);
        assertEquals(2, u.logins);
    }

    @Test
    public void resetThePasswordFromTheWrongPasswordDialog() {
        User u = user("13800004444", "secret1");
        New_LoginActivity login = app.toLoginScreen();
        app.type(login, R.id.et_phone, "13800004444");
        app.type(login, R.id.et_password, "forgot");
        app.click(login, R.id.tv_login_phone);
        // 找回密码
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        New_ChangePasswordActivity change = app.next(New_ChangePasswordActivity.class);
        // The number is masked to its first three and last four digits.
        assertEquals("发送验证码到手机138****4444", AppDriver.text(change, R.id.tv_num));
        app.click(change, R.id.btn_code);
        app.type(change, R.id.et_code, app.server.store().code("13800004444"));
        app.type(change, R.id.et_password, "secret9");
        app.click(change, R.id.img_ok);
        app.next(MainActivity.class);
        // the old password fails now, the new one works
        assertEquals("secret9", u.pwd);
        assertEquals("secret9", AppDriver.app().getSharedPreferences("PhoneLogin", 0).getString("pwd", ""));
    }

    @Test
    public void resetThePasswordFromTheLoginScreenChecksTheAccountCodeAndPassword() {
        user("13800005555", "secret1");
        New_LoginActivity login = app.toLoginScreen();
        // The login controller's index is kept so that it can be resumed once the change screen
        // closes.
        int loginScreen = app.screens.size() - 1;
        app.click(login, R.id.tv_retrieve_password);
        // An empty number gets the same toast as an invalid one, and nothing opens.
        assertEquals("请输入正确手机号码 ", AppDriver.toast());
        assertNull(app.next());

        app.type(login, R.id.et_phone, "13800005555");
        app.click(login, R.id.tv_retrieve_password);
        New_ChangePasswordActivity change = app.next(New_ChangePasswordActivity.class);
        app.click(change, R.id.btn_code);
        String code = app.server.store().code("13800005555");
        app.type(change, R.id.et_password, "12345");
        app.type(change, R.id.et_code, code);
        app.click(change, R.id.img_ok);
        // A 5-character password is refused when img_ok is pressed, and a wrong code is refused
        // after that; the server's password stays "secret1".
        assertEquals("密码不能低于6位数", AppDriver.toast());
        app.type(change, R.id.et_password, "secret9");
        app.type(change, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        app.click(change, R.id.img_ok);
        assertEquals("验证码错误", AppDriver.toast());
        assertNull(app.next());
        assertEquals("secret1", app.server.store().userByMobile("13800005555").pwd);

        // back, and an unknown account: its own dialog, whose 快速登录 leads to the WeChat page
        app.click(change, R.id.img_fanhui);
        assertTrue(change.isFinishing());
        // The login screen is resumed by hand, as if it came back to the front after the change
        // screen finished.
        app.screens.get(loginScreen).resume();
        app.type(login, R.id.et_phone, "13800006666");
        app.click(login, R.id.tv_retrieve_password);
        change = app.next(New_ChangePasswordActivity.class);
        app.click(change, R.id.btn_code);
        // For a number with no account, asking for a code opens Dialog_Password_Mistake instead of
        // sending one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_Password_Mistake && dialog.isShowing());
        app.click(dialog.findViewById(R.id.tv_ok));
        app.next(New_BangWeChatActivity.class);
    }

    @Test
    public void weChatLogInGoesAsFarAsWeChatsServers() {
        New_LoginActivity login = app.toLoginScreen();
        // rl_switch hides the phone panel and shows the WeChat button.
        app.click(login, R.id.rl_switch);
        assertTrue(shown(login, R.id.rl_wx));
        assertFalse(shown(login, R.id.ll_phone));
        app.click(login, R.id.rl_wx);
        // This test installs no WeChat package, so the button only shows a toast.
        assertEquals("你没有装微信，请先装微信", ShadowToast.getTextOfLatestToast());

        // WeChat answers the sign-in request as the WeChat app would, through WXEntryActivity
        app.screens.get(app.screens.size() - 1).pause();
        Intent resp = new Intent(AppDriver.app(), WXEntryActivity.class);
        // The extras use the keys the SDK reads; errCode 0 makes WXEntryActivity keep the SendAuth
        // response in Constant.RESP and finish at once.
        resp.putExtra("_wxapi_baseresp_errcode", 0);
        resp.putExtra("_wxapi_sendauth_resp_token", "code-1");
        resp.putExtra("_wxapi_sendauth_resp_state", "wechat_sdk_demo");
        assertTrue(app.start(WXEntryActivity.class, resp).isFinishing());
        // WXEntryActivity's controller is the last one, so the login screen is the one before it.
        final int waiting = app.screens.size() - 2;
        // withheld returns the URLs the app asked for while the runnable ran, here while the login
        // screen resumes and takes the code.
        List<String> asked = AppDriver.withheld(new Runnable() {
            @Override
            public void run() {
                app.screens.get(waiting).resume();
            }
        });
        // the login screen asks WeChat's own server for the access token: the flow stops there
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constant.WEIXINAPPKEY));
        // The code from the "_wxapi_sendauth_resp_token" extra is passed on as the code parameter.
        assertTrue(asked.get(0).contains("&code=code-1&"));
    }

    @Test
    public void aNewWeChatUserBindsAPhone() {
        New_LoginActivity login = app.toLoginScreen();
        // the profile WeChat's userinfo would give
        WeiXinUserInfo profile = new WeiXinUserInfo();
        profile.setOpenid("openid-7");
        profile.setUnionid("unionid-7");
        profile.setNickname("小明");
        profile.setSex("1");
        profile.setProvince("广东");
        profile.setCity("深圳");
        profile.setCountry("中国");
        profile.setHeadimgurl("");
        GetWeiXinInfo info = new GetWeiXinInfo(login, 1);
        // The profile is set on GetWeiXinInfo directly and WXLogin is called, so no request goes
        // to WeChat.
        info.mWeiXinUserInfo = profile;
        info.WXLogin();
        app.settle();
        New_BangPhoneActivity bang = app.next(New_BangPhoneActivity.class);
        // The server creates the user under the unionid and openid with an empty mobile, which
        // leads to the bind-phone screen.
        User u = app.server.store().userByWeixin("unionid-7", "openid-7");
        assertEquals("", u.mobile);

        app.type(bang, R.id.et_phone, "13800007777");
        app.type(bang, R.id.et_password, "secret7");
        app.click(bang, R.id.tv_code);
        app.type(bang, R.id.et_code, app.server.store().code("13800007777"));
        app.click(bang, R.id.tv_login_phone);
        app.next(MainActivity.class);
        // Binding fills in mobile and pwd on that same user record.
        assertEquals("13800007777", u.mobile);
        assertEquals("secret7", u.pwd);
    }

    @Test
    public void logOutFromTheSettings() {
        MainActivity main = app.loggedIn("13800008888");
        // Tab 4 is clicked with performClick, then app.settle lets it switch before the current
        // activity is read.
        MainActivity.mTabHost.getTabWidget().getChildTabViewAt(4).performClick();
        app.settle();
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        app.click(my, R.id.img_shezhi);
        SettingActivity settings = app.next(SettingActivity.class);
        app.click(settings, R.id.layout_exitlogn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogExitLogn && dialog.isShowing());
        // 退出登录
        app.click(dialog.findViewById(R.id.button2));
        app.next(New_LoginActivity.class);
        // Logging out finishes both Settings and the main screen and empties the PhoneLogin
        // preferences.
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertTrue(AppDriver.app().getSharedPreferences("PhoneLogin", 0).getAll().isEmpty());
        // The DEVICID2 value under ZHUYUMING must equal Constant.SMI after logging out.
        assertEquals(AppDriver.app().getSharedPreferences(Constant.ZHUYUMING, 0).getString(Constant.DEVICID2, ""), Constant.SMI);
        // the next start no longer logs in
        app.start(SplashActivity.class);
        app.advance(2500);
        // With nothing saved, the splash leads to the login screen after 2500 ms.
        app.next(New_LoginActivity.class);
    }

    @Test
    public void theHomeTabsBackKeyAsksBeforeExiting() {
        MainActivity main = app.loggedIn("13800009999");
        // Only the key-down event is sent; it is enough to show the exit dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        // 再看看
        app.click(dialog.findViewById(R.id.button1));
        assertFalse(dialog.isShowing());
        // Closing the dialog with "再看看" leaves the main screen running.
        assertFalse(main.isFinishing());
    }
}
