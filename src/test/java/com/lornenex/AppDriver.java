package com.lornenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.New_LoginActivity;
import com.dratanor.activity.SplashActivity;
import com.dratanor.activity.UserguideActivity;
import com.android.volley.RequestQueue;
import com.example.dratanor.Constant;
import com.example.dratanor.MyVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/**
 * Test helper: runs the app in Robolectric against the replacement server (in-process, on a free port)
 * and drives it as a user would: start a screen, follow the screens it opens, click, type, wait for
 * the server's replies.
 */
public class AppDriver {
    public final AppServer server;
    /** The screens started so far, newest last. */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    /** Starts the replacement server and points the app at it (MyApp read the manifest's address). */
    public AppDriver() throws Exception {
        server = AppServer.start(0);
        // MyApp has already built the other addresses from the manifest's address, so each one
        // derived from it is rewritten too.
        Constant.DOMAIN_NAME = "http://127.0.0.1:" + server.port() + "/";
        Constant.URL_INDEX = Constant.DOMAIN_NAME + "index.php?s=/App/";
        Constant.SCHOOL_HTML = Constant.DOMAIN_NAME + "school/";
        Constant.DOMAIN_CDNDEFAULT = Constant.DOMAIN_NAME.substring(0, Constant.DOMAIN_NAME.length() - 1);
        Constant.DOMAIN_CDN = Constant.DOMAIN_CDNDEFAULT;
    }

