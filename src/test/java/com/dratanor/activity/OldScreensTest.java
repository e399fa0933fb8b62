package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dratanor.webactivity.RedPackageActivity;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

/** Issue 14: the screens of the older version that no current screen starts, each started as Android does. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private <A extends Activity> A start(Class<A> cls, String... extras) {
        Intent intent = new Intent(AppDriver.app(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return app.start(cls, intent);
    }

    /** An account the server already has (registered earlier, on another device). */
    private User account(String phone, String pwd) {
        User u = app.server.store().newUser();
        u.mobile = phone;
        u.pwd = pwd;
        return u;
    }

    @Test
    public void oldRegistrationThenOldLogin() {
        PhoneRegisterActivity reg = start(PhoneRegisterActivity.class);
        app.type(reg, R.id.et_register_phone, "13900000001");
        app.click(reg, R.id.btn_reg_next);
        // step two sends the code by itself
        PhoneRegisterNextActivity next = app.next(PhoneRegisterNextActivity.class);
        app.type(next, R.id.ed_reg_yanz, app.server.store().code("13900000001"));
        app.type(next, R.id.ed_reg_mima, "secret1");
        app.click(next, R.id.btn_next_reg);
        app.next(RedPackageActivity.class);
        assertEquals("secret1", app.server.store().userByMobile("13900000001").pwd);

        // the old login: the start page, the phone number, then the password
        LoginActivity login = start(LoginActivity.class);
        app.click(login, R.id.rl_sj);
        app.advance(200);
        WeiXinLoginAcitivity phone = app.next(WeiXinLoginAcitivity.class);
        app.type(phone, R.id.editText1, "13900000001");
        app.click(phone, R.id.button2);
        PhongLoginsActivity pwd = app.next(PhongLoginsActivity.class);
        app.type(pwd, R.id.login_num_pwd, "secret1");
        app.click(pwd, R.id.btn_next_login);
        app.next(RedPackageActivity.class);
        assertTrue(getPrefs("PhoneLogin").getBoolean("phonelogin", false));
    }

    @Test
    public void oldPasswordRecovery() {
        account("13900000002", "oldpwd1");
        // three steps: the number, the code, the new password twice
        ForgotpasswordActivity one = start(ForgotpasswordActivity.class, "Phone", "13900000002");
        app.click(one, R.id.btn_reg_next);
        Forgotpassword2Activity two = app.next(Forgotpassword2Activity.class);
        app.click(two, R.id.button1);
        app.type(two, R.id.et_register_code, app.server.store().code("13900000002"));
        app.click(two, R.id.btn_reg_next);
        Forgotpassword3Activity three = app.next(Forgotpassword3Activity.class);
        app.type(three, R.id.EditText01, "newpwd1");
        app.type(three, R.id.EditText02, "newpwd1");
        app.click(three, R.id.btn_reg_next);
        app.next(New_LoginActivity.class);
        assertEquals("newpwd1", app.server.store().userByMobile("13900000002").pwd);

        // "forgot password" on the old login screen: the code and the new password on one screen
        account("13900000012", "oldpwd2");
        PhongLoginsActivity login = start(PhongLoginsActivity.class, "phone", "13900000012");
        app.click(login, R.id.textView6);
        PhoneRegisterNextActivity reset = app.next(PhoneRegisterNextActivity.class);
        assertEquals("找回密码", AppDriver.text(reset, R.id.tv_title));
        app.type(reset, R.id.ed_reg_yanz, app.server.store().code("13900000012"));
        app.type(reset, R.id.ed_reg_mima, "newpwd2");
        app.click(reset, R.id.btn_next_reg);
        app.next(New_LoginActivity.class);
        assertEquals("newpwd2", app.server.store().userByMobile("13900000012").pwd);
    }

    @Test
    public void oldWithdrawalPasswordScreens() {
        MainActivity main = app.loggedIn("13900000003");
        MainActivity.settabIndicator(4);
        app.settle();
        // the code to the phone, then the withdrawal password twice
        SetLoginPwd code = start(SetLoginPwd.class, "phone", "13900000003");
        app.click(code, R.id.button_getcode);
        app.type(code, R.id.et_pwd_code, app.server.store().code("13900000003"));
        app.click(code, R.id.btn_setpwd_next);
        SetPwdActivity set = app.next(SetPwdActivity.class);
        app.type(set, R.id.et_first_password, "888888");
        app.type(set, R.id.et_second_password, "888888");
        app.click(set, R.id.btn_sure);
        app.next(MainActivity.class);
        assertEquals("888888", app.server.store().userByMobile("13900000003").withdrawPwd);

        // changing it starts with the old one
        SetingWithdrawONEActivity old = start(SetingWithdrawONEActivity.class);
        app.type(old, R.id.ed_oldpassword, "888888");
        app.click(old, R.id.btn_next);
        app.next(SetingWithdrawTWOActivity.class);
    }

    @Test
    public void oldAccountScreenShowsTheBindingsAndLogsOut() {
        app.loggedIn("13900000004");
        PersonalActivity personal = start(PersonalActivity.class, "phone", "13900000004");
        assertEquals("已绑定", AppDriver.text(personal, R.id.tv_banPhone));
        assertEquals("未绑定", AppDriver.text(personal, R.id.tv_weixinwallet));
        assertEquals("未设置", AppDriver.text(personal, R.id.tv_xiugaimima));
        app.click(personal, R.id.layout_exitlogn);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        app.next(WeiXinLoginAcitivity.class);
        assertTrue(getPrefs("PhoneLogin").getAll().isEmpty());
    }

    @Test
    public void oldPhoneBindingScreens() {
        app.loggedIn("13900000005");
        // a bound phone is changed for another number
        BangPhongActivitys change = start(BangPhongActivitys.class, "type", "已绑定", "mobile", "13900000005");
        app.type(change, R.id.editText1, "13900000006");
        app.click(change, R.id.button2);
        app.type(change, R.id.editText2, app.server.store().code("13900000006"));
        app.click(change, R.id.button1);
        app.next(PersonSettingActivity.class);
        User me = app.server.store().userByMobile("13900000006");
        assertTrue(me != null);

        // a WeChat account (WeChat itself can't be had here) binds a free number in two steps
        me.mobile = "";
        me.pwd = "";
        me.openid = "wx-13900000005";
        BangPhongActivitys bind = start(BangPhongActivitys.class);
        app.type(bind, R.id.et_b_phone, "13900000007");
        app.click(bind, R.id.btn_b_next);
        BangPhongNextActivitys next = app.next(BangPhongNextActivitys.class);
        app.click(next, R.id.btn_band_code);
        app.type(next, R.id.ed_bang_yanz, app.server.store().code("13900000007"));
        app.type(next, R.id.ed_bang_pwd1, "secret7");
        app.type(next, R.id.ed_bang_pwd2, "secret7");
        app.click(next, R.id.btn_band_next);
        app.next(MainActivity.class);
        assertEquals("13900000007", me.mobile);

        // a number of another account that has money: verified with its code and password, then merged
        account("13900000008", "secret8").credit("阅读", 500);
        me.mobile = "";
        bind = start(BangPhongActivitys.class);
        app.type(bind, R.id.et_b_phone, "13900000008");
        app.click(bind, R.id.btn_b_next);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_approve2));
        PhoneApproveActivity approve = app.next(PhoneApproveActivity.class);
        app.click(approve, R.id.btn_getcode);
        app.type(approve, R.id.ed_verify, app.server.store().code("13900000008"));
        app.type(approve, R.id.ed_pwd, "secret8");
        app.click(approve, R.id.btn_next_verify);
        app.next(MergeActivity.class);
    }

    private static android.content.SharedPreferences getPrefs(String name) {
        return AppDriver.app().getSharedPreferences(name, 0);
    }
}
