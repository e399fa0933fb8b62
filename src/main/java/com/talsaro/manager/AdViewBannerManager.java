/*
 * Runs the banner rotation cycle for each "_banner" key on top of AdViewManager. requestAd stores
 * the listener and schedules initialisation; handle then either shows the active ration through a
 * new adapter or schedules a retry. rotateThreadedDelayed schedules RotateAdRunnable after the
 * key's cycle time and remembers that task so a later handle can cancel it, while
 * rotateThreadedPri schedules RotatePriAdRunnable after a given delay. rotateAd and rotatePriAd
 * set the key's active ration and post a HandleAdRunnable for the key to the handler.
 */
package com.talsaro.manager;

import android.content.Context;
import android.view.View;

import com.talsaro.AdViewLayout;
import com.talsaro.InitConfiguration;
import com.talsaro.adapters.AdViewAdapter;
import com.talsaro.interfaces.AdViewBannerListener;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.AdRation;
import com.talsaro.util.obj.Ration;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AdViewBannerManager extends AdViewManager {

	private static AdViewBannerManager mInstance;
	/**
	 * Holds the pending delayed-rotation task for each key; put replaces any earlier task for that
	 * key, so only the last one is kept.
	 */
	private static HashMap<String, ScheduledFuture<?>> rotateTaskList;

	private AdViewBannerManager(Context context) {
		super(context);
		rotateTaskList = new HashMap<String, ScheduledFuture<?>>();
	}
	
	/**
	 * Singleton: the first call's context is kept, and contexts passed later are ignored.
	 */
	public static AdViewBannerManager getInstance(Context context){
		if (mInstance == null) {
			mInstance = new AdViewBannerManager(context);
		}
		return mInstance;
	}
	
	public void init(InitConfiguration configuration, String[] keys) {
		super.init(configuration, keys, "_banner");
	}
	
	public void requestAd(Context context, String key,
			AdViewBannerListener adViewAdInterface) {
		setAdListener(key, "_banner", adViewAdInterface);
		getScheduler().execute(new InitRunnable(context, this, key,
				"_banner"));
	}
	
	/**
	 * Accepts the key with or without its suffix, so "home" and "home_banner" both look up
	 * "home_banner".
	 */
	public AdViewLayout getAdViewLayout(Context context, String key) {
		if (!key.endsWith("_banner")){
			key = key + "_banner";
		}
		return (AdViewLayout)super.getView(context, this, key);
	}
	
	protected void rotateAd(String key){
		// Call handle() to show it
		Tools.logInfo("Rotating Ad");
		AdRation adRation = getAdRation(key);
		// Unlike rotatePriAd, which takes the next rollover, this picks a ration from the whole
		// AdRation.
		Ration suitRation = getRation(adRation);
		getAdRation(key).setActiveRation(suitRation);

		handler.post(new HandleAdRunnable(this, key));
	}

	protected void rotateThreadedPri(String key, int delay) {
		getScheduler().schedule(new RotatePriAdRunnable(this, key), delay,
				TimeUnit.SECONDS);
	}

	protected void rotatePriAd(String key) {
		Tools.logInfo("Rotating Pri Ad");
		Ration suitRation = getRollover(getAdRation(key).getRollovers());
		getAdRation(key).setActiveRation(suitRation);
		handler.post(new HandleAdRunnable(this, key));
	}

	protected void rotateThreadedDelayed(String key) {
		int rotateScheduleTime = getAdRation(key).getExtra().cycleTime;
		Tools.logInfo("Will call rotateAd() in " + rotateScheduleTime
				+ " seconds");

		rotateTaskList.put(
				key,
				getScheduler().schedule(new RotateAdRunnable(this, key),
						rotateScheduleTime, TimeUnit.SECONDS));
	}

	@Override
	protected void handle(String key) {
		try {
			Ration suitRation = getAcitveRation(key);
			// With no ration left, it resets the rollover order and schedules the delayed rotation
			// after the key's cycle time.
			if (suitRation == null) {
				Tools.logInfo("nextRation is null!");
				resetRollover(getAdRation(key));
				rotateThreadedDelayed(key);
				return;
			}

			Context context = applicationContext;
			if (Tools.isScreenLocked(context)) {
				Tools.logInfo("screen is locked");
				rotateThreadedDelayed(key);
				return;
			}
			if (!Tools.isConnectInternet(context)) {
				Tools.logInfo("network is unavailable");
				// When offline it retries sooner, scheduling the priority rotation in 5 seconds.
				rotateThreadedPri(key, 5);
				return;
			}
			if (getAcitveRation(key) != null) {
				String rationName = String.format("Showing ad:\nname: %s",
						suitRation.name);
				Tools.logInfo(rationName);
			}

			// Cancelling the pending rotation stops it from firing while this ad is being
			// requested.
			if (rotateTaskList.get(key) != null) {
				if (!rotateTaskList.get(key).isDone()) {
					Tools.logInfo("rotateTask will be canceled, now");
					rotateTaskList.get(key).cancel(true);
				}
			}
			
			View view = getView(this, key);
			if (view == null) {
				Tools.logInfo("Banner run error, need re-init");
				AdViewBannerListener adViewBannerListener = ((AdViewBannerListener)getAdInteface(key, "_banner"));
				if (adViewBannerListener != null){
					// The listener sees the key without its suffix, so "home_banner" is reported
					// as "home".
					adViewBannerListener.onAdFailed(key.replace("_banner", ""));
				}
				return;
			}
			
			AdViewAdapter adapter = getAdAdapter(key);
			// A stopped banner whose view is hidden returns without scheduling anything, which
			// ends its rotation.
			if ((adapter != null) && adapter.isBannerStoped()) {
				if (!view.isShown()) {
					Tools.logInfo("banner stop request, will be removed");
					return;
				}
			}

			if (!view.isShown()) {
				Tools.logInfo("Banner isn't shown");
				rotateThreadedDelayed(key);
				return;
			}

			InnerManagerInterface innerManagerInterface = new InnerManagerInterface();
			adapter = AdViewAdapter.handleAd(getAdRationContext(key), this, suitRation);
			if (adapter != null) {
				((AdViewLayout) view).updateInterface(adapter, innerManagerInterface);
				adapter.setAdapterCallback(innerManagerInterface);
				storeAdapter(key, adapter);
				innerManagerInterface.onRequest(applicationContext, this, suitRation, key);
			} else {
				// No adapter could be built for this ration, so it moves straight to the next
				// rollover.
				rotatePriAd(key);
			}
		} catch (Throwable t) {
			Tools.logWarn("Caught an exception in adapter:", t);
			rotatePriAd(key);
		}
	}
}
