/*
 * Receives the ad ration list once configuration loads, either from the network or from cache, or
 * a reason string on failure.
 */
package com.talsaro.interfaces;

import com.talsaro.util.obj.AdRation;

import java.util.List;

public interface ConfigInterface {
    void onConfigLoadedFromInternet(List<AdRation> listRations);
    void onConfigLoadedFromCache(List<AdRation> listRations);
    void onConfigLoadedFialed(String reason);

}
