/*
 * Video ad callbacks by key for readiness, receipt, playback start and end, and close.
 */
package com.talsaro.interfaces;

public interface AdViewVideoListener {
    void onAdFailed(String key);
    void onAdReady(String key);
    void onAdRecieved(String key);
    void onAdPlayStart(String key);
    void onAdClose(String key);
    void onAdPlayEnd(String key, Boolean playEnd);
}