    public void stop() {
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes a screen, as Android does when it is launched. */
    public <A extends Activity> A start(Class<A> cls, Intent intent) {
        // setup() runs create, start, postCreate and resume; settling then lets replies to
        // requests made meanwhile arrive before the screen is returned.
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        settle();
        return c.get();
    }

    public <A extends Activity> A start(Class<A> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** A first start: SplashActivity, the guide's four pages swiped through, then the login screen. */
    public New_LoginActivity toLoginScreen() {
        start(SplashActivity.class);
        // Looper time, not real time, is what passes here: 2500 ms in 100 ms steps, settling after
        // each.
        advance(2500);
        UserguideActivity guide = next(UserguideActivity.class);
        // Four swipes: the last goes past the guide's last page, and that is what opens the login
        // screen.
        for (int page = 0; page < 4; page++) {
            swipeLeft(view(guide, R.id.pager));
        }
        return next(New_LoginActivity.class);
    }

    /** Registers a new phone number through the login screen's views; the app then shows MainActivity. */
    public MainActivity register(New_LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_code);
        // The code is taken from the server's store for this phone, so tv_code must be clicked
        // first for the server to make one.
        type(login, R.id.et_code, server.store().code(phone));
        click(login, R.id.tv_login_phone);
        return next(MainActivity.class);
    }

    /** A new user from the app's first start to MainActivity. */
    public MainActivity loggedIn(String phone) {
        return register(toLoginScreen(), phone, "123456");
    }

    /** Runs the main looper, the server's replies included, until nothing is left to do now. */
    public void settle() {
        // Gives up silently after 20 s of real time; a caller sees a timeout only as a missing
        // screen or reply.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Three quiet passes in a row are required, since a reply handled on one pass may post
            // more work or send another request.
            if (inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                if (++quiet >= 3) {
                    return;
                }
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets time pass (delayed posts, count-downs), then settles. */
    public void advance(long millis) {
        // Time passes in 100 ms steps with a settle after each, so replies land while timers are
        // still pending; 150 ms runs as 200.
        long step = 100;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    /** The Volley requests not yet answered. */
    private static int inFlight() {
        final int[] n = {0};
        RequestQueue queue = MyVolley.getRequestQueue();
        // cancelAll with a filter that returns false visits every request the queue still holds
        // and cancels none of them; this is only a count.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                n[0]++;
                return false;
            }
        });
        return n[0];
    }

    /** The screen the app started last (null if none), created and resumed; the screen that started it is paused. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        // Taking the intent consumes it, so each started screen is returned once and a second call
        // moves on to the next.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!screens.isEmpty()) {
                ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
                // A screen that finished itself when it opened the next one is not paused or
                // stopped here; it stays in screens.
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            // The new screen goes last in screens, so back() can return to the one that started
            // it.
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next started screen, which must be of the given class. */
    public <A extends Activity> A next(Class<A> cls) {
        Activity a = next();
        if (a == null || !cls.isInstance(a)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but the app started " + (a == null ? "nothing" : a.getClass().getSimpleName()));
        }
        return cls.cast(a);
    }

    public static View view(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " in " + a.getClass().getSimpleName());
        }
        return v;
    }

    public void click(Activity a, int id) {
        click(view(a, id));
    }

    public void click(View v) {
        v.performClick();
        settle();
    }

    public void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
        settle();
    }

    /** A finger moving right to left across a pager, then the page settling. */
    public void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        // Ten moves left by w/12 each, from w-10: with w = 480 the finger goes from 470 to 70.
        // Integer division means a pager narrower than 12 px does not move.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w - 10 - i * (w / 12), 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w - 10 - 10 * (w / 12), 100, 0));
        // nothing draws here, so the settling scroll is stepped by hand
        for (int i = 0; i < 50; i++) {
            // 50 steps of 20 ms is 1 s of looper time, with computeScroll driving the pager's
            // scroller after each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Both INVISIBLE and GONE views are skipped, together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            // Texts are trimmed, and blank ones are left out.
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The text of the latest toast (the app's own toasts show it in their TextView tv_toast), or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View tv = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        // Toasts made with plain text have no tv_toast, so Robolectric's recorded text is used for
        // them.
        return tv != null ? ((TextView) tv).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog of this kind showing now, or null: answers that open dialogs may come in either order. */
    public static Dialog shown(Class<? extends Dialog> kind) {
        Dialog found = null;
        // If several of this kind are showing, the last one in the list is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** Runs the action with the request queue held: returns the addresses it asked for, and sends none of them. */
    public static List<String> withheld(Runnable action) {
        RequestQueue queue = MyVolley.getRequestQueue();
        final List<String> urls = new ArrayList<String>();
        // While stopped, the queue holds added requests but its dispatchers send none; the
        // cancelAll in finally records their addresses and drops them, even if the action throws.
        queue.stop();
        try {
            action.run();
        } finally {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    urls.add(request.getUrl());
                    return true;
                }
            });
            // Restarted so that requests after this call are sent again.
            queue.start();
        }
        return urls;
    }

    /** A finger pulling a list or scroll view down from its top and letting go. */
    public void pullDown(View v) {
        drag(v, 100, 400);
    }

    /** MainActivity makes the share posters on a thread of its own after login. */
    public void postersMade() throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The file sys.png in the files directory is taken as the sign that the posters
                // are done.
                return new File(app().getFilesDir(), "sys.png").exists();
            }
        });
    }

    /** Waits (real time: work on other threads) until done says so, the main looper settled meanwhile. */
    public void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Fails after 20 s of real time, unlike settle, which gives up silently.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting after 20 s");
            }
            Thread.sleep(50);
            settle();
        }
    }

    /**
     * The screen on top has finished itself (or the user left it): it is destroyed, the screen below gets
     * its result when it asked for one, and comes back.
     */
    public Activity back() {
        // At least two screens are needed: the one removed and the one below it.
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        Activity done = top.get();
        if (!done.isFinishing()) {
            done.finish();
        }
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        try {
            // A screen started without startActivityForResult makes receiveResult throw; that case
            // is ignored.
            shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notAsked) {
            // started without startActivityForResult
        }
        // The screen below was stopped when the top one started, so it is restarted before it is
        // resumed, as Android does.
        below.restart().resume();
        settle();
        return below.get();
    }

    /** The user leaves the top screen for another app (a share, WeChat) and comes back to it. */
    public void leaveAndComeBack() {
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        // No settle happens between leaving and coming back, so nothing queued runs while the
        // screen is away.
        top.pause().stop();
        top.restart().resume();
        settle();
    }

    /** Android hands the result of a finished screen to the screen that started it for one. */
    public void result(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** A tap into a field: it takes the focus (the screen's getCurrentFocus() then names it). */
    public void focus(Activity a, int id) {
        View v = view(a, id);
        v.requestFocus();
        // The shadow is also told which view has focus, so getCurrentFocus() names this view.
        shadowOf(a).setCurrentFocus(v);
    }

    /** A finger dragging down (toY > fromY: pull to refresh) or up (load more) on a list, then settles. */
    public void drag(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // This is the same motion as XListViewTest.drag, but it settles afterwards so server
        // replies are handled too.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
        settle();
    }
}
