/*
 * Drives the app's push handling by sending broadcasts shaped like those the JPush and MiPush SDKs
 * deliver. It then reads back the activities the app started and the broadcasts it sent, through
 * Robolectric's shadow of the application. Each payload is a JSON extra built by push(), and
 * started() drains the started-activity queue so each check sees only what the last push caused.
 * routes() runs one table of notification kinds through either SDK, creates each screen started,
 * and checks which kinds send an "action" broadcast.
 */
package com.dratanor.myjpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dratanor.activity.MainActivity;
import com.dratanor.activity.New_LoginActivity;
import com.dratanor.webactivity.WebViewActivity;
import com.example.dratanor.AppReceiver;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Article_info;
import com.example.dratanor.SP_Utils;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.User;

/** The push receivers (JPush's MyReceiver, MiPush's DemoMessageReceiver) and AppReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A JPush broadcast as the JPush SDK delivers it to the app. */
    private void jpush(String action, String extra) {
        // Action, category and extra names follow the JPush SDK's. The notification and message
        // ids are fixed, since only the payload varies between tests; a null extra stands for a
        // plain notification.
        Intent in = new Intent("cn.jpush.android.intent." + action);
        in.addCategory("com.lornenex");
        in.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        in.putExtra("cn.jpush.android.MSG_ID", "jmsg7");
        in.putExtra("cn.jpush.android.EXTRA", extra);
        AppDriver.app().sendBroadcast(in);
        app.settle();
    }

    /** A MiPush notification the user clicked, as the MiPush stand-in delivers it. */
    private void miPushClicked(String content) {
        Intent in = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        in.putExtra("mipush_notified", true);
        in.putExtra("mipush_message_id", "xm7");
        in.putExtra("mipush_content", content);
        AppDriver.app().sendBroadcast(in);
        app.settle();
    }

    /** MiPush's answer to the app's registration (after which its clicks are reported with the id). */
    private void miPushRegistered(String regId) {
        Intent in = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        in.putExtra("mipush_command", "register");
        // The registration id is the single command argument, and the result code 0L, a long,
        // marks success.
        in.putStringArrayListExtra("mipush_command_arguments", new ArrayList<String>(Arrays.asList(regId)));
        in.putExtra("mipush_result_code", 0L);
        AppDriver.app().sendBroadcast(in);
        app.settle();
    }

    private static String push(String type, String id, String url) throws Exception {
        // Every payload carries the same title and money, so only type, id and url differ between
        // cases. The MiPush withdraw route expects that money, 10, on its screen.
        return new JSONObject().put("type", type).put("id", id).put("url", url).put("title", "活动").put("money", "10")
                .toString();
    }

    /** The screens the app started since the last call, in order (not the permission prompts). */
    private static List<Intent> started() {
        // Robolectric hands back the most recent start first, so inserting at index 0 restores the
        // order of starting; intents with no component are dropped.
        List<Intent> out = new ArrayList<Intent>();
        Intent i;
        while ((i = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) {
                out.add(0, i);
            }
        }
        return out;
    }

    private static String names(List<Intent> intents) {
        StringBuilder s = new StringBuilder();
        for (Intent i : intents) {
            String c = i.getComponent().getClassName();
            // Keeps the simple class name of each, space separated, as in
            // "AgreementWebviewtActivity WebViewActivity".
            s.append(s.length() == 0 ? "" : " ").append(c.substring(c.lastIndexOf('.') + 1));
        }
        return s.toString();
    }

    @Test
    public void notificationReceivedShowsThePushedArticleOverTheMainScreen() throws Exception {
        // A received notification (not an opened one) shows the article dialog over the running
        // main screen. Its button2 opens the article's page, built from the domain and the article
        // id.
        app.loggedIn("13800002001");
        JSONObject article = app.server.store().articles().get(0);
        jpush("NOTIFICATION_RECEIVED", push("article", article.optString("id"), ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_Article_info && dialog.isShowing());
        assertEquals(article.optString("title"), ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        app.click(dialog.findViewById(R.id.button2));
        WebViewActivity page = app.next(WebViewActivity.class);
        assertEquals(Constant.DOMAIN_NAME + "article/" + article.optString("id") + ".html",
                page.getIntent().getStringExtra("htmlUrl"));
    }

    @Test
    public void jpushNotificationOpenedRoutesEachKind() throws Exception {
        routes(false);
    }

    @Test
    public void miPushNotificationClickedRoutesEachKind() throws Exception {
        routes(true);
    }

    /** Each kind of opened notification, logged in: the screens it starts, and the "action" broadcast. */
    private void routes(boolean miPush) throws Exception {
        MainActivity main = app.loggedIn("13800002002");
        // a user who may withdraw: WeChat and phone bound, a withdrawal password, real name given
        User user = app.server.store().userByMobile("13800002002");
        user.openid = "wx-openid-2002";
        user.withdrawPwd = "654321";
        user.realName = "王小明";
        if (miPush) {
            miPushRegistered("xm-reg-2002");
        }
        String id = app.server.store().articles().get(1).optString("id");
        String page = Constant.DOMAIN_NAME + "h5/activity.html?id=1";
        String[][] cases = {
                // type, the screens started, an extra of the first one and its value
                {"article", "WebViewActivity", "htmlUrl", Constant.DOMAIN_NAME + "article/" + id + ".html"},
                {"url_push", "AgreementWebviewtActivity WebViewActivity", "slide_link", page},
                {"jianyi", "MyMessageActivity", "Push", "Push"},
                {"notice", "MyMessageActivity", "Push", "Push2"},
                {"sub", "InviteRecordActivity", null, null},
                {"signin", "MainActivity", null, null},
                miPush ? new String[] {"withdraw", "AccountsWithdrawalsActivity", "money", "10"}
                        : new String[] {"withdraw", "WithdrawalActivity", null, null},
                {"authname", "CertificationActivity", null, null},
                {"message_url", "AgreementWebviewtActivity", "url", page + "&app=" + Constant.SMI}};
        // Only these four kinds send the "action" broadcast; the assert below also demands that
        // the others don't.
        List<String> announced = Arrays.asList("message_url", "authname", "withdraw", "signin");
        for (String[] c : cases) {
            // Cleared for each case so the broadcasts checked are only this push's.
            shadowOf(AppDriver.app()).clearBroadcastIntents();
            if (miPush) {
                miPushClicked(push(c[0], id, page));
            } else {
                jpush("NOTIFICATION_OPENED", push(c[0], id, page));
            }
            List<Intent> screens = started();
            // c[0] labels each assertion so a failure names the kind. For example, withdraw opens
            // WithdrawalActivity through JPush but AccountsWithdrawalsActivity with money "10"
            // through MiPush.
            assertEquals(c[0], c[1], names(screens));
            if (c[2] != null) {
                assertEquals(c[0], c[3], screens.get(0).getStringExtra(c[2]));
            }
            boolean action = false;
            for (Intent sent : shadowOf(AppDriver.app()).getBroadcastIntents()) {
                action |= "action".equals(sent.getAction());
            }
            assertEquals(c[0], announced.contains(c[0]), action);
            // Each started screen is then really created, so it must accept the intent the push
            // built. MainActivity is the exception, since it is already running.
            for (Intent screen : screens) {
                if (screen.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    // the running MainActivity comes to the front, on the task tab
                    assertEquals(3, MainActivity.mTabHost.getCurrentTab());
                } else {
                    app.start(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
                }
            }
            // Drains whatever those screens started, so the next case begins with an empty queue.
            started();
        }
    }

    @Test
    public void openedWhenLoggedOutOrWithPushOffGoesToTheSplashScreen() throws Exception {
        New_LoginActivity login = app.toLoginScreen();
        started();
        String id = app.server.store().articles().get(0).optString("id");
        // Logged out, each of the three opens (JPush with a payload, MiPush, and JPush with no
        // extras) starts SplashActivity only.
        jpush("NOTIFICATION_OPENED", push("article", id, ""));
        miPushClicked(push("article", id, ""));
        // a plain notification, with no extras of the app's own
        jpush("NOTIFICATION_OPENED", null);
        assertEquals("SplashActivity SplashActivity SplashActivity", names(started()));

        app.register(login, "13800002003", "123456");
        started();
        // After registering, the "Push" flag in the isPush preferences is turned off; commit
        // writes it at once, before the pushes below are read.
        AppDriver.app().getSharedPreferences("isPush", Context.MODE_PRIVATE).edit().putBoolean("Push", false).commit();
        jpush("NOTIFICATION_OPENED", push("sub", id, ""));
        miPushClicked(push("sub", id, ""));
        assertEquals("SplashActivity SplashActivity", names(started()));
    }

    @Test
    public void packageRemovedClearsTheDownloadedUpdate() {
        Context context = AppDriver.app();
        SP_Utils.saveURL(context, "/sdcard/update/app.apk", "APP");
        // Android delivers package changes to a manifest receiver only when aimed at it (API 26+)
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        // setClass makes the broadcast explicit. The saved update path survives an added package,
        // and a removed package clears it to the empty string.
        context.sendBroadcast(added.setClass(context, AppReceiver.class));
        app.settle();
        assertEquals("/sdcard/update/app.apk", SP_Utils.readURL(context, "APP"));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other"));
        context.sendBroadcast(removed.setClass(context, AppReceiver.class));
        app.settle();
        assertEquals("", SP_Utils.readURL(context, "APP"));
    }
}
