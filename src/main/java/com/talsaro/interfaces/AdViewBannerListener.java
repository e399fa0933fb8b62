/*
 * Banner ad event callbacks, each receiving the caller's ad key.
 */
package com.talsaro.interfaces;

public interface AdViewBannerListener {
    void onAdFailed(String key);
    void onAdReady(String key);
    void onAdDisplay(String key);
    void onAdClose(String key);
    void onAdClick(String key);
}
