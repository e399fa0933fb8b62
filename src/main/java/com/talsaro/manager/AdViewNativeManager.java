/*
 * Manages native ads for "_native" keys the same way as the interstitial manager: there is no
 * timed rotation, and handle reports failure to the listener when no ration is active or the
 * network is down. requestAd also passes the number of ads wanted to InitRunnable, defaulting to
 * 1. handle then creates and stores an adapter and triggers its request. Adapter failures or
 * exceptions move to the next rollover ration and post HandleAdRunnable again.
 */
package com.talsaro.manager;

import android.content.Context;

import com.talsaro.InitConfiguration;
import com.talsaro.adapters.AdViewAdapter;
import com.talsaro.interfaces.AdViewNativeListener;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.AdRation;
import com.talsaro.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class AdViewNativeManager extends AdViewManager {
	private static AdViewNativeManager mInstance;
	private AdViewNativeManager(Context context) {
		super(context);
	}
	
	/**
	 * Singleton: the first call's context is kept, and contexts passed later are ignored.
	 */
	public static AdViewNativeManager getInstance(Context context){
		if (mInstance == null) {
			mInstance = new AdViewNativeManager(context);
		}
		return mInstance;
	}
	
	public void init(InitConfiguration configuration, String[] keys) {
		super.init(configuration, keys, "_native");
	}

	@Override
	protected void rotateAd(String key) {
		Tools.logInfo("Rotating Ad");

		AdRation adRation = getAdRation(key);
		Ration suitRation = getRollover(adRation.getRollovers());
		getAdRation(key).setActiveRation(suitRation);
		handler.post(new HandleAdRunnable(this, key));
	}

	@Override
	protected void rotateThreadedPri(String key, int delay) {
		getScheduler().schedule(new RotatePriAdRunnable(this, key), delay, TimeUnit.SECONDS);
	}

	@Override
	protected void rotatePriAd(String key) {
		Tools.logInfo("Rotating Pri Ad");
		Ration suitRation = getRollover(getAdRation(key).getRollovers());
		getAdRation(key).setActiveRation(suitRation);
		handler.post(new HandleAdRunnable(this, key));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void rotateThreadedDelayed(String key) {
		// Does nothing, so calls to it schedule no rotation for native keys.
		return;
	}
	
	public void requestAd(Context context, String key, int number,
			AdViewNativeListener adViewAdInterface) {
		setAdListener(key, "_native", adViewAdInterface);
		getScheduler().execute(new InitRunnable(context, this, key,
				"_native", number));
	}
	
	/**
	 * Same as the four-argument form with a number of 1.
	 */
	public void requestAd(Context context, String key, AdViewNativeListener adViewAdInterface){
		requestAd(context, key, 1, adViewAdInterface);
	}

	@Override
	protected void handle(String key) {
		try {
			Ration suitRation = getAcitveRation(key);
			AdViewNativeListener adViewBannerListener = ((AdViewNativeListener)getAdInteface(key, "_native"));

			if (suitRation == null) {
				Tools.logDebug("nextRation is null!");
				if (adViewBannerListener != null){
					// The listener receives the key without its suffix, so "feed_native" is
					// reported as "feed".
					adViewBannerListener.onAdFailed(key.replace("_native", ""));
				}
				return;
			}

			Context context = applicationContext;
			if (!Tools.isConnectInternet(context)) {
				Tools.logInfo("network is unavailable");
				if (adViewBannerListener != null){
					adViewBannerListener.onAdFailed(key.replace("_native", ""));
				}
				return;
			}

			String rationName = String.format("Showing ad:\nname: %s", suitRation.name);
			Tools.logDebug(rationName);

			InnerManagerInterface innerManagerInterface = new InnerManagerInterface();
			AdViewAdapter adapter = AdViewAdapter.handleAd(getAdRationContext(key), this, suitRation);
			if (adapter != null) {
				adapter.setAdapterCallback(innerManagerInterface);
				storeAdapter(key, adapter);
				innerManagerInterface.onRequest(applicationContext, this, suitRation, key);
			} else {
				// No adapter could be built for this ration, so it tries the next rollover.
				rotatePriAd(key);
			}
		} catch (Throwable t) {
			Tools.logWarn("Caught an exception in adapter:", t);
			rotatePriAd(key);
		}
	}
}
