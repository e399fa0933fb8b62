/*
 * Internal lifecycle callbacks through which an adapter reports request, return, impression,
 * click, rotation, success, failure, close, readiness, status, playback and spread events for one
 * ad key. Every method carries the context, the owning AdViewManager and the Ration as well as the
 * key, so an implementation can route each event back to the right manager and ad source. The
 * managers below install one as the adapter callback and call its onRequest right after storing
 * the adapter.
 */
package com.talsaro.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.talsaro.manager.AdViewManager;
import com.talsaro.natives.NativeAdInfo;
import com.talsaro.util.obj.Ration;

import java.util.List;

public interface InnerCallback {
    void onRequest(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onReturn(Context context, AdViewManager adViewManager, Ration ration, String adKey, List<NativeAdInfo> listAd);
    void onImpression(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onClicked(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onRotated(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onSuccesed(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onFailed(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onClosed(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onAdReady(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onStatusChange(Context context, AdViewManager adViewManager, Ration ration, String adKey, int status);
    void onAdStartPlay(Context context, AdViewManager adViewManager, Ration ration, String adKey);
    void onAdEndPlay(Context context, AdViewManager adViewManager, Ration ration, String adKey, Boolean playEnd);
    void onAdSpreadNotifyCallback(Context context, AdViewManager adViewManager, Ration ration, String adKey, ViewGroup topView, int width, int height);
}
