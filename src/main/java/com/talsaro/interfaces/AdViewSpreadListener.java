/*
 * Spread ad event callbacks by key, plus a notification carrying a top view with its width and
 * height.
 */
package com.talsaro.interfaces;

import android.view.ViewGroup;

public interface AdViewSpreadListener {
    void onAdFailed(String key);
    void onAdRecieved(String key);
    void onAdDisplay(String key);
    void onAdClose(String key);
    void onAdClick(String key);
    void onAdSpreadNotifyCallback(String key, ViewGroup topView, int width, int height);
}
