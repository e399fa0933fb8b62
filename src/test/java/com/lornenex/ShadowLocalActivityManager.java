/*
 * Keeps each embedded activity's controller under its tab id, with one id marked current.
 * startActivity switches the current id, pausing the previous activity if the group is resumed. It
 * builds a new activity only the first time an id is seen. The group's lifecycle calls reach only
 * the current activity, except destroy, which ends all of them.
 */
package com.lornenex;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the part of the host that Robolectric lacks: an ActivityGroup's (TabActivity's) embedded
 * activities. Android's LocalActivityManager launches them through ActivityThread, which Robolectric does
 * not run; this one builds each with Robolectric's controller and hands its window to the TabHost, and
 * passes the group's pause/resume/stop/destroy on to the one shown.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, ActivityController<? extends Activity>> activities =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();
    private String current;
    /**
     * True between dispatchResume and dispatchPause. It decides whether the shown activity is
     * paused on a switch and whether a newly shown one is resumed.
     */
    private boolean resumed;
    private boolean stopped;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> shown = current == null ? null : activities.get(current);
        ActivityController<? extends Activity> c = activities.get(id);
        // Asking again for the tab already shown returns its window with no lifecycle calls.
        if (c == shown && c != null) {
            return c.get().getWindow();
        }
        // The previous tab is paused but not stopped, and it stays in the map for later reuse.
        if (shown != null && resumed) {
            shown.pause();
        }
        current = id;
        if (c == null) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // Built only up to postCreate. Resume comes just below if the group is resumed, or
                // later from dispatchResume.
                c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            activities.put(id, c);
        }
        if (resumed) {
            c.resume();
        }
        return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : activities.get(current).get();
    }

    @Implementation
    protected String getCurrentId() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = activities.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        // Returns null, so no tab state is saved for recreation.
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (current != null) {
            // After dispatchStop, the current activity is restarted first, matching Android's
            // stop, restart, resume order.
            if (stopped) {
                activities.get(current).restart();
            }
            activities.get(current).resume();
        }
        stopped = false;
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (resumed && current != null) {
            activities.get(current).pause();
        }
        resumed = false;
    }

    @Implementation
    protected void dispatchStop() {
        if (current != null) {
            activities.get(current).stop();
            stopped = true;
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        removeAllActivities();
    }

    @Implementation
    protected void removeAllActivities() {
        // Destroys every activity built so far, not only the current one, in the order they were
        // first shown.
        for (ActivityController<? extends Activity> c : activities.values()) {
            c.destroy();
        }
        activities.clear();
        current = null;
    }
}
