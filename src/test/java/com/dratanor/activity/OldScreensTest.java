/*
 * Each test walks one or more screens through a fresh AppDriver under Robolectric, then checks
 * what the screens show and what the stub server's store holds. A screen is launched directly with
 * start, which packs string extras into its intent. The driver then types, clicks and settles the
 * looper, and next asserts which screen was started after that. Accounts are seeded by writing
 * User records straight into the store, and they are read back with userByMobile. The get and post
 * helpers talk plain HTTP to the stub server's URLs for pages that a WebView would load.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanor.fenleilan.BlankFragment;
import com.dratanor.model.TopStory;
import com.dratanor.webactivity.ActuallySeeFeedbackActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.Message_SonActivity;
import com.dratanor.webactivity.RecordActivity;
import com.dratanor.webactivity.RedPackageActivity;
import com.dratanor.webactivity.WebViewActivity;
import com.example.dratanor.CommonProgressDialog;
import com.example.dratanor.Constant;
import com.example.dratanor.DownLoadManager;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.VersionUpdataDialog2;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import stubserver.User;

/** The screens of the older version that no current screen starts, each started as Android does. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * Holds the stub server and the device state for one test; it is built in setUp and stopped in
     * tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver per test, so users, codes and versions set in one test start afresh in the
        // next, as far as AppDriver rebuilds them.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stops the driver after every test, including a failed one, since JUnit runs @After
        // either way.
        app.stop();
    }

    /**
     * Extras are read as key/value pairs: ("Phone", "13900000002") puts one extra, and an odd
     * trailing key is dropped because the loop needs i + 1 < length. A null value still goes in as
     * a null String extra, which oldWebPages relies on.
     */
    private <A extends Activity> A start(Class<A> cls, String... extras) {
        Intent intent = new Intent(AppDriver.app(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return app.start(cls, intent);
    }

    /** An account the server already has (registered earlier, on another device). */
    private User account(String phone, String pwd) {
        // The user is created in the store only, not through any screen, so the device holds no
        // login for it.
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
        // The code is read from the store after the screen has asked for it, so the typed value
        // matches what the server issued for this number.
        app.type(next, R.id.ed_reg_yanz, app.server.store().code("13900000001"));
        app.type(next, R.id.ed_reg_mima, "secret1");
        app.click(next, R.id.btn_next_reg);
        // next fails unless this screen was the one started, so registering ends here rather than
        // on the main screen.
        app.next(RedPackageActivity.class);
        assertEquals("secret1", app.server.store().userByMobile("13900000001").pwd);

        // the old login: the start page, the phone number, then the password
        LoginActivity login = start(LoginActivity.class);
        // Robolectric has no WeChat installed, so the WeChat button can only show its "install
        // WeChat" toast.
        app.click(login, R.id.btn_wx);
        assertEquals("你没有装微信，请先装微信", ShadowToast.getTextOfLatestToast());
        app.click(login, R.id.rl_sj);
        // Lets 200 ms of clock time pass before the phone-number screen is looked for.
        app.advance(200);
        WeiXinLoginAcitivity phone = app.next(WeiXinLoginAcitivity.class);
        app.type(phone, R.id.editText1, "13900000001");
        app.click(phone, R.id.button2);
        PhongLoginsActivity pwd = app.next(PhongLoginsActivity.class);
        app.type(pwd, R.id.login_num_pwd, "secret1");
        app.click(pwd, R.id.btn_next_login);
        app.next(RedPackageActivity.class);
        // A password login leaves phonelogin = true in the PhoneLogin preferences; the logout test
        // checks that this file is emptied again.
        assertTrue(getPrefs("PhoneLogin").getBoolean("phonelogin", false));
    }

    @Test
    public void oldPhoneScreenRegistersANewNumberStraightAway() {
        // toLoginScreen runs first, before the phone screen is started.
        app.toLoginScreen();
        WeiXinLoginAcitivity phone = start(WeiXinLoginAcitivity.class);
        app.type(phone, R.id.editText1, "13900000021");
        app.click(phone, R.id.button2);
        app.next(MainActivity.class);
        // A number unknown to the server goes straight to the main screen, and the server stores
        // 123456 as its password.
        assertEquals("123456", app.server.store().userByMobile("13900000021").pwd);
    }

    @Test
    public void oldPasswordRecovery() {
        account("13900000002", "oldpwd1");
        // three steps: the number, the code, the new password twice
        ForgotpasswordActivity one = start(ForgotpasswordActivity.class, "Phone", "13900000002");
        // Here the number comes in as the "Phone" extra, with a capital P, instead of being typed.
        app.click(one, R.id.btn_reg_next);
        Forgotpassword2Activity two = app.next(Forgotpassword2Activity.class);
        // button1 asks for the code, which must happen before code() can return one for this
        // number.
        app.click(two, R.id.button1);
        app.type(two, R.id.et_register_code, app.server.store().code("13900000002"));
        app.click(two, R.id.btn_reg_next);
        Forgotpassword3Activity three = app.next(Forgotpassword3Activity.class);
        app.type(three, R.id.EditText01, "newpwd1");
        // Differs from the first entry only in case, so the mismatch toast shows and
        // assertNull(app.next()) proves no screen was started.
        app.type(three, R.id.EditText02, "NewPwd1");
        app.click(three, R.id.btn_reg_next);
        assertEquals("两次密码不一致，请重新输入", AppDriver.toast());
        assertNull(app.next());
        app.type(three, R.id.EditText02, "newpwd1");
        app.click(three, R.id.btn_reg_next);
        app.next(New_LoginActivity.class);
        assertEquals("newpwd1", app.server.store().userByMobile("13900000002").pwd);

        // "forgot password" on the old login screen: the code and the new password on one screen
        account("13900000012", "oldpwd2");
        // This screen takes the number as a lowercase "phone" extra, unlike
        // ForgotpasswordActivity.
        PhongLoginsActivity login = start(PhongLoginsActivity.class, "phone", "13900000012");
        app.click(login, R.id.textView6);
        PhoneRegisterNextActivity reset = app.next(PhoneRegisterNextActivity.class);
        // The registration step-two screen is reused, and its title shows that it opened in
        // recovery mode.
        assertEquals("找回密码", AppDriver.text(reset, R.id.tv_title));
        app.type(reset, R.id.ed_reg_yanz, app.server.store().code("13900000012"));
        app.type(reset, R.id.ed_reg_mima, "newpwd2");
        app.click(reset, R.id.btn_next_reg);
        app.next(New_LoginActivity.class);
        assertEquals("newpwd2", app.server.store().userByMobile("13900000012").pwd);
    }

    @Test
    public void oldWithdrawalPasswordScreens() {
        app.loggedIn("13900000003");
        // the "me" tab keeps the phone number the password screens read
        MainActivity.settabIndicator(4);
        app.settle();
        // the code to the phone, then the withdrawal password twice
        SetLoginPwd code = start(SetLoginPwd.class, "phone", "13900000003");
        // The code must be requested before it is read from the store, as in the registration
        // flow.
        app.click(code, R.id.button_getcode);
        app.type(code, R.id.et_pwd_code, app.server.store().code("13900000003"));
        app.click(code, R.id.btn_setpwd_next);
        SetPwdActivity set = app.next(SetPwdActivity.class);
        app.type(set, R.id.et_first_password, "888888");
        app.type(set, R.id.et_second_password, "888888");
        app.click(set, R.id.btn_sure);
        app.next(MainActivity.class);
        // The withdrawal password is kept in its own field, apart from the login password.
        assertEquals("888888", app.server.store().userByMobile("13900000003").withdrawPwd);

        // changing it starts with the old one
        SetingWithdrawONEActivity old = start(SetingWithdrawONEActivity.class);
        app.type(old, R.id.ed_oldpassword, "888888");
        app.click(old, R.id.btn_next);
        // Typing the current withdrawal password is enough to move on to the second step.
        app.next(SetingWithdrawTWOActivity.class);
    }

    @Test
    public void oldAccountScreenShowsTheBindingsAndLogsOut() {
        app.loggedIn("13900000004");
        PersonalActivity personal = start(PersonalActivity.class, "phone", "13900000004");
        // The three labels come from the account: a phone is bound, WeChat is not, and no
        // withdrawal password is set.
        assertEquals("已绑定", AppDriver.text(personal, R.id.tv_banPhone));
        assertEquals("未绑定", AppDriver.text(personal, R.id.tv_weixinwallet));
        assertEquals("未设置", AppDriver.text(personal, R.id.tv_xiugaimima));
        app.click(personal, R.id.layout_exitlogn);
        // Logging out asks first; button2 of the latest dialog confirms it.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        app.next(WeiXinLoginAcitivity.class);
        // Logging out removes every key from PhoneLogin, not just phonelogin.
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
        // The account is now found under the new number; the following steps edit this same store
        // object.
        assertTrue(me != null);

        // a WeChat account (WeChat itself can't be had here) binds a free number in two steps
        me.mobile = "";
        // Blank login fields plus an openid make the record look like a WeChat-only account; the
        // store object is changed directly, not through the server API.
        me.pwd = "";
        me.openid = "wx-13900000005";
        // Started with no extras, the screen is in bind mode and moves to a second step.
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
        // The bind writes the number into the same store object, so me reflects it without a new
        // lookup.
        assertEquals("13900000007", me.mobile);

        // a number of another account that has money: verified with its code and password, then merged
        account("13900000008", "secret8").credit("阅读", 500);
        // The mobile is cleared again so the screen is back in bind mode, this time for a number
        // that belongs to a funded account.
        me.mobile = "";
        bind = start(BangPhongActivitys.class);
        app.type(bind, R.id.et_b_phone, "13900000008");
        app.click(bind, R.id.btn_b_next);
        // Because that account has a balance, a dialog offers to verify it; button_approve2
        // accepts.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_approve2));
        PhoneApproveActivity approve = app.next(PhoneApproveActivity.class);
        app.click(approve, R.id.btn_getcode);
        app.type(approve, R.id.ed_verify, app.server.store().code("13900000008"));
        app.type(approve, R.id.ed_pwd, "secret8");
        app.click(approve, R.id.btn_next_verify);
        // Verifying with the other account's code and password leads to the merge screen.
        app.next(MergeActivity.class);
    }

    @Test
    public void oldWithdrawScreen() {
        app.loggedIn("13900000010");
        // Credits the account with 1000 under 阅读, enough for the 10 yuan option.
        app.server.store().userByMobile("13900000010").credit("阅读", 1000);
        AccountsWithdrawalsActivity withdraw = start(AccountsWithdrawalsActivity.class);
        // The first option's label names a 10 yuan withdrawal.
        assertEquals("财神道10元现金提现", AppDriver.text(withdraw, R.id.tv_jiner1));
        // 10 yuan: the phone is bound, the balance is enough, WeChat is not bound yet
        app.click(withdraw, R.id.btn_shi);
        assertEquals("您还未绑定微信", ShadowToast.getTextOfLatestToast());
        // After the toast, the screen sends the user to bind WeChat.
        app.next(WeixinWalletContantActivity.class);
        // the success screen takes the amount off the balance the withdraw screen holds
        app.click(start(WithdrawalsSuccessActivity.class, "selectmoney", "10"), R.id.btn_ok);
        app.click(withdraw, R.id.btn_shi);
        // The second 10 yuan attempt on the same screen is now refused for lack of balance.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldMessageScreens() {
        app.loggedIn("13900000011");
        // Started through the driver's own start, with no extras.
        ActuallySeeFeedbackActivity feedback = app.start(ActuallySeeFeedbackActivity.class);
        app.type(feedback, R.id.textarea, "文章打不开");
        app.click(feedback, R.id.btn_sure);

        FeedbackRecordActivity record = start(FeedbackRecordActivity.class);
        // The feedback just sent appears in the record list, so the send reached the server.
        assertTrue(AppDriver.texts(record.getWindow().getDecorView()).contains("文章打不开"));

        // the old message centre, opened on its message tab as the push receivers ask
        NoteListActivity notes = start(NoteListActivity.class, "Push", "Push");
        ListView list = (ListView) AppDriver.view(notes, R.id.listNote);
        // Clicks row 0 with the view its adapter builds, as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MessageActivity messages = app.next(MessageActivity.class);
        // The reply text echoes the feedback sent above.
        assertTrue(AppDriver.texts(messages.getWindow().getDecorView()).contains("您的反馈已收到，我们会尽快处理：文章打不开"));
    }

    @Test
    public void oldWebPages() throws Exception {
        app.loggedIn("13900000013");
        String[][] pages = {
            // screen, its htmlUrl extra (none: the screen builds its address), what its page shows
            {"com.dratanor.webactivity.SignActivity", "", "还没有签到记录"},
            {"com.dratanor.webactivity.SchoolActivity", "", "学堂"},
            {"com.dratanor.webactivity.Notice_detailActivity", "message.html?type=3&app=", "系统通知"},
            {"com.dratanor.webactivity.RecordActivity", "", "分享记录"},
        };
        for (String[] p : pages) {
            @SuppressWarnings("unchecked")
            Activity a = start((Class<? extends Activity>) Class.forName(p[0]), "htmlUrl", p[1].isEmpty() ? null : Constant.DOMAIN_NAME + p[1] + Constant.SMI);
            String url = shadowOf((WebView) AppDriver.view(a, R.id.webView1)).getLastLoadedUrl();
            // Fetches the URL the WebView was given and checks the page body; the failure message
            // names the screen and the URL.
            assertTrue(p[0] + " " + url, get(url).contains(p[2]));
        }
        // an article shared earlier: its row on the record page opens the article
        post("Article/count_share", "device_id=" + Constant.SMI + "&id=" + app.server.store().articles().get(0).optString("id"));
        RecordActivity record = start(RecordActivity.class);
        WebView web = (WebView) AppDriver.view(record, R.id.webView1);
        String page = get(shadowOf(web).getLastLoadedUrl());
        // Cuts the JSON array out of the page script: the text after "var items = " (12
        // characters) and before ";</script>".
        String items = page.substring(page.indexOf("var items = ") + 12, page.indexOf(";</script>"));
        Object bridge = shadowOf(web).getJavascriptInterface("article");
        Method startFunction = bridge.getClass().getMethod("startFunction", String.class);
        startFunction.setAccessible(true);
        // Calls the page's "article" bridge as its script would, passing the first row's JSON;
        // setAccessible lets the method be invoked even if the bridge class is not public.
        startFunction.invoke(bridge, new JSONArray(items).getJSONObject(0).toString());
        app.settle();
        // Opening a row starts the article's web screen.
        app.next(WebViewActivity.class);
    }

    @Test
    public void oldListScreens() {
        app.loggedIn("13900000014");
        User me = app.server.store().userByMobile("13900000014");
        User myDisciple = account("13900000015", "secret5");
        // Builds a two-level chain: the 15 account under me, and the 16 account under the 15
        // account.
        myDisciple.pid = me.uid;
        account("13900000016", "secret6").pid = myDisciple.uid;

        // the old invite screen: its two pages
        DiscipleActivity disciple = start(DiscipleActivity.class);
        app.click(disciple, R.id.disciple_rl);
        // Clicking disciple_rl switches pages, which shows that page's underline.
        assertEquals(View.VISIBLE, AppDriver.view(disciple, R.id.disciple_tv_underline).getVisibility());
        MyDiscipleActivity mine = start(MyDiscipleActivity.class);
        // Only the direct disciple counts here, so the total is 1, not 2.
        assertEquals("1", AppDriver.text(mine, R.id.tv_disciple_num));
        // the row counts the disciple's own disciples
        ListView rows = (ListView) AppDriver.view(mine, R.id.xlv_article);
        // The 16 account gives the disciple's row its one grand-disciple.
        assertEquals("(带来1个徒孙)", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_tusun)).getText().toString());

        // the rankings: an article of each list opens
        ListActivity rankings = start(ListActivity.class);
        for (int page = 0; page < 2; page++) {
            // Page 0 is the share ranking and page 1 the reading ranking; each fragment is read by
            // the same index.
            app.click(rankings, page == 0 ? R.id.ll_share : R.id.ll_reading);
            ListView list = (ListView) rankings.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.xlv_article);
            // Clicks position 1 with no view, then expects the article screen.
            list.performItemClick(null, 1, 0);
            app.next(WebViewActivity.class);
        }

        // the industry list gives the chosen industry back
        JobListActivity jobs = start(JobListActivity.class);
        ListView list = (ListView) AppDriver.view(jobs, R.id.xListview);
        list.performItemClick(null, 1, 0);
        // Clicking position 1 finishes the list with 学生 as the jobname result.
        assertEquals("学生", shadowOf(jobs).getResultIntent().getStringExtra("jobname"));

        // the native school page opens an answer
        SchoolActivity school = start(SchoolActivity.class);
        app.click(school, R.id.new_rl1);
        // Clicking the first item shows its answer text.
        assertEquals(View.VISIBLE, AppDriver.view(school, R.id.new_tv1).getVisibility());

        // the old banner page shows its caption and opens its link
        BlankFragment banner = new BlankFragment();
        // The story carries a school link and its caption.
        banner.setTopStory(new TopStory(Constant.DOMAIN_NAME + "school/", "新手必读", null, "0", "", ""));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The fragment is hosted in a plain FragmentActivity; settle runs the queued commit so
        // that its view exists.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commit();
        app.settle();
        assertEquals("新手必读", ((TextView) banner.getView().findViewById(R.id.tv_content)).getText().toString());
        app.click(banner.getView().findViewById(R.id.img_pager));
        // Clicking the picture opens the story's link in the agreement web screen.
        app.next(AgreementWebviewtActivity.class);
    }

    @Test
    public void oldUpdateCheck() throws Exception {
        // two screens with nothing to do but show: the old main screen's tab host base, an empty page
        start(BaseActivity.class);
        start(Message_SonActivity.class);
        // A newer version on the server makes checkVersion offer an update.
        app.server.store().setLatestVersion("1.1");
        final List<Integer> said = new ArrayList<Integer>();
        // Records each message's what value that the update check sends back.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                said.add(msg.what);
            }
        };
        DownLoadManager.getDefaultDownLoadManager(start(LoginActivity.class)).checkVersion(1, 1, null, handler);
        app.settle();
        // not a forced update (5), the newest version kept, the offer shown
        assertEquals(Arrays.asList(5), said);
        // The newest version is stored under APP_New.
        assertEquals("1.1", SP_Utils.readURL(AppDriver.app(), "APP_New"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionUpdataDialog2);

        // a forced update on WiFi downloads at once; with no storage to save it in, the
        // download fails and its progress dialog goes away
        app.server.store().setOldestVersion("1.1");
        // Reports an active WiFi connection, which the forced update needs before it downloads at
        // once.
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownLoadManager.getDefaultDownLoadManager(start(LoginActivity.class)).checkVersion(1, 1, null, handler);
        app.settle();
        final Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof CommonProgressDialog);
        // Waits until the progress dialog is dismissed by the failed download.
        app.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !download.isShowing();
            }
        });
    }

    /**
     * Reads the whole body as UTF-8; HttpURLConnection throws from getInputStream on an error
     * status, which fails the test.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /**
     * setDoOutput turns the request into a POST; form is sent as given, without any encoding, and
     * opening the input stream completes the exchange.
     */
    private static void post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.URL_INDEX + action).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        c.getInputStream().close();
    }

    private static SharedPreferences getPrefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return AppDriver.app().getSharedPreferences(name, 0);
    }
}
