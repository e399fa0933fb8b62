/*
 * Robolectric tests that log in through AppDriver, click through the invite tab, the face-to-face
 * tab and the lucky draw as a user would, and then check both the screens and the ledger that
 * app.server keeps for each user. setUp installs WeChat and QQ, grants storage and resets the
 * income throttle before each test. The helpers at the bottom find tabs, fragment pages, the share
 * popup and the floating window. lastStarted drains the queue of started intents, so each check
 * sees only the newest one, and earned totals a user's ledger entries by name.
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.fenleilan.DiscipleFragment;
import com.dratanor.fenleilan.InviteFragment;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.InstructionsActivity;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Draw_Rules;
import com.example.dratanor.Dialog_QQReward;
import com.example.dratanor.Dialog_WXReward;
import com.example.dratanor.SP_Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lornenex.AppDriver;
import com.my.getdata.GetData;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.User;

/** Invite friends, my disciples, face-to-face invite and the lucky draw (tabs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    /**
     * The mobile number most tests log in with; app.server's store finds that user by it.
     */
    private static final String PHONE = "13800001234";
    /**
     * A new driver is made for every test and stopped in tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // WeChat and QQ are on the phone, and the user let the app write the share pictures
        for (String pkg : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
        }
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a new process: the income's 20-s throttle (a static) starts afresh
        ReflectionHelpers.setStaticField(GetData.class, "myTime", 0L);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void weChatInviteIsRewardedOnReturnOncePerDayAndLeadsToQQ() throws Exception {
        MainActivity main = app.loggedIn(PHONE);
        // loggedIn has just opened the main screen, so the last controller is main's; it is kept
        // to replay the return from another app.
        ActivityController<? extends Activity> mainScreen = app.screens.get(app.screens.size() - 1);
        User me = app.server.store().userByMobile(PHONE);
        // The posters are made before the share popup opens; the next check expects the income
        // poster file in getFilesDir.
        app.postersMade();
        View share = sharePopup(tab(main, 1, InviteActivity.class));
        assertTrue(new File(main.getFilesDir(), "drawTextToBitmap").exists()); // the income poster

        app.click(share.findViewById(R.id.layouts_list_wechat));
        // lastStarted also drops any older intents, so later calls see only those started after
        // this click.
        Intent sent = lastStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The share text ends with the address stored under "daily_shoutu_url", read the same way
        // the app reads it.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(SP_Utils.readURL(main, "daily_shoutu_url")));
        // the floating window over WeChat opens the earnings
        app.click(floatingWindow().findViewById(R.id.floating_window_img));
        // The earnings screen is finished at once so that the main screen can come back to the
        // front.
        app.next(EarningsActivity.class).finish();
        // restart followed by resume replays the return from WeChat; the reward dialog is checked
        // once app.settle has let the pending work finish.
        mainScreen.restart().resume();
        app.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_WXReward);
        assertEquals("您已成功赚取30金币", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
        // The 30 in the dialog text and the 30 summed from the "每日收徒" ledger entries must agree.
        assertEquals(30, earned(me, "每日收徒"));
        dialog.dismiss();

        // a second WeChat share the same day: the dialog again, the reward already taken
        app.click(share.findViewById(R.id.layouts_list_wechat));
        backFromShare(mainScreen);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_WXReward);
        // An empty tv1 on the second share means no new reward text, and the ledger total stays at
        // 30.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
        assertEquals(30, earned(me, "每日收徒"));

        // its "去分享" shares to QQ; back from QQ the QQ reward
        app.click(dialog.findViewById(R.id.tv2));
        assertEquals("com.tencent.mobileqq", lastStarted().getPackage());
        backFromShare(mainScreen);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_QQReward);
        // The QQ share adds its own ledger entry of 20, separate from the WeChat one.
        assertEquals(20, earned(me, "QQ分享"));

        // once the QQ reward is taken, no more WeChat reward dialog today
        app.click(share.findViewById(R.id.layouts_list_wechat));
        backFromShare(mainScreen);
        // getLatestDialog may still return the QQ dialog or return null; either way it must not be
        // a WeChat reward dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Dialog_WXReward);
    }

    @Test
    public void momentsQQSmsAndFaceToFaceInvites() throws Exception {
        // Contact lookups that follow the picker's answer are sent to the Contacts provider below,
        // registered under the real contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = app.loggedIn(PHONE);
        User me = app.server.store().userByMobile(PHONE);
        app.postersMade();
        InviteActivity invite = tab(main, 1, InviteActivity.class);
        View share = sharePopup(invite);

        // Moments: a poster, counted by the server
        app.click(share.findViewById(R.id.layouts_list_friends));
        assertEquals("com.tencent.mm", lastStarted().getPackage());
        // inviteShares on the server's user record counts Moments shares: one click, one share.
        assertEquals(1, me.inviteShares);
        // QQ: the QQ link
        app.click(share.findViewById(R.id.layouts_list_qq));
        Intent sent = lastStarted();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(SP_Utils.readURL(main, "qq_link")));

        // SMS: a contact with a number gets the server's invitation text
        pickContact(invite, share, "1");
        sent = lastStarted();
        assertEquals("smsto:13700000000", sent.getDataString());
        assertTrue(sent.getStringExtra("sms_body").length() > 0);
        // a contact without a number
        pickContact(invite, share, "2");
        assertEquals("获取不到您的联系人", ShadowToast.getTextOfLatestToast());
        app.next(NOContactActivity.class);

        // face to face: tab 2
        app.click(share.findViewById(R.id.layouts_list_face));
        // The face-to-face button switches main's tab host to LocationActivity rather than
        // starting a new screen.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocationActivity);
    }

    @Test
    public void invitePageShowsTheRankingAndOpensTheCampaignGuidesAndPrivileges() throws Exception {
        MainActivity main = app.loggedIn(PHONE);
        User me = app.server.store().userByMobile(PHONE);
        // a friend registered with my invitation
        app.server.store().newUser().pid = me.uid;
        View page = page(tab(main, 1, InviteActivity.class), InviteFragment.class);
        assertTrue(AppDriver.texts(page.findViewById(R.id.listView1)).containsAll(Arrays.asList(me.nickname, "1徒弟")));

        // the campaign: one disciple opened the first red packet, withdrawn into the balance
        app.click(page.findViewById(R.id.img_sm));
        Activity campaign = app.next(InvitationActivity.class);
        // The campaign page shows 1.00元; after withdrawing, the ledger holds 100 under "收徒活动奖励",
        // so amounts are kept in fen and shown in yuan (100 fen = 1.00元).
        assertEquals("1.00元", AppDriver.text(campaign, R.id.tv_tx));
        app.click(campaign, R.id.btn_tx);
        // The withdrawal toast uses a custom view, so its texts are collected from getView rather
        // than read with getTextOfLatestToast.
        assertTrue(AppDriver.texts(ShadowToast.getLatestToast().getView()).contains("+1.00元"));
        assertEquals(100, earned(me, "收徒活动奖励"));
        campaign.finish();

        // the banner's link, and the two guides
        app.click(page.findViewById(R.id.img_toubu));
        Activity banner = app.next(AgreementWebviewtActivity.class);
        // The banner and the "rl_gl" guide both load benefit.html under DOMAIN_NAME, while
        // "btn_more" loads SCHOOL_HTML followed by INSTRUCTIONS_HTML.
        assertEquals(Constant.DOMAIN_NAME + "extend/xuetang/benefit.html", loaded(banner, R.id.webView1));
        banner.finish();
        app.click(page.findViewById(R.id.rl_gl));
        Activity guide = app.next(InstructionsActivity.class);
        assertEquals("收徒攻略", AppDriver.text(guide, R.id.tv_title));
        assertEquals(Constant.DOMAIN_NAME + "extend/xuetang/benefit.html", loaded(guide, R.id.webView1));
        guide.finish();
        app.click(page.findViewById(R.id.btn_more));
        guide = app.next(InstructionsActivity.class);
        assertEquals(Constant.SCHOOL_HTML + Constant.INSTRUCTIONS_HTML, loaded(guide, R.id.webView1));
        guide.finish();

        app.click(page.findViewById(R.id.img_tq));
        Activity privilege = app.next(PrivilegeActivity.class);
        // Only a non-empty level text is required, whatever the level is.
        assertTrue(AppDriver.text(privilege, R.id.tv_level).length() > 0);
    }

    @Test
    public void aUserRegisteredWithMyInvitationIsMyDiscipleAndEarnsForMe() throws Exception {
        // The master is made first so that its uid is known when the APK comment is written.
        User master = app.server.store().newUser();
        master.mobile = "13900000001";
        master.pwd = "654321";
        // this phone's app came from the master's invitation: its APK comment is "pid:channel"
        File apk = File.createTempFile("app", ".apk");
        // The archive holds one empty AndroidManifest.xml entry; only its zip comment,
        // "uid:official", carries the invitation.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.closeEntry();
        zip.setComment(master.uid + ":official");
        zip.close();
        // sourceDir points at the temporary archive so the app reads it as its own APK; this must
        // happen before loggedIn registers the user, as the pid check below shows.
        AppDriver.app().getApplicationInfo().sourceDir = apk.getPath();

        MainActivity main = app.loggedIn(PHONE);
        ActivityController<? extends Activity> mainScreen = app.screens.get(app.screens.size() - 1);
        User disciple = app.server.store().userByMobile(PHONE);
        assertEquals(master.uid, disciple.pid);
        // no disciples yet
        InviteActivity invite = tab(main, 1, InviteActivity.class);
        View mine = page(invite, DiscipleFragment.class);
        // With no disciples the empty-state layout is visible and the count reads "0".
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_no_friend).getVisibility());
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_disciple_num)).getText().toString());
        // the disciple's invitation reward gives the master a fifth
        app.click(sharePopup(invite).findViewById(R.id.layouts_list_wechat));
        backFromShare(mainScreen);
        assertEquals(30, earned(disciple, "每日收徒"));
        // The master gets a fifth of the disciple's reward: 30 / 5 = 6 under "徒弟贡献".
        assertEquals(6, earned(master, "徒弟贡献"));

        // the master logs in on this phone and sees the disciple
        Activity my = tab(main, 4, MyActivity.class);
        // Logging out goes through Settings and the exit dialog, whose button2 confirms.
        app.click(my, R.id.img_shezhi);
        app.click(app.next(SettingActivity.class), R.id.layout_exitlogn);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        New_LoginActivity login = app.next(New_LoginActivity.class);
        app.type(login, R.id.et_phone, master.mobile);
        app.type(login, R.id.et_password, master.pwd);
        app.click(login, R.id.tv_login_phone);
        invite = tab(app.next(MainActivity.class), 1, InviteActivity.class);
        // disciple_rl switches the invite tab to the disciples page before that page is read.
        app.click(invite, R.id.disciple_rl);
        mine = page(invite, DiscipleFragment.class);
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_disciple_num)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.layout_no_friend).getVisibility());
        // The list shows the disciple's nickname and the 6 coins the disciple earned for the
        // master.
        assertTrue(AppDriver.texts(mine.findViewById(R.id.xlv_article)).containsAll(Arrays.asList(disciple.nickname, "6金币")));
    }

    @Test
    public void faceToFaceCodeAndTheLuckyDraw() throws Exception {
        MainActivity main = app.loggedIn(PHONE);
        LocationActivity face = tab(main, 2, LocationActivity.class);
        // the QR code holds the share address
        Bitmap code = ((BitmapDrawable) ((ImageView) AppDriver.view(face, R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(SP_Utils.readURL(face, "daily_shoutu_url"), new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        app.click(face, R.id.img_activity_rules);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof Dialog_Draw_Rules);
        // button1 of the rules dialog closes it.
        app.click(rules.findViewById(R.id.button1));
        assertFalse(rules.isShowing());
        app.click(face, R.id.img_draw_record);
        Activity records = app.next(DrawRecordActivity.class);
        // No draws have been made yet, so the records screen shows its no_info view.
        assertEquals(View.VISIBLE, AppDriver.view(records, R.id.no_info).getVisibility());
        records.finish();

        // the page the server serves: draw once (its link, followed as the WebView does)
        WebView web = (WebView) AppDriver.view(face, R.id.webView1);
        // The shadow WebView only records loaded URLs, so the page is fetched over HTTP here and
        // searched for the draw link.
        String html = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*act=draw)\"").matcher(html);
        assertTrue(link.find());
        // The link's &amp; is unescaped and the link is resolved against the page address, as a
        // browser would do before following it.
        String drawUrl = new URL(new URL(shadowOf(web).getLastLoadedUrl()), link.group(1).replace("&amp;", "&")).toString();
        // Passing the URL through the page's WebViewClient triggers the draw; the page it lands on
        // is read from getLastLoadedUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, drawUrl);
        // The prize name runs up to the first "，" or "<"; group(1) is compared with the draw
        // record later.
        Matcher won = Pattern.compile("今天抽中：([^，<]+)").matcher(get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(won.find());
        // its "invite friends" button calls enlightening.jmp(): tab 1
        Object js = shadowOf(web).getJavascriptInterface("enlightening");
        // jmp is called by reflection because the object's class is not visible here; it must stay
        // a public method with no arguments.
        js.getClass().getMethod("jmp").invoke(js);
        app.settle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof InviteActivity);

        // The returned activity is ignored and face from the start is clicked, so tab 2 is
        // expected to show the same LocationActivity instance.
        tab(main, 2, LocationActivity.class);
        app.click(face, R.id.img_draw_record);
        records = app.next(DrawRecordActivity.class);
        assertTrue(AppDriver.texts(AppDriver.view(records, R.id.listView1)).contains("奖品名称：" + won.group(1)));
        // tv_yq finishes the records screen and switches to tab 1; tv_choujiang below does the
        // same for tab 2.
        app.click(records, R.id.tv_yq);
        assertTrue(records.isFinishing());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof InviteActivity);
        app.click(tab(main, 2, LocationActivity.class), R.id.img_draw_record);
        records = app.next(DrawRecordActivity.class);
        app.click(records, R.id.tv_choujiang);
        assertTrue(records.isFinishing());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocationActivity);
    }

    /** A tab clicked as a user does, and its screen. */
    private <A extends Activity> A tab(MainActivity main, int n, Class<A> cls) {
        // mTabHost is static on MainActivity; the cast throws ClassCastException if tab n shows a
        // different screen.
        app.click(MainActivity.mTabHost.getTabWidget().getChildTabViewAt(n));
        return cls.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** The view of one of the invite tab's pages. */
    private static View page(InviteActivity invite, Class<? extends Fragment> cls) {
        // The first fragment of the given class wins; an AssertionError is thrown if the invite
        // screen has none.
        for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** "立即收徒" on the invite page: the share popup's view. */
    private View sharePopup(InviteActivity invite) {
        app.click(page(invite, InviteFragment.class).findViewById(R.id.btn_share));
        // Any intent started by the share button is drained here, so the test's next lastStarted
        // sees only the share it clicked.
        lastStarted();
        // The share options live in the latest PopupWindow, not in the activity's own layout.
        return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
    }

    /** Back from the share app: the main screen resumes with the tab. */
    private void backFromShare(ActivityController<? extends Activity> mainScreen) {
        // Only pause and resume, with no restart, unlike the first return from WeChat in the first
        // test.
        mainScreen.pause().resume();
        app.settle();
    }

    /** "短信邀请": the contact picker answers with one contact. */
    private void pickContact(InviteActivity invite, View share, String id) {
        // layouts_list_posters is the SMS invite; it must start an ACTION_PICK for a result, which
        // is answered with the content URI of contact id.
        app.click(share.findViewById(R.id.layouts_list_posters));
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
        app.settle();
    }

    /** The view MainActivity's tab added to the window manager over other apps. */
    private static View floatingWindow() {
        // The floating window is added straight to the window manager, so it is found among the
        // shadow window manager's views by the image it contains.
        ShadowWindowManagerImpl wm = Shadow.extract(AppDriver.app().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.floating_window_img) != null) {
                return v;
            }
        }
        throw new AssertionError("no floating window");
    }

    /** The intent the app started last (a share, an SMS...); older ones are dropped. */
    private static Intent lastStarted() {
        // Robolectric returns the most recent started intent, or null when there is none; clearing
        // then drops all older ones.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        return intent;
    }

    private static String loaded(Activity a, int id) {
        // The URL last loaded into the WebView with that id, as the shadow WebView recorded it.
        return shadowOf((WebView) AppDriver.view(a, id)).getLastLoadedUrl();
    }

    /** A page fetched as the WebView would. */
    private static String get(String url) throws Exception {
        Scanner in = new Scanner(new URL(url).openStream(), "UTF-8");
        try {
            // The "\A" delimiter makes next() return the whole stream as one token; an empty page
            // would make it throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private static long earned(User u, String name) {
        long sum = 0;
        for (User.Entry e : u.ledger) {
            // Only entries whose name matches exactly are added, so a name with no entries gives
            // 0.
            sum += e.name.equals(name) ? e.fen : 0;
        }
        return sum;
    }

    /** The phone's contacts: contact 1 has the number 13700000000, contact 2 none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it holds no data to prepare.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone numbers are queried under data/phones with the contact id as the first
            // selection argument; only contact "1" gets a row, so other ids return an empty
            // cursor.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("1".equals(args[0])) {
                    phones.addRow(new Object[] {"13700000000"});
                }
                return phones;
            }
            // Any other URI is read as a contact URI whose last segment is the id;
            // HAS_PHONE_NUMBER is 1 only for id "1".
            String id = uri.getLastPathSegment();
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[] {id, "1".equals(id) ? 1 : 0});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing, since the tests only ever query contacts.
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
}
