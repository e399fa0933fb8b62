/*
 * Manages interstitial ads for "_instl" keys using the shared AdViewManager flow, but without
 * timed rotation. rotateThreadedDelayed does nothing, and handle reports failure to the listener
 * instead of retrying when there is no active ration or no network. A successful handle stores the
 * adapter under the key. The public show, view, report and destroy methods take the key without
 * its suffix, append "_instl" and act on that stored adapter, logging or returning null when none
 * exists yet. A failed or throwing adapter setup moves to the next rollover ration and posts
 * HandleAdRunnable again.
 */
package com.talsaro.manager;

import android.content.Context;
import android.view.View;

import com.talsaro.InitConfiguration;
import com.talsaro.adapters.AdViewAdapter;
import com.talsaro.interfaces.AdViewInstlListener;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.AdRation;
import com.talsaro.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class AdViewInstlManager extends AdViewManager {

	private static AdViewInstlManager mInstance;

	private AdViewInstlManager(Context context) {
		super(context);
	}
	
	/**
	 * Singleton: the first call's context is kept, and contexts passed later are ignored.
	 */
	public static AdViewInstlManager getInstance(Context context){
		if (mInstance == null) {
			mInstance = new AdViewInstlManager(context);
		}
		return mInstance;
	}

	public void init(InitConfiguration configuration, String[] keys) {
		super.init(configuration, keys, "_instl");
	}

	public void requestAd(Context context, String key,
			AdViewInstlListener adViewAdInterface) {
		setAdListener(key, "_instl", adViewAdInterface);
		getScheduler().execute(new InitRunnable(context, this, key,
				"_instl"));
	}
	
	@Override
	protected void rotateAd(String key) {
		// Call handle() to show it
		Tools.logInfo("Rotating Ad");

		// Both rotation paths choose the next rollover ration and post a HandleAdRunnable for the
		// key.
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
	@Deprecated
	protected void rotateThreadedDelayed(String key) {
		return;
	}
	
	/**
	 * Works only after handle has stored an adapter for the key; before that it only logs.
	 */
	public void showAd(Context context, String key) {
		AdViewAdapter adapter = getAdAdapter(key + "_instl");
		if (adapter != null) {
			adapter.showInstl(context);
		} else {
			Tools.logInfo("instl adapter is null ," + "show ad failed");
		}
	}
	
	/**
	 * Returns null when no adapter is stored for the key.
	 */
	public View getInstlView(String key){
		View content = null;
		AdViewAdapter adapter = getAdAdapter(key + "_instl");
		if (adapter != null) {
			content = adapter.getContentView();
		}
		return content;
	}
	
	public void reportImpression(String key) {
		AdViewAdapter adapter = getAdAdapter(key + "_instl");
		if (adapter != null) {
			// No context is passed, and the key is given without the "_instl" suffix.
			adapter.reportImpression(null, key);
		} else {
			Tools.logInfo("instl adapter is null " + "report impression failed");
		}
	}
	
	public void reportClick(String key) {
		AdViewAdapter adapter = getAdAdapter(key + "_instl");
		if (adapter != null) {
			adapter.reportClick(null, key);
		} else {
			Tools.logInfo("instl adapter is null " + "report click failed");
		}
	}

	/**
	 * clean right now .
	 */
	public void destoryInstlView(String key) {
		AdViewAdapter adapter = getAdAdapter(key + "_instl");
		if (adapter != null) {
			adapter.clean();
		}
	}

	@Override
	protected void handle(String key) {
		try {
			Ration suitRation = getAcitveRation(key);
			AdViewInstlListener adViewBannerListener = ((AdViewInstlListener)getAdInteface(key, "_instl"));

			// With no ration left the request fails at once; the listener gets the key without its
			// suffix, so "main_instl" is reported as "main".
			if (suitRation == null) {
				Tools.logDebug("nextRation is null!");
				if (adViewBannerListener != null){
					adViewBannerListener.onAdFailed(key.replace("_instl", ""));
				}
				return;
			}

			Context context = applicationContext;
			if (!Tools.isConnectInternet(context)) {
				Tools.logInfo("network is unavailable");
				if (adViewBannerListener != null){
					adViewBannerListener.onAdFailed(key.replace("_instl", ""));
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
				rotatePriAd(key);
			}
		} catch (Throwable t) {
			Tools.logWarn("Caught an exception in adapter:", t);
			rotatePriAd(key);
		}
	}
}
