/*
 * Exercises the task hall, tab index 3 of MainActivity, from a logged-in start. Each test logs in
 * through AppDriver, opens the tab and taps task buttons found by their titles. It then checks the
 * dialogs, toasts, started activities and tab switches that follow against the stub server's
 * ledger for that user. login sets the shared main and user fields, so it must run before tasks,
 * tap, shareAnArticleToMoments or credited. Rewards tied to leaving the app are checked after
 * leaveAndComeBack or back, and a button's new label only after the clock has advanced 1000 ms.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanor.webactivity.ActuallySeeFeedbackActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.WebViewActivity;
import com.dratanor.webactivity.WebViewActivity_Cash;
import com.example.dratanor.DialogSign;
import com.example.dratanor.Dialog_Focus;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.Dialog_Task_Invite;
import com.example.dratanor.Dialog_Withdrawal_Insufficient;
import com.example.dratanor.Dialog_permission;
import com.example.dratanor.SP_Utils;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.TaskApi;
import stubserver.User;

/** The daily sign-in and the task hall, from the app's start through TaskActivity (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * The mobile number that login signs in with and that phone verification types in.
     */
    private static final String PHONE = "13800009999";
    private AppDriver app;
    /**
     * Set by login; tasks and shareAnArticleToMoments read the current tab activity from it.
     */
    private MainActivity main;
    /**
     * The store's record for PHONE, set by login; tests change its signDays directly and read its
     * ledger through credited.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signingInPaysTheStreakDayAndItsMomentsSharePaysOnReturn() {
        login();
        long today = TaskApi.today();
        // Yesterday and the day before are already signed, so today's sign-in is day 3 of a
        // streak, which the 已经连续签到3天 text checks below.
        user.signDays.add(today - 1);
        user.signDays.add(today - 2);
        TaskActivity task = tasks();
        assertEquals("立即签到", AppDriver.text(task, R.id.btn_sigin));
        // icon compares the resource id a slot's drawable was created from, not the picture
        // itself.
        assertEquals(R.drawable.sign_money9, icon(task, R.id.img_sigin2));

        app.click(task, R.id.btn_sigin);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign instanceof DialogSign);
        // The dialog shows the same 20 that the server credits under 签到奖励.
        assertEquals("+ 20", ((TextView) sign.findViewById(R.id.textView1)).getText().toString());
        assertEquals(20, credited("签到奖励"));
        // After 1000 ms the screen shows the server's new state: the button is relabelled and no
        // longer clickable, the streak reads 3, and the third slot's image has changed.
        app.advance(1000);
        assertEquals("已签到", AppDriver.text(task, R.id.btn_sigin));
        assertEquals("已经连续签到3天", AppDriver.text(task, R.id.tv_siginday));
        assertFalse(AppDriver.view(task, R.id.btn_sigin).isClickable());
        assertEquals(R.drawable.sign_money10, icon(task, R.id.img_sigin3));

        // WeChat's SDK (the stand-in) takes no share, so the app hands the article to WeChat's share screen
        weChatOnThePhone();
        app.click(sign.findViewById(R.id.button1));
        // getNextStartedActivity gives the intent the click started: a SEND intent aimed at the
        // com.tencent.mm package, carrying an /article/ link.
        Intent share = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/article/"));
        // The share is paid only once the app is left and resumed. The custom toast gives the
        // entry's name and the amount as two texts.
        app.leaveAndComeBack();
        assertEquals(Arrays.asList("签到分享", "+20金币"), toast());
        assertEquals(20, credited("签到分享"));
    }

    @Test
    public void aSecondSignInTheSameDayIsNotPaid() {
        login();
        TaskActivity task = tasks();
        // meanwhile the user signed in on another phone; this screen still offers it
        user.signDays.add(TaskApi.today());
        app.click(task, R.id.btn_sigin);
        // The server refuses because today is already in signDays, so nothing is credited even
        // though the screen still offered the button.
        assertEquals(Arrays.asList("今天已经签到过了，明天再来吧"), toast());
        assertEquals(0, credited("签到奖励"));
    }

    @Test
    public void withTheShareFirstSwitchOnSigningInWaitsForTodaysArticleShare() {
        // A switch value of 1 makes the server demand an article share the same day before it
        // accepts a sign-in.
        app.server.store().setSigninShareSwitch("1");
        login();
        TaskActivity task = tasks();
        app.click(task, R.id.btn_sigin);
        assertEquals("请先分享文章后再签到噢", ShadowToast.getTextOfLatestToast());
        // The refused attempt records no day.
        assertTrue(user.signDays.isEmpty());

        shareAnArticleToMoments();
        // This returns to the task tab after the share and lets pending work finish before the
        // second tap.
        MainActivity.settabIndicator(3);
        app.settle();
        app.click(task, R.id.btn_sigin);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSign);
        assertEquals(1, user.signDays.size());
    }

    @Test
    public void theTaskHallShowsTheServersListsTheMarqueeAndTheBanners() {
        // Ads switch 1 makes the task hall ask for its banner ad.
        app.server.store().setAdsSwitch("1");
        login();
        // A second user credited 10 gives the marquee its only entry, written as nickname, entry
        // name and +10金币.
        User other = app.server.store().newUser();
        other.nickname = "小明";
        other.credit("签到奖励", 10);
        // The tab is opened without settle, unlike tasks(), so the ad strip can be checked while
        // its request is still pending.
        MainActivity.getDefaultTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        TaskActivity task = (TaskActivity) main.getLocalActivityManager().getCurrentActivity();
        // the ad strip shows while the banner is asked for, and goes when no ad comes
        ViewGroup ads = (ViewGroup) AppDriver.view(task, R.id.adsRl);
        assertEquals(View.VISIBLE, ads.getVisibility());
        app.settle();
        // No ad arrives, so after settling the strip and the view13 separator are hidden and the
        // strip holds no children.
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(View.GONE, AppDriver.view(task, R.id.view13).getVisibility());
        assertEquals(0, ads.getChildCount());

        // texts reads the visible texts in order, so each row gives title, reward and button
        // label. The new-user list must match exactly, while the other two lists only need to
        // contain the given rows.
        assertEquals(Arrays.asList("绑定微信", "100", "去绑定", "手机认证", "100", "去认证", "首次分享", "20", "去分享",
                "邀请好友", "100", "去收徒", "关注公众号", "50", "去关注", "同步通讯录", "50", "去同步"),
                AppDriver.texts(AppDriver.view(task, R.id.listView_new)));
        assertTrue(AppDriver.texts(AppDriver.view(task, R.id.listView_welfare)).containsAll(
                Arrays.asList("新手1元提现", "1元", "去提现", "看福利：本周生活小常识合集", "20", "去浏览")));
        assertTrue(AppDriver.texts(AppDriver.view(task, R.id.listView_daily)).containsAll(
                Arrays.asList("晒收入", "30", "去晒收入", "连续分享", "去分享")));
        assertEquals(Arrays.asList("小明 签到奖励 +10金币"), AppDriver.texts(AppDriver.view(task, R.id.marqueeView)));

        // the first banner invites friends: its tap opens the invite tab
        assertEquals(View.VISIBLE, AppDriver.view(task, R.id.LinearLayout2).getVisibility());
        // The fragment for the current banner page is looked up by the tag FragmentPagerAdapter
        // gives it, android:switcher:<pager id>:<position>.
        int page = ((android.support.v4.view.ViewPager) AppDriver.view(task, R.id.banner)).getCurrentItem();
        Fragment banner = task.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.banner + ":" + page);
        app.click(banner.getView().findViewById(R.id.img_pager));
        // The tap lands on tab 1.
        assertEquals(1, MainActivity.getDefaultTabHost().getCurrentTab());
    }

    @Test
    public void eachTaskButtonGoesWhereItsTaskSays() {
        login();
        TaskActivity task = tasks();
        // Pairs of task title and expected tab index. tap goes back to tab 3 before each tap, so
        // every switch starts from the task hall.
        Object[][] tabs = {{"收徒赚钱", 1}, {"开宝箱", 0}, {"幸运抽奖", 2}, {"首次分享", 0}, {"邀请好友", 1}};
        for (Object[] t : tabs) {
            tap(task, (String) t[0]);
            // The title is the assertion message, so a failure names the task.
            assertEquals((String) t[0], t[1], MainActivity.getDefaultTabHost().getCurrentTab());
        }
        Object[][] screens = {{"意见反馈", ActuallySeeFeedbackActivity.class}, {"晒收入", EarningsActivity.class},
                {"看福利：本周生活小常识合集", WebViewActivity_Cash.class}, {"收徒攻略", AgreementWebviewtActivity.class},
                {"手机认证", MobileApproveActivity.class}};
        for (Object[] s : screens) {
            tap(task, (String) s[0]);
            // The cast lets next wait for the activity class held in the table entry.
            Activity screen = app.next((Class<? extends Activity>) s[1]);
            if (screen instanceof WebViewActivity_Cash) {
                // The welfare entry opens with id 13 and a page URL ending in /welfare/13.html.
                assertEquals("13", screen.getIntent().getStringExtra("id"));
                assertTrue(screen.getIntent().getStringExtra("htmlUrl").endsWith("/welfare/13.html"));
            } else if (screen instanceof AgreementWebviewtActivity) {
                assertTrue(screen.getIntent().getStringExtra("url").endsWith("/school/instructions.html"));
            } else if (screen instanceof MobileApproveActivity) {
                assertEquals("1", screen.getIntent().getStringExtra("type"));
            }
            // Finishing the screen and going back puts the task tab in front again for the next
            // entry.
            screen.finish();
            app.back();
        }
        Object[][] dialogs = {{"每日收徒", Dialog_Task_Invite.class}, {"关注公众号", Dialog_Focus.class},
                {"新手1元提现", Dialog_Withdrawal_Insufficient.class}};
        for (Object[] d : dialogs) {
            tap(task, (String) d[0]);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(d[0] + " shows " + shown, ((Class<?>) d[1]).isInstance(shown));
            // Each dialog is dismissed before the next tap, so only one is showing at a time.
            shown.dismiss();
        }
        // With no com.tencent.mm package installed, binding only shows a toast; the tap also
        // leaves the TaskActivity preference true.
        tap(task, "绑定微信");
        assertEquals("你没有装微信，请先装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(SP_Utils.readBoolean(task, "TaskActivity"));
    }

    @Test
    public void phoneVerificationFromTheTaskHallShowsTheNewUserRedPacket() {
        login();
        TaskActivity task = tasks();
        app.click(button(task, "手机认证"));
        MobileApproveActivity verify = app.next(MobileApproveActivity.class);
        app.type(verify, R.id.ed_mobile, PHONE);
        app.click(verify, R.id.btn_get_code);
        // The code typed in is the one the store issued for PHONE after btn_get_code requested it.
        app.type(verify, R.id.ed_mobile_yanz, app.server.store().code(PHONE));
        app.click(verify, R.id.btn_mobile_next);
        assertTrue(verify.isFinishing());
        // result hands the finished verification screen's result to the task activity; going back
        // then brings up the new-user red packet dialog.
        app.result(verify, task);
        app.back();
        Dialog red = ShadowDialog.getLatestDialog();
        assertTrue(red instanceof Dialog_Redpacket);
        assertEquals("获得新手红包", ((TextView) red.findViewById(R.id.tv_title)).getText().toString());
        app.advance(1000);
        assertEquals("已完成", button(task, "手机认证").getText().toString());
    }

    @Test
    public void followingTheAccountPaysOnReturnOnce() {
        login();
        TaskActivity task = tasks();
        weChatOnThePhone();
        app.click(button(task, "关注公众号"));
        // btn_pbcode in the follow dialog starts an activity in the com.tencent.mm package.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pbcode));
        assertEquals("com.tencent.mm", shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getPackageName());
        // The follow is paid on resuming. After 1000 ms the button reads 已领取 and takes no more
        // clicks.
        app.leaveAndComeBack();
        assertEquals(Arrays.asList("关注公众号", "+50金币"), toast());
        assertEquals(50, credited("关注公众号"));
        app.advance(1000);
        assertEquals("已领取", button(task, "关注公众号").getText().toString());
        assertFalse(button(task, "关注公众号").isClickable());
    }

    @Test
    public void aRewardIsClaimedOnceAndATaskNotDoneLeadsToItsWork() {
        login();
        // A user whose pid is this user's uid makes the invite task claimable, while the
        // first-share task is still undone.
        User disciple = app.server.store().newUser();
        disciple.pid = user.uid;
        TaskActivity task = tasks();
        // not done yet: no share, so the button sends the user to the articles and nothing is paid
        assertEquals("去分享", button(task, "首次分享").getText().toString());
        tap(task, "首次分享");
        // The undone share task switches to tab 0 and pays nothing.
        assertEquals(0, MainActivity.getDefaultTabHost().getCurrentTab());
        assertEquals(0, user.balance());

        MainActivity.settabIndicator(3);
        app.settle();
        Button claim = button(task, "邀请好友");
        assertEquals("领奖励", claim.getText().toString());
        app.click(claim);
        assertEquals(Arrays.asList("邀请好友", "+100金币"), toast());
        // a second tap before the list comes back
        app.click(claim);
        // The server rejects the second claim, so the total under 邀请好友 stays 100.
        assertEquals(Arrays.asList("该奖励已经领取过了"), toast());
        assertEquals(100, credited("邀请好友"));
        app.advance(1000);
        assertEquals("已领取", button(task, "邀请好友").getText().toString());
        assertFalse(button(task, "邀请好友").isClickable());

        // type 4: the invitation activity's red packet is taken on the invite page
        tap(task, "收徒活动");
        // This task's button leads to tab 1 instead of paying.
        assertEquals(1, MainActivity.getDefaultTabHost().getCurrentTab());
    }

    @Test
    public void theDailyInvitesMomentsPosterPaysOnReturn() throws Exception {
        login();
        // postersMade prepares the posters the share dialogs use; weChatOnThePhone also grants the
        // external storage write they need.
        app.postersMade();
        weChatOnThePhone();
        TaskActivity task = tasks();
        tap(task, "每日收徒");
        // The Moments entry of the invite dialog starts the com.tencent.mm package, and the server
        // counts one invite share before any reward.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.layouts_list_friends));
        assertEquals("com.tencent.mm", shadowOf(AppDriver.app()).getNextStartedActivity().getPackage());
        assertEquals(1, user.inviteShares);
        app.leaveAndComeBack();
        assertEquals(Arrays.asList("每日收徒", "+30金币"), toast());
        assertEquals(30, credited("每日收徒"));
        app.advance(1000);
        assertEquals("已完成", button(task, "每日收徒").getText().toString());
    }

    @Test
    public void showingTheIncomeFromItsScreenPaysOnReturnToTheTasks() throws Exception {
        login();
        app.postersMade();
        weChatOnThePhone();
        TaskActivity task = tasks();
        tap(task, "晒收入");
        EarningsActivity earnings = app.next(EarningsActivity.class);
        app.click(earnings, R.id.btn_more);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.img_pyq));
        assertEquals("com.tencent.mm", shadowOf(AppDriver.app()).getNextStartedActivity().getPackage());
        // Here the reward comes on returning from EarningsActivity to the task hall, not on
        // leaving the app.
        earnings.finish();
        app.back();
        assertEquals(Arrays.asList("晒收入", "+30金币"), toast());
        assertEquals(30, credited("晒收入"));
        app.advance(1000);
        assertEquals("已完成", button(task, "晒收入").getText().toString());
    }

    @Test
    public void syncingReadableContactsPaysAtOnce() {
        // One readable contact row. The provider is registered under the com.android.contacts
        // authority, so the app's contact queries reach it.
        Contacts.rows = 1;
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        login();
        TaskActivity task = tasks();
        // With a contact readable, the reward is paid at once without leaving the app.
        app.click(button(task, "同步通讯录"));
        assertEquals(Arrays.asList("同步通讯录", "+50金币"), toast());
        assertEquals(50, credited("同步通讯录"));
        app.advance(1000);
        assertEquals("已领取", button(task, "同步通讯录").getText().toString());
    }

    @Test
    public void contactsThatCannotBeReadArePaidOnReturnOnceReadable() {
        login();
        TaskActivity task = tasks();
        // no contacts at all
        app.click(button(task, "同步通讯录"));
        // Before the provider is registered, the app finds no contacts, shows a toast and opens
        // NOContactActivity.
        assertEquals(Arrays.asList("获取不到您的联系人"), toast());
        app.next(NOContactActivity.class).finish();
        // contacts there, but reading them is refused
        Contacts.rows = 0;
        // With rows at 0 the query returns an empty cursor, which the app takes as a refused read:
        // the next tap shows the permission dialog, not a payment.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        app.back();
        assertEquals(0, credited("同步通讯录"));
        app.click(button(task, "同步通讯录"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof Dialog_permission);
        assertEquals("获取通讯录读取权限", ((TextView) ask.findViewById(R.id.textView1)).getText().toString());
        ask.dismiss();
        // the user allows it in the settings and comes back
        Contacts.rows = 1;
        // On resuming, the app reads the contacts again, now finds a row, and pays.
        app.leaveAndComeBack();
        assertEquals(Arrays.asList("同步通讯录", "+50金币"), toast());
        assertEquals(50, credited("同步通讯录"));
    }

    // ---- helpers

    /** The phone's contacts: rows readable phone rows (none: a read the phone refuses). */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test can change it after registering the provider; query reads it on every
         * call, and its value stays in the JVM from one test to the next.
         */
        static int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has an _id from 1 up and a has_phone_number of 1: rows 3 gives ids 1, 2 and
            // 3, and rows 0 an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "has_phone_number"});
            for (int i = 1; i <= rows; i++) {
                c.addRow(new Object[] {i, 1});
            }
            return c;
        }

        /**
         * getType, insert, delete and update do nothing, returning null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void login() {
        // loggedIn returns the MainActivity of a logged-in start; the user's record is then taken
        // from the store by mobile number.
        main = app.loggedIn(PHONE);
        user = app.server.store().userByMobile(PHONE);
    }

    /** The task tab, as the user opens it. */
    private TaskActivity tasks() {
        // Clicking tab 3's indicator opens it as a user would, and settle lets its loading finish
        // before the current activity is read.
        MainActivity.getDefaultTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        app.settle();
        return (TaskActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Back on the task tab, a tap on a task's button. */
    private void tap(TaskActivity task, String title) {
        // Earlier taps may have switched tabs, so tab 3 is selected again and settled before the
        // button is looked up.
        MainActivity.settabIndicator(3);
        app.settle();
        app.click(button(task, title));
    }

    /** The button of the task with this title. */
    private static Button button(TaskActivity task, String title) {
        // The new, welfare and daily lists are searched in that order. The first row whose
        // tv_task_name matches gives its btn_jump, and a title found nowhere fails the test.
        for (int id : new int[] {R.id.listView_new, R.id.listView_welfare, R.id.listView_daily}) {
            ViewGroup list = (ViewGroup) AppDriver.view(task, id);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (title.equals(((TextView) row.findViewById(R.id.tv_task_name)).getText().toString())) {
                    return (Button) row.findViewById(R.id.btn_jump);
                }
            }
        }
        throw new AssertionError("no task " + title);
    }

    /** WeChat is on the phone (its SDK still takes nothing), and the app may write the pictures it shares. */
    private static void weChatOnThePhone() {
        // Installing a bare package with this name is enough for the app to see it as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(weChat);
        shadowOf(AppDriver.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** From the article tab: the first article, shared to Moments. */
    private void shareAnArticleToMoments() {
        MainActivity.settabIndicator(0);
        app.settle();
        ListView articles = (ListView) AppDriver.view(main.getLocalActivityManager().getCurrentActivity(), R.id.xlv_article);
        articles.performItemClick(articles.getChildAt(1), 1, 0);
        app.settle();
        WebViewActivity article = app.next(WebViewActivity.class);
        weChatOnThePhone();
        app.click(article, R.id.btn_share);
        // rl2 is the popup entry this helper uses for Moments; the share counts for the
        // share-first rule checked afterwards.
        app.click(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl2));
        article.finish();
        app.back();
    }

    private static int icon(Activity a, int id) {
        // shadowOf gives the resource id a drawable was created from, so icons are compared as
        // resource ids.
        return shadowOf(((ImageView) AppDriver.view(a, id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of the last toast (the app's toasts are custom views). */
    private static List<String> toast() {
        Toast t = ShadowToast.getLatestToast();
        // Custom toasts carry their texts in their view. A toast with no view yields its plain
        // text as a one-item list.
        return t.getView() == null ? Arrays.asList(ShadowToast.getTextOfLatestToast()) : AppDriver.texts(t.getView());
    }

    /** Fen the server credited this user under a name. */
    private long credited(String name) {
        long sum = 0;
        // Sums every ledger entry with that name: two credits of 20 give 40, and no entry gives 0.
        for (User.Entry e : user.ledger) {
            if (e.name.equals(name)) {
                sum += e.fen;
            }
        }
        return sum;
    }
}
