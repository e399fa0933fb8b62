/*
 * Bridges the banner-exchange loader into the adapter registry and the manager callbacks. The
 * static loaders register this class under a network-type key, initAdapter keeps the ration's
 * suffix key and context, and handle builds a BannerExchangeManager from the shared configuration
 * and the key's Extra colours, then registers itself as its listener. Each listener callback
 * forwards to the matching base-class notifier with the stored context, key and ration.
 * onAdReceived also attaches the exchange layout to the manager's view, so handle must have run
 * first.
 */
package com.talsaro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.talsaro.AdViewAdRegistry;
import com.talsaro.InitConfiguration;
import com.talsaro.manager.AdViewManager;
import com.talsaro.sub.loader.AdViewBannerManager;
import com.talsaro.sub.loader.BannerExchangeManager;
import com.talsaro.sub.loader.loaderInterface.AdViewBannerListener;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.Extra;
import com.talsaro.util.obj.Ration;

public class AdViewExchangeAdapter extends AdViewAdapter implements AdViewBannerListener {
	
	/**
	 * Set by handle and read by onAdReceived to attach its layout; each handle call replaces it.
	 */
	BannerExchangeManager kyAdView;
	private Context activity;
	private String key;
	
	private static int networkType(){
		return 996;
	}
	/**
	 * Registers under "996_banner" only when the loader class can be loaded; a
	 * ClassNotFoundException is swallowed, so the registry is left without this entry.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> adViewClass = Class.forName("com.talsaro.sub.loader.AdViewBannerManager");
			if (adViewClass != null){
				registry.registerClass(networkType() + "_" + "banner", AdViewExchangeAdapter.class);
			}
		} catch(ClassNotFoundException e) {
		}
	}

	
	private static int networkTypeOld(){
		return 28;
	}
	/**
	 * Works like load but is keyed "28_banner" and checks for the KyAdView class, so one adapter
	 * class serves both network types.
	 */
	public static void loadOld(AdViewAdRegistry registry) {
		try {
			Class<?> adViewClass = Class.forName("com.talsaro.sub.kyview.KyAdView");
			if (adViewClass != null){
				registry.registerClass(networkTypeOld() + "_" + "banner", AdViewExchangeAdapter.class);
			}
		} catch(ClassNotFoundException e) {
		}
	}

	  @Override
	  public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
	    super.initAdapter(context, adViewManager, ration);
	    key = ration.suffixKey;
	    this.activity = context;
	  }

	  @Override
	  public void handle() {
			Tools.logInfo("Into AdViewHouse");
			AdViewManager adViewManager = adViewManagerReference.get();
			if (adViewManager != null) {			
				// Falls back to auto fill for any configured size not listed in the switch.
				int adSize = AdViewBannerManager.BANNER_AUTO_FILL;
				switch (AdViewManager.getConfiguration().adSize) {
				case BANNER_SMART:
					adSize = AdViewBannerManager.BANNER_SMART;
					break;
				case BANNER_480X75:
					adSize = AdViewBannerManager.BANNER_480X75;
					break;
				case BANNER_728X90:
					adSize = AdViewBannerManager.BANNER_728X90;
					break;
				case BANNER_AUTO_FILL:
					adSize = AdViewBannerManager.BANNER_AUTO_FILL;
					break;
				default:
					break;
				}
				Extra extra = adViewManager.getExtra(key);
				kyAdView = null;
				// Colour channels come from the key's Extra; for example bgRed 255, bgGreen 0 and
				// bgBlue 0 give an opaque red background.
				int backGroundColor = Color.rgb(extra.bgRed, extra.bgGreen,
						extra.bgBlue);
				int textColorr = Color.rgb(extra.fgRed,
						extra.fgGreen, extra.fgBlue);
				kyAdView = new BannerExchangeManager(adViewManager.getView(
					adViewManager,key).getContext(), ration.parentKey,
					ration.key2, ration.type, backGroundColor,
					textColorr, ration.logo, adSize, AdViewManager
					.getConfiguration().runMode == InitConfiguration.RunMode.TEST);
				kyAdView.setOnAdViewListener(this);
				kyAdView.getAdViewLayout().setHorizontalScrollBarEnabled(false);
				kyAdView.getAdViewLayout().setVerticalScrollBarEnabled(false);
			}
		}

	@Override
	public void onAdFailedReceived(String message) {
		try {
			Tools.logInfo("AdViewHouse failure");
			super.onAdFailed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdReceived() {
		try {
			Tools.logInfo("AdViewHouse success");
			super.onAdRecieved(activity, key, ration);
			
			AdViewManager adViewManager = adViewManagerReference.get();
			if (adViewManager != null) {		
				// If the layout is not a RelativeLayout, the cast throws and the catch below
				// swallows it, so the ad is not attached.
				RelativeLayout adViewLayout = (RelativeLayout) kyAdView.getAdViewLayout();
				adViewLayout.startLayoutAnimation();
				adViewManager.addSubView(adViewManager.getView(adViewManager, key), kyAdView.getAdViewLayout(), key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdClicked() {
		try {
			Tools.logInfo("onAdClicked");
			super.onAdClick(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdDisplayed() {
		try {
			super.onAdDisplyed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

}
