/*
 * Passes a WeChat share request to native code: share stores the request, a weak activity
 * reference and a listener in static fields, then calls shareToTimeLine, and the static getters
 * expose those fields.
 */
package com.brivera.wxshare.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.lang.ref.WeakReference;

public class WXShare {

    private static SendMessageToWX.Req req;
    private static WeakReference<Activity> activity;
    private static OnShareListener onShareListener;

    static {
        System.loadLibrary("wxshare");
    }

    public static void share(SendMessageToWX.Req request, WeakReference<Activity> weakActivity, OnShareListener listener) {
        // These must be set before the native call below reads them, and a later share replaces
        // them.
        req = request;
        activity = weakActivity;
        onShareListener = listener;
        shareToTimeLine();
    }

    // Implemented in the native "wxshare" library; reads the stored request, activity and listener.
    public static native void shareToTimeLine();

    public interface OnShareListener {
        void onSuccess();
        void onFailure(int errCode);
    }

    public static SendMessageToWX.Req getReq() {
        return req;
    }

    public static Activity getActivity() {
        // Returns null once the activity has been garbage-collected.
        return activity.get();
    }

    public static OnShareListener getOnShareListener() {
        return onShareListener;
    }

}
