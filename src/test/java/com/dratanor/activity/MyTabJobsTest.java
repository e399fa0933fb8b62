/*
 * Robolectric tests of the "my" tab and the screens it opens: account, profile, messages,
 * settings, updates, sharing the invite link, feedback and contact buttons. Each test starts a
 * fresh AppDriver, logs in one phone number and checks the stub server's user record after UI
 * actions. myTab() reaches the tab through MainActivity's static tab switch. openPush sends the
 * JPush "opened" broadcast and returns the screen the app starts. install() makes the shadow
 * package manager report an app, and rows() renders the message list as text.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.dratanor.webactivity.ActuallySeeFeedbackActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.ChartsActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.InstructionsActivity;
import com.dratanor.webactivity.School_WebActivity;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Forced_Update;
import com.example.dratanor.Dialog_Guide;
import com.example.dratanor.SP_Utils;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.User;
import stubserver.UserApi;

/** The "my" tab (MyActivity) and the screens it opens, from a new user's first start. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {
    /**
     * Logs in and finds the matching user in the server store.
     */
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
        // The tab switch is settled before the local activity manager is asked for its current
        // activity.
        MainActivity.settabIndicator(4);
        app.settle();
        return (MyActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private User user() {
        // Looked up each time, so fields such as birthday and feedback reflect the server's latest
        // writes.
        return app.server.store().userByMobile(PHONE);
    }

    /**
     * A credit of 1234 hundredths shows as "12.34" after the pull refresh, and the level changes
     * from bronze to silver. The test also checks that the guide dialog was shown exactly once
     * across all shown dialogs.
     */
    @Test
    public void myTabShowsTheAccountRefreshesOnPullAndOpensIncomeRankingAndLevel() {
        MyActivity my = myTab();
        assertEquals("0.00", AppDriver.text(my, R.id.tv_banlance));
        assertEquals("青铜会员", AppDriver.text(my, R.id.tv_members_my));
        assertEquals(View.VISIBLE, AppDriver.view(my, R.id.rl1).getVisibility()); // the banners
        // the one-yuan guide: shown once, by the main screen, not again here
        int guides = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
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
        // The first argument is the message on failure, so it prints every text the screen shows.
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

    /**
     * The picker's month is zero-based, so updateDate(2000, 2, 7) is 7 March and reaches the
     * server as "2000-03-07".
     */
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
        ListView list = (ListView) AppDriver.view(jobs, R.id.xListview);
        // Position 2 is the second industry, and the server stores its id "2".
        list.performItemClick(null, 2, 0); // the second industry (row 0 is the list's header)
        app.back();
        assertEquals("2", user().occupation);
        assertEquals("教师", AppDriver.text(profile, R.id.textjob));

        // opened again, the profile comes from the server
        app.back();
        app.click(my, R.id.image_user);
        profile = app.next(PersonSettingActivity.class);
        assertEquals("教师", AppDriver.text(profile, R.id.textjob));
        // Reloaded from the server, the birthday shows as digits only.
        assertTrue(AppDriver.text(profile, R.id.tv_birthday).matches("\\d+"));
    }

    /**
     * A notice created on the server appears only after the "action" broadcast, with an unread
     * count of 1 that the tab also shows. Offline, the last loaded list is shown. Opening the
     * row's page marks it read, so the count disappears from both the list and the tab.
     */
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

        // back() returns the main screen, and the "my" tab is read from it again.
        my = (MyActivity) ((MainActivity) app.back()).getLocalActivityManager().getCurrentActivity();
        assertEquals("1", AppDriver.text(my, R.id.tv_hongdian));

        // offline: the copy kept from the last load
        ConnectivityManager network = AppDriver.app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the phone look offline. The old value is kept to restore it
        // later.
        shadowOf(network).setActiveNetworkInfo(null);
        app.click(my, R.id.img_left);
        messages = app.next(MyMessageActivity.class);
        assertEquals("[系统通知: 提现已到账 (1)]", rows(messages).toString());
        app.back();

        // online again: the row opens its page, which marks it read; back, the list reloads
        shadowOf(network).setActiveNetworkInfo(online);
        app.click(my, R.id.img_left);
        messages = app.next(MyMessageActivity.class);
        ListView list = (ListView) AppDriver.view(messages, R.id.xlistView);
        // Position 1 is the first message, after the header.
        list.performItemClick(null, 1, 0);
        AgreementWebviewtActivity page = app.next(AgreementWebviewtActivity.class);
        String url = shadowOf((WebView) AppDriver.view(page, R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("message.html?type=3&app=" + Constant.SMI));
        // The page's URL is fetched as the page would be. After going back, the row is expected
        // without a count.
        new URL(url).openStream().close(); // the page is shown
        app.back();
        assertEquals("[系统通知: 提现已到账]", rows(messages).toString());
        app.back();
        assertEquals(View.GONE, AppDriver.view(my, R.id.tv_hongdian).getVisibility());
    }

    /**
     * The push setting is checked through its effect: the first click stores isopen true in
     * PUSH_SET, and a "jianyi" push then starts SplashActivity. The second click makes the same
     * push open MyMessageActivity. Cache clearing is run twice to show a second clear on an empty
     * cache gives the same toasts and "0K".
     */
    @Test
    public void settingsSwitchPushClearTheCacheCheckTheVersionAndShowAboutAndTheAgreement() throws Exception {
        MyActivity my = myTab();
        File cached = new File(AppDriver.app().getCacheDir(), "pictures.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        // A 40 KB file makes the cache size non-zero before the first clear.
        out.write(new byte[40 * 1024]);
        out.close();
        app.click(my, R.id.img_shezhi);
        SettingActivity settings = app.next(SettingActivity.class);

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
            assertEquals("开始清理...", AppDriver.toast());
            // The driver polls until the success toast appears, because clearing finishes later
            // than the click.
            app.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "清除成功".equals(AppDriver.toast());
                }
            });
            assertEquals("0K", AppDriver.text(settings, R.id.tv_cache));
            assertFalse(cached.exists());
        }

        app.click(settings, R.id.layout_version_information);
        assertEquals("已经是最新版本！", AppDriver.toast());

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

    /**
     * The store offers 1.1 while the app shows V1.0, so the version check offers an update. The
     * APK must land in the app's external files folder, over 32 KB. The progress bar must end at
     * its maximum, counted in whole KB, for example 40960 bytes giving 40. A VIEW intent with the
     * APK MIME type installs the file, and a restarted main screen offers the same file with one
     * notification.
     */
    @Test
    public void anUpdateOfferedByTheServerDownloadsTheApkInstallsItAndTheMainScreenOffersIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where the APK goes
        MyActivity my = myTab();
        app.server.store().setLatestVersion("1.1");
        app.click(my, R.id.img_shezhi);
        SettingActivity settings = app.next(SettingActivity.class);
        app.click(settings, R.id.layout_version_information);
        final Dialog_Forced_Update dialog = (Dialog_Forced_Update) ShadowDialog.getLatestDialog();
        assertEquals("最新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());

        dialog.findViewById(R.id.btn_updata).performClick();
        app.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        File apk = new File(AppDriver.app().getExternalFilesDir(null), "lornenex.apk"); // the app's own folder
        assertTrue(apk.length() > 32 * 1024);
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
        assertEquals(apk.length() / 1024, progress.getProgress());
        assertEquals(progress.getMax(), progress.getProgress());
        Intent install = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the main screen, started again, shows the downloaded version and installs it
        MainActivity main = app.start(MainActivity.class);
        assertEquals(View.VISIBLE, AppDriver.view(main, R.id.v1).getVisibility());
        assertEquals(1, shadowOf(AppDriver.app().getSystemService(NotificationManager.class)).size());
        app.click(main, R.id.v1);
        assertEquals(Uri.fromFile(apk), shadowOf(AppDriver.app()).getNextStartedActivity().getData());
    }

    /**
     * Choosing "later" lets the start go on to UserguideActivity after the splash delay, and the
     * dialog closes.
     */
    @Test
    public void anUpdateOfferedAtTheStartCanWait() {
        app.server.store().setLatestVersion("1.1");
        app.start(SplashActivity.class);
        Dialog_Forced_Update dialog = (Dialog_Forced_Update) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_later).performClick();
        app.advance(2500);
        app.next(UserguideActivity.class);
        assertFalse(dialog.isShowing());
    }

    /**
     * The oldest allowed version, 1.1, is above the running 1.0, so the dialog hides its "later"
     * row. No screen is started after the splash delay.
     */
    @Test
    public void anAppOlderThanTheOldestAllowedMustUpdateAtTheStart() {
        app.server.store().setLatestVersion("1.2");
        app.server.store().setOldestVersion("1.1");
        app.start(SplashActivity.class);
        Dialog_Forced_Update dialog = (Dialog_Forced_Update) ShadowDialog.getLatestDialog();
        // only 立即更新: no 以后再说, and the start goes no further
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ok).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_tips).getVisibility());
        app.advance(2500);
        assertNull(app.next());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSchoolAndHowToInvitePagesShareTheInviteLink() {
        MyActivity my = myTab();
        install("com.tencent.mm");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The invite link is read from SP_Utils, and each share must end with it.
        String invite = SP_Utils.readURL(AppDriver.app(), "daily_shoutu_url");
        assertTrue(invite, invite.contains("invite.html"));

        app.click(my, R.id.layouts_list_xiaoxi);
        School_WebActivity school = app.next(School_WebActivity.class);
        assertEquals(Constant.SCHOOL_HTML, shadowOf((WebView) AppDriver.view(school, R.id.webView1)).getLastLoadedUrl());
        app.click(school, R.id.img);
        assertSharedToWeixin(invite);
        app.back();

        MainActivity.settabIndicator(1);
        app.settle();
        // The last screen the driver holds is the main screen after the tab switch.
        MainActivity main = (MainActivity) app.screens.get(app.screens.size() - 1).get();
        app.click(main.getLocalActivityManager().getCurrentActivity(), R.id.btn_more); // 如何收徒
        InstructionsActivity howTo = app.next(InstructionsActivity.class);
        assertEquals(Constant.SCHOOL_HTML + Constant.INSTRUCTIONS_HTML,
                shadowOf((WebView) AppDriver.view(howTo, R.id.webView1)).getLastLoadedUrl());
        app.click(howTo, R.id.img);
        assertSharedToWeixin(invite);
    }

    private static void assertSharedToWeixin(String link) {
        // Each call removes one started intent, so consecutive checks look at consecutive shares.
        Intent share = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    /**
     * An empty submit only shows a toast and records nothing on the server. A typed text is stored
     * and the screen finishes, and the record list shows the question first with the server's
     * reply among its texts.
     */
    @Test
    public void feedbackIsSentAndItsRecordShowsTheReply() {
        MyActivity my = myTab();
        app.click(my, R.id.img_shezhi);
        SettingActivity settings = app.next(SettingActivity.class);
        app.click(settings, R.id.layout_actually_see_feedback);
        ActuallySeeFeedbackActivity feedback = app.next(ActuallySeeFeedbackActivity.class);
        app.click(feedback, R.id.btn_sure);
        assertEquals("请填写反馈内容", AppDriver.toast()); // nothing typed: nothing sent
        assertEquals(0, user().feedback.size());
        app.type(feedback, R.id.textarea, "提现什么时候到账？");
        app.click(feedback, R.id.btn_sure);
        assertEquals("反馈提交成功", AppDriver.toast());
        assertTrue(feedback.isFinishing());
        assertEquals("提现什么时候到账？", user().feedback.get(0).text);
        app.back();

        app.click(settings, R.id.layout_actually_see_feedback);
        feedback = app.next(ActuallySeeFeedbackActivity.class);
        app.click(feedback, R.id.btn_more);
        FeedbackRecordActivity record = app.next(FeedbackRecordActivity.class);
        List<String> texts = AppDriver.texts(AppDriver.view(record, R.id.listView));
        assertEquals("提现什么时候到账？", texts.get(0));
        assertTrue(texts.toString(), texts.contains("您的反馈已收到，我们会尽快处理"));
    }

    @Test
    public void customerServiceAndQqGroupButtonsSendTheirIntents() {
        New_LoginActivity login = app.toLoginScreen();
        // "%3D" is the URL-encoded "=", so the data must end with k= followed by the server's
        // group key.
        String group = "k%3D" + app.server.store().qqGroupKey();
        app.click(login, R.id.ll_kf);
        assertTrue(shadowOf(AppDriver.app()).getNextStartedActivity().getDataString().endsWith(group));

        MainActivity main = app.register(login, PHONE, "123456");
        MainActivity.settabIndicator(4);
        app.settle();
        MyActivity my = (MyActivity) main.getLocalActivityManager().getCurrentActivity();
        app.click(my, R.id.layou_kf);
        assertTrue(shadowOf(AppDriver.app()).getNextStartedActivity().getDataString().endsWith(group));

        // the support's QQ: copied; the chat opens where QQ is installed
        app.click(my, R.id.img_left);
        MyMessageActivity messages = app.next(MyMessageActivity.class);
        String qq = app.server.store().supportQq();
        app.click(messages, R.id.img_kf);
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.click(dialog.findViewById(R.id.button2));
        assertEquals("请安装QQ", AppDriver.toast());
        // The QQ number reaches the clipboard even when QQ is missing.
        assertEquals(qq, AppDriver.app().getSystemService(ClipboardManager.class).getText().toString());
        install("com.tencent.mobileqq");
        app.click(dialog.findViewById(R.id.button2));
        // With QQ installed, a chat URI is started with the support number as uin, and the dialog
        // closes.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + qq, shadowOf(AppDriver.app()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    /** An app on the phone. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
    }

    /** The JPush SDK tells the app a notification of this type was opened; the screen the app starts. */
    private Intent openPush(String type) {
        // JPush's "opened" action, limited by category to this package, with an extra JSON object
        // holding only the type.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory("com.lornenex");
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\"}");
        AppDriver.app().sendBroadcast(push);
        app.settle();
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** Each message row shown: "title: content (unread count when shown)". */
    private static List<String> rows(MyMessageActivity messages) {
        ListView list = (ListView) AppDriver.view(messages, R.id.xlistView);
        // A ListView creates its child rows only during layout, so laying it out 480 by 2000 makes
        // them countable.
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows with a content view count, so the header and the footer are skipped.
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
