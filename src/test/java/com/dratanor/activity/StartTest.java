/*
 * Drives the app's start under Robolectric through AppDriver. Each test launches SplashActivity,
 * advances the driver's clock past the splash wait and asks AppDriver.next which screen followed.
 * It then checks what the stub server's store and the shared preferences hold. The cases are a
 * first start through the guide, a registration, a repeat start with a stored login, and a start
 * with no active network.
 */
package com.dratanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.dratanor.Constant;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SplashNonetworkDialog;
import com.lornenex.AppDriver;
import com.lornenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new driver is built before each test and stopped after it, so no server state or started
     * activity is carried from one test to the next.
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

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() {
        app.start(SplashActivity.class);
        // The tests wait 2500 ms for the splash screen; next is asked only after that time has
        // passed.
        app.advance(2500);
        UserguideActivity guide = app.next(UserguideActivity.class);
        // four pages; a swipe past the last one goes on
        for (int page = 0; page < 4; page++) {
            // A null from next means the guide is still showing. Only the swipe past the fourth
            // page starts the login screen.
            assertNull(app.next());
            app.swipeLeft(AppDriver.view(guide, R.id.pager));
        }
        New_LoginActivity login = app.next(New_LoginActivity.class);
        // the server's configuration is kept as the code keeps it
        Context c = AppDriver.app();
        assertEquals("http://" + app.server.store().host() + "/",
                c.getSharedPreferences(Constant.ZHUYUMING, 0).getString(Constant.DOMAIN, ""));
        assertEquals(app.server.store().categoryVersion(), SP_Utils.readURL(c, "category_version"));
        // The guide flag reads 1 once the guide has been gone through.
        assertEquals(1, SP_Utils.readYD(c, "yindao"));
        assertTrue(c.getSharedPreferences("autograph_list", 0).contains("autograph"));
        // getdomain's is_open_weixin_register shows the switch to WeChat login
        assertEquals(1, SP_Utils.readYD(c, "is_open_weixin_register"));
        assertTrue(AppDriver.view(login, R.id.rl_switch).isShown());
    }

    @Test
    public void registeringThroughTheLoginScreenReachesTheMainScreen() {
        // register fills in the login screen that toLoginScreen reaches, and returns the
        // MainActivity it ends on.
        MainActivity main = app.register(app.toLoginScreen(), "13800001234", "secret1");
        User u = app.server.store().userByMobile("13800001234");
        assertTrue(u != null);
        // MainActivity hosts its tabs through a LocalActivityManager; right after registering, the
        // current tab must be the home page.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        SharedPreferences login = AppDriver.app().getSharedPreferences("PhoneLogin", 0);
        assertTrue(login.getBoolean("phonelogin", false));
        // The uid kept on the phone must equal the uid the server gave the new user.
        assertEquals(u.uid, AppDriver.app().getSharedPreferences("uid", 0).getString("uid", ""));
    }

    @Test
    public void aStartAfterALogInLogsInAgainThroughRSplash() {
        // loggedIn leaves a login on the phone, so this start goes to RSplashActivity rather than
        // the login screen.
        app.loggedIn("13800001234");
        app.start(SplashActivity.class);
        app.advance(2500);
        app.next(RSplashActivity.class);
        // RSplashActivity needs a further 3500 ms before MainActivity follows.
        app.advance(3500);
        app.next(MainActivity.class);
        User u = app.server.store().userByMobile("13800001234");
        // The server counts this start's login on top of the earlier one, giving 2.
        assertEquals(2, u.logins);
        // the stored password no longer works (changed elsewhere): the start ends on the login screen
        u.pwd = "changed";
        app.start(SplashActivity.class);
        app.advance(2500);
        // The server now rejects the stored password, so the same start path ends on
        // New_LoginActivity instead of MainActivity.
        app.next(New_LoginActivity.class);
    }

    @Test
    public void aStartWithoutNetworkShowsTheNoNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the platform report no connectivity to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = app.start(SplashActivity.class);
        app.advance(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashNonetworkDialog && dialog.isShowing());
        // While the dialog is up, no activity has been started.
        assertNull(app.next());
        // 退出
        dialog.findViewById(R.id.button1).performClick();
        // Pressing the dialog's button1 finishes the splash activity.
        assertTrue(splash.isFinishing());
    }
}
