/*
 * Interstitial ad event callbacks, each receiving the ad key.
 */
package com.talsaro.interfaces;

public interface AdViewInstlListener {
    void onAdFailed(String key);
    void onAdRecieved(String key);
    void onAdDisplay(String key);
    void onAdDismiss(String key);
    void onAdClick(String key);
}
