/*
 * Video ad adapter that connects an AdViewVideoManager to the AdViewAdapter base. initAdapter
 * stores the context and the ration's suffixKey, handle creates the video manager, and showInstl
 * plays the video, so showInstl depends on handle having run first. Each video callback is
 * forwarded to the matching base-class onAd method with the stored context, key and ration. The
 * exception is onPlayedError, which only logs.
 */
package com.lornenex.video.adapters;

import android.content.Context;

import com.lornenex.a;
import com.lornenex.adapters.AdViewAdapter;
import com.lornenex.manager.AdViewManager;
import com.lornenex.sub.video.AdViewVideoInterface;
import com.lornenex.sub.video.AdViewVideoManager;
import com.lornenex.util.AdViewUtil;
import com.lornenex.util.obj.Ration;

public class AdViewBIDVideoAdapter extends AdViewAdapter implements AdViewVideoInterface {
	
	private Context activity;
	private String key;
	
	AdViewVideoManager videoMgr;

	/**
	 * Registers under the key 998_video. Class.forName throws ClassNotFoundException when the
	 * video interface is absent, and the empty catch then skips registration.
	 */
	public static void load(a registry) {
		try {
			if (Class.forName("com.lornenex.sub.video.AdViewVideoInterface") != null)
				registry.a(networkType() + "_video", AdViewBIDVideoAdapter.class);
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 998;
	}

	public void clean() {
	}

	public void handle() {
		AdViewUtil.logInfo("Into AdBid");
		AdViewManager adViewManager = (AdViewManager) this.adViewManagerReference.get();
		// Returns without creating a manager when the reference yields null, which leaves videoMgr
		// unset for showInstl.
		if (adViewManager == null)
			return;

		videoMgr = new AdViewVideoManager(activity,  ration.parentKey, this.ration.key2, this, false);
	}

	public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		
		this.key = ration.suffixKey;
		this.activity = context;
	}
	
	@Override
	public void onFailedReceivedVideo(String message) {
		// The message is not passed on; the base callback receives only the context, key and
		// ration.
		super.onAdFailed(activity, key, ration);
		AdViewUtil.logInfo("onFailedReceivedVideo");
	}

	@Override
	public void onPlayedError(String error) {
		AdViewUtil.logInfo("onPlayedError:" + error);
	}

	@Override
	public void onReceivedVideo(String str) {
		super.onAdRecieved(activity, key, ration);
		AdViewUtil.logInfo("onReceivedVideo");
	}

	@Override
	public void onVideoClosed() {
		super.onAdClosed(activity, key, ration);
		AdViewUtil.logInfo("onVideoClosed");
	}

	@Override
	public void onVideoFinished() {
		super.onAdEndPlay(activity, key, ration, true);
		AdViewUtil.logInfo("onVideoFinished");
	}

	@Override
	public void onVideoReady() {
		super.onAdReady(activity, key, ration);
		AdViewUtil.logInfo("onVideoReady");
	}

	@Override
	public void onVideoStartPlayed() {
		super.onAdStartPlay(activity, key, ration);
		AdViewUtil.logInfo("onVideoStartPlayed");
	}
	
	@Override
	public void showInstl(Context context) {
		super.showInstl(context);
		videoMgr.playVideo(activity);
	}

}
