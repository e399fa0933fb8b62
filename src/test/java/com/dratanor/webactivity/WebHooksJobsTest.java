/*
 * Each test calls the JavaScript bridge objects that web screens add to their WebViews, reaching
 * them reflectively through js just as the page's script would. Tabs of the main screen are
 * switched by clicking views in MainActivity's static tab host, so their listeners run. The
 * campaign page is reached either from the task tab's banner or by broadcasting a
 * notification-opened intent. Started intents are read through nextStarted, which passes over
 * permission-request intents.
 */
package com.dratanor.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.LocationActivity;
import com.dratanor.activity.MainActivity;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Withdrawal_Insufficient;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The web pages' JavaScript hooks (AgreementWebviewtActivity, LocationActivity), Banner mode and its share menu. */
@RunWith(RobolectricTestRunner.class)
public class WebHooksJobsTest {
    /**
     * Built anew for each test and stopped after it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What the page's JavaScript does: window.name.method(args) on the object the screen added to its WebView. */
    private void js(Activity screen, String name, String method, Object... args) throws Exception {
        // Finds the bridge object by the name the screen registered it under.
        Object hook = shadowOf((WebView) AppDriver.view(screen, R.id.webView1)).getJavascriptInterface(name);
        for (Method m : hook.getClass().getMethods()) {
            // Only methods marked @JavascriptInterface count, as only those are callable from a
            // WebView page; the first match by name is invoked, then the looper is settled.
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(hook, args);
                app.settle();
                return;
            }
        }
        // No such method was found, so the page could not make this call.
        throw new AssertionError("the page can't call " + name + "." + method);
    }

    private static void tab(int n) {
        // Clicks the tab's view rather than calling setCurrentTab, so the tab host's own click
        // handling runs.
        MainActivity.mTabHost.getTabWidget().getChildTabViewAt(n).performClick();
    }

    /** The next started intent that is not a permission prompt. */
    private static Intent nextStarted() {
        Intent i;
        // Drains the started-activity queue; permission prompts are consumed and skipped, and null
        // means nothing else was started.
        while ((i = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void campaignBannerOpensInBannerModeWithItsShareMenu() throws Exception {
        MainActivity main = app.loggedIn("13800003001");
        tab(3);
        app.settle();
        // The banner pager sits in the activity that the tab host currently embeds for tab 3.
        ViewPager banners = (ViewPager) AppDriver.view(main.getLocalActivityManager().getCurrentActivity(), R.id.banner);
        // the campaign is the first of the task tab's three banners; the pager opens on the second
        while (banners.getCurrentItem() % 3 != 0) {
            app.swipeLeft(banners);
        }
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the one on screen, so
            // only that banner is clicked.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                app.click(banners.getChildAt(i).findViewById(R.id.img_pager));
            }
        }
        final AgreementWebviewtActivity page = app.next(AgreementWebviewtActivity.class);
        String link = Constant.DOMAIN_NAME + "h5/activity.html?id=1";
        String uid = app.server.store().userByMobile("13800003001").uid;
        // The loaded URL is the link with the user's uid and isapp=1 appended.
        assertEquals(link + "&uid=" + uid + "&isapp=1",
                shadowOf((WebView) AppDriver.view(page, R.id.webView1)).getLastLoadedUrl());
        assertEquals("邀好友 赚现金", AppDriver.text(page, R.id.tv_title));
        assertEquals("分享", AppDriver.text(page, R.id.btn_more));

        // the user allowed storage when the app asked at its start
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the share picture comes on its own thread: until it has, the button only shows the loading dialog
        app.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicks again on each poll, since a click before the picture is ready shows only
                // the loading dialog.
                app.click(page, R.id.btn_more);
                return shadowOf(AppDriver.app()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow menu = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        GridView grid = (GridView) menu.getContentView().findViewById(R.id.gridView1);
        List<String> channels = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Collects the channel labels in grid order.
            channels.addAll(AppDriver.texts(grid.getChildAt(i)));
        }
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "浏览器", "复制链接"), channels);
        View browser = grid.getChildAt(5);
        // Index 5 is the browser channel.
        grid.performItemClick(browser, 5, 5);
        app.settle();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        // The browser gets t=0 in place of isapp=1.
        assertEquals(link + "&uid=" + uid + "&t=0", shared.getDataString());
    }

    /** The campaign page as a pushed url_push notification opens it over the article tab. */
    private AgreementWebviewtActivity pushedCampaign() throws Exception {
        // Starts from tab 0, so the page opens over the article tab.
        tab(0);
        app.settle();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The extra carries JSON with type url_push, the campaign URL and its title.
        opened.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("type", "url_push")
                .put("url", Constant.DOMAIN_NAME + "h5/activity.html?id=1").put("title", "邀好友 赚现金").toString());
        AppDriver.app().sendBroadcast(opened);
        app.settle();
        return app.next(AgreementWebviewtActivity.class);
    }

    @Test
    public void pageHooksDoWhatThePageCallsThemFor() throws Exception {
        MainActivity main = app.loggedIn("13800003002");
        // Each row gives a bridge name, its method, and the tab that the call should select.
        Object[][] tabs = {{"wst", "startFunction", 1}, {"wode", "WDFunction", 4}, {"btnClick", "openSchool", 3}};
        for (Object[] t : tabs) {
            AgreementWebviewtActivity page = pushedCampaign();
            js(page, (String) t[0], (String) t[1]);
            assertTrue(t[0] + " closes the page", page.isFinishing());
            // The call closes the page and switches the main screen to that tab.
            assertEquals((String) t[0], t[2], MainActivity.mTabHost.getCurrentTab());
        }

        AgreementWebviewtActivity page = pushedCampaign();
        js(page, "shiming", "SMFunction");
        // shiming opens the certification screen.
        assertEquals(CertificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        String guide = Constant.DOMAIN_NAME + "extend/xuetang/benefit.html";
        js(page, "sfs", "UrlFunction", guide);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(guide, browser.getDataString());
        // UrlFunction hands the URL to a browser and leaves the page open.
        assertFalse(page.isFinishing());

        // withdrawal flow: this user has no WeChat bound yet, so it asks for that, over the main screen
        js(page, "tixian", "TXFunction", "0.00");
        assertTrue(page.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof Dialog_Withdrawal_Insufficient && ask.isShowing());
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("绑定微信"));
        // The dialog's context wraps the main screen, so it shows there after the page has closed.
        assertSame(main, ((ContextWrapper) ask.getContext()).getBaseContext());
    }

    @Test
    public void lotteryPageInviteButtonGoesToTheInviteTab() throws Exception {
        MainActivity main = app.loggedIn("13800003003");
        tab(2);
        app.settle();
        LocationActivity lottery = (LocationActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(shadowOf((WebView) AppDriver.view(lottery, R.id.webView1)).getLastLoadedUrl()
                .startsWith(Constant.DOMAIN_NAME + "index.php?s=/app/map/game"));
        js(lottery, "enlightening", "jmp");
        // jmp selects tab 1.
        assertEquals(1, MainActivity.mTabHost.getCurrentTab());
    }
}
