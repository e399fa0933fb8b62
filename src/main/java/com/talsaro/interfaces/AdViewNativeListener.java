/*
 * Native ad callbacks by key: failure, delivery of the loaded NativeAdInfo list, and status
 * changes.
 */
package com.talsaro.interfaces;

import com.talsaro.natives.NativeAdInfo;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onAdFailed(String key);
    void onAdRecieved(String key, ArrayList<NativeAdInfo> listAd);
    void onAdStatusChanged(String key, int status);
}
