package com.lornenex;

import android.app.Activity;
import android.app.ActivityGroup;

import com.dratanor.activity.New_LoginActivity;
import com.dratanor.activity.SplashActivity;
import com.dratanor.activity.UserguideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the replacement server beside it, then SplashActivity with MyApp as the
 * Application, following the screens it opens by itself and printing each screen's class and texts.
 * A first start shows the guide, then the login screen; there it registers a phone number through the
 * screen's views; a second start then logs in again by itself. Run by name (not part of the tests):
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private AppDriver app;

    @Test
    public void start() throws Exception {
        app = new AppDriver();
        // The port is free and picked at start, so it is printed to reach the server by hand.
        System.out.println("== the replacement server: http://127.0.0.1:" + app.server.port() + "/");
        try {
            System.out.println("== first start");
            Activity a = follow(app.start(SplashActivity.class));
            // The guide shows only on a first start; checking the class keeps the run going
            // whatever screen the app chose.
            if (a instanceof UserguideActivity) {
                // the user swipes through the guide's pages and past the last one
                for (int page = 0; page < 4; page++) {
                    app.swipeLeft(AppDriver.view(a, R.id.pager));
                }
                a = follow(app.next());
            }
            if (a instanceof New_LoginActivity) {
                // Any number works; the server makes the code for it, and register reads it back
                // from the server's store.
                String phone = "13800000000";
                System.out.println("== registering " + phone + " through the login screen");
                follow(app.register((New_LoginActivity) a, phone, "123456"));
            }
            System.out.println("== second start");
            // Same process, files and server, so the stored login lets the app move past the login
            // screen by itself.
            follow(app.start(SplashActivity.class));
        } finally {
            // The server is stopped even when a step fails, so its port does not stay in use.
            app.stop();
        }
    }

    /** Prints the screen, then each screen the app opens by itself; returns the last one. */
    private Activity follow(Activity a) {
        print(a);
        while (true) {
            // Each round passes 3 s of looper time, more than the 2500 ms the splash needs in
            // toLoginScreen; the loop ends at the first round that starts no screen.
            app.advance(3000);
            Activity next = app.next();
            if (next == null) {
                return a;
            }
            a = next;
            print(a);
        }
    }

    private static void print(Activity a) {
        System.out.println("-- " + a.getClass().getName());
        // The decor view holds the whole window, so the title bar's texts are printed too.
        System.out.println("   " + AppDriver.texts(a.getWindow().getDecorView()));
        if (a instanceof ActivityGroup) {
            // a tab host: the screen of the tab shown
            print(((ActivityGroup) a).getLocalActivityManager().getCurrentActivity());
        }
    }
}
