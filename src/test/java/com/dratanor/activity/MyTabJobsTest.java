package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;

import com.dratanor.webactivity.ChartsActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Guide;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.User;
import stubserver.UserApi;

import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the "my" tab (MyActivity) and the screens it opens, from a new user's first start. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {
    private static final String PHONE = "13800001234";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A new user on the "my" tab. */
    private MyActivity myTab() {
        MainActivity main = app.loggedIn(PHONE);
        MainActivity.settabIndicator(4);
        app.settle();
        return (MyActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private User user() {
        return app.server.store().userByMobile(PHONE);
    }

    @Test
    public void myTabShowsTheAccountRefreshesOnPullAndOpensIncomeRankingAndLevel() {
        MyActivity my = myTab();
        assertEquals("0.00", AppDriver.text(my, R.id.tv_banlance));
        assertEquals("青铜会员", AppDriver.text(my, R.id.tv_members_my));
        // the one-yuan guide: shown once, by the main screen, not again here
        int guides = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            guides += d instanceof Dialog_Guide ? 1 : 0;
        }
        assertEquals(1, guides);

        user().credit("阅读奖励", 1234);
        app.pullDown(AppDriver.view(my, R.id.Scroll));
        app.advance(2000);
        assertEquals("12.34", AppDriver.text(my, R.id.tv_banlance));
        assertEquals("白银会员", AppDriver.text(my, R.id.tv_members_my));

        app.click(my, R.id.income_mx);
        EarningsActivity earnings = app.next(EarningsActivity.class);
        assertTrue(AppDriver.texts(earnings.getWindow().getDecorView()).toString(),
                AppDriver.texts(earnings.getWindow().getDecorView()).contains("阅读奖励"));

        app.click(my, R.id.rl_level);
        PrivilegeActivity privilege = app.next(PrivilegeActivity.class);
        assertEquals("白银会员", AppDriver.text(privilege, R.id.tv_level));

        app.click(my, R.id.incom_toals_ph);
        ChartsActivity charts = app.next(ChartsActivity.class);
        String url = shadowOf((WebView) AppDriver.view(charts, R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("h5/charts.html?device_id=" + Constant.SMI));
    }

    @Test
    public void theProfileSavesBirthdayAndIndustryOnTheServer() throws Exception {
        MyActivity my = myTab();
        app.click(my, R.id.image_user);
        PersonSettingActivity profile = app.next(PersonSettingActivity.class);

        app.click(profile, R.id.layout_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2000, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("2000-03-07", user().birthday);

        app.click(profile, R.id.layout_job);
        JobListActivity jobs = app.next(JobListActivity.class);
        android.widget.ListView list = (android.widget.ListView) AppDriver.view(jobs, R.id.xListview);
        list.performItemClick(null, 2, 0); // the second industry (row 0 is the list's header)
        app.back();
        assertEquals("2", user().occupation);
        assertEquals("教师", AppDriver.text(profile, R.id.textjob));
    }

    @Test
    public void messagesShowTheirCountReloadOnTheBroadcastOpenTheirPageAndStayOffline() throws Exception {
        MyActivity my = myTab();
        assertEquals(View.GONE, AppDriver.view(my, R.id.tv_hongdian).getVisibility()); // no messages
        app.click(my, R.id.img_left);
        MyMessageActivity messages = app.next(MyMessageActivity.class);
        assertEquals(0, rows(messages).size());

        // a notice arrives; the push receivers then send the "action" broadcast
        UserApi.notify(user(), UserApi.SYSTEM, "提现已到账");
        AppDriver.app().sendBroadcast(new Intent("action"));
        app.settle();
        assertEquals("[系统通知: 提现已到账 (1)]", rows(messages).toString());

        my = (MyActivity) ((MainActivity) app.back()).getLocalActivityManager().getCurrentActivity();
        assertEquals("1", AppDriver.text(my, R.id.tv_hongdian));

        // offline: the copy kept from the last load
        shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.click(my, R.id.img_left);
        messages = app.next(MyMessageActivity.class);
        assertEquals("[系统通知: 提现已到账 (1)]", rows(messages).toString());
        app.back();

        // online again: the row opens its page, which marks it read; back, the list reloads
        shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.click(my, R.id.img_left);
        messages = app.next(MyMessageActivity.class);
        ListView list = (ListView) AppDriver.view(messages, R.id.xlistView);
        list.performItemClick(null, 1, 0);
        AgreementWebviewtActivity page = app.next(AgreementWebviewtActivity.class);
        String url = shadowOf((WebView) AppDriver.view(page, R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("message.html?type=3&app=" + Constant.SMI));
        new URL(url).openStream().close(); // the page is shown
        app.back();
        assertEquals("[系统通知: 提现已到账]", rows(messages).toString());
        app.back();
        assertEquals(View.GONE, AppDriver.view(my, R.id.tv_hongdian).getVisibility());
    }

    @Test
    public void settingsSwitchPushClearTheCacheCheckTheVersionAndShowAboutAndTheAgreement() throws Exception {
        MyActivity my = myTab();
        File cached = new File(AppDriver.app().getCacheDir(), "pictures.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[40 * 1024]);
        out.close();
        app.click(my, R.id.img_shezhi);
        final SettingActivity settings = app.next(SettingActivity.class);

        // push off: a push opened now only brings the app's start back; on again: it opens its screen
        app.click(settings, R.id.image_push);
        assertTrue(AppDriver.app().getSharedPreferences("PUSH_SET", 0).getBoolean("isopen", false));
        assertEquals(SplashActivity.class.getName(), openPush("jianyi").getComponent().getClassName());
        app.click(settings, R.id.image_push);
        assertEquals(MyMessageActivity.class.getName(), openPush("jianyi").getComponent().getClassName());

        // the cache: its size, cleared, the size again; with nothing left, clearing again changes nothing
        assertTrue(AppDriver.text(settings, R.id.tv_cache), AppDriver.text(settings, R.id.tv_cache).endsWith("KB"));
        for (int clear = 0; clear < 2; clear++) {
            app.click(settings, R.id.layout_clear_cache);
            assertEquals("开始清理...", toast());
            app.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "清除成功".equals(toast());
                }
            });
            assertEquals("0K", AppDriver.text(settings, R.id.tv_cache));
            assertFalse(cached.exists());
        }

        app.click(settings, R.id.layout_version_information);
        assertEquals("已经是最新版本！", toast());

        app.click(settings, R.id.layout_about_me);
        OboutMeActivity about = app.next(OboutMeActivity.class);
        assertEquals("V1.0", AppDriver.text(about, R.id.tv_version));
        assertEquals(app.server.store().supportQq(), AppDriver.text(about, R.id.tv_QQ));
        app.back();

        app.click(settings, R.id.layout_agreement);
        AgreementWebviewtActivity agreement = app.next(AgreementWebviewtActivity.class);
        assertEquals(Constant.SCHOOL_HTML + Constant.AGREEMENT_HTML,
                shadowOf((WebView) AppDriver.view(agreement, R.id.webView1)).getLastLoadedUrl());
    }

    /** The JPush SDK tells the app a notification of this type was opened; the screen the app starts. */
    private Intent openPush(String type) {
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory("com.lornenex");
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\"}");
        AppDriver.app().sendBroadcast(push);
        app.settle();
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** The text of the last toast (the app's toasts have their own view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View view = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Each message row shown: "title: content (unread count when shown)". */
    private static List<String> rows(MyMessageActivity messages) {
        ListView list = (ListView) AppDriver.view(messages, R.id.xlistView);
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_content) != null) {
                TextView num = (TextView) row.findViewById(R.id.imagnumber);
                rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.tv_content)).getText()
                        + (num.getVisibility() == View.VISIBLE ? " (" + num.getText() + ")" : ""));
            }
        }
        return rows;
    }
}
