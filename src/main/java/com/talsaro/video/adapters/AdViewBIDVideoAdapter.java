/*
 * Ad adapter that connects a video ad loader to the shared adapter base. load registers the class
 * under networkType plus "_video" when the listener interface can be loaded. initAdapter stores
 * the key and context, and handle creates the video manager, which reports back through the
 * listener methods. Each listener method forwards to the matching base callback with the stored
 * context, key and ration. showInstl plays the video, so handle must have created the manager
 * first.
 */
package com.talsaro.video.adapters;

import android.content.Context;

import com.talsaro.AdViewAdRegistry;
import com.talsaro.adapters.AdViewAdapter;
import com.talsaro.manager.AdViewManager;
import com.talsaro.sub.loader.AdViewVideoManager;
import com.talsaro.sub.loader.loaderInterface.AdViewVideoListener;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.Ration;

public class AdViewBIDVideoAdapter extends AdViewAdapter implements
		AdViewVideoListener {

	private String key;
	private Context activity;
	
	AdViewVideoManager videoMgr;

	
	private static  int networkType() {
		return 998;
	}

	public static void load(AdViewAdRegistry registry) {
		try {			
			// The registry key is built as "998_video"; a ClassNotFoundException is swallowed, so
			// registration is simply skipped.
			if (Class.forName("com.talsaro.sub.loader.loaderInterface.AdViewVideoListener") != null)
				registry.registerClass(networkType() + "_video",
					AdViewBIDVideoAdapter.class);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void initAdapter(Context context,AdViewManager pointer, Ration r) {
		super.initAdapter(context,pointer, r);
		key = r.suffixKey;
		this.activity = context;
	}

	@Override
	public void handle() {
		
		Tools.logInfo("Into AdBid");

		AdViewManager mAdViewManager = adViewManagerReference.get();


		// If the manager reference is already cleared, no loader is created and no callbacks
		// follow.
		if (mAdViewManager == null) {
			return;
		}
		videoMgr = new AdViewVideoManager(activity, ration.parentKey,ration.key2, this,false);

	}
		
	@Override
	public void clean() {
	}
	
	@Override
	public void showInstl(Context activity) {
		super.showInstl(activity);
		videoMgr.playVideo(this.activity);
		
	}

	@Override
	public void onReceivedVideo(String vast) {
		super.onAdRecieved(this.activity, key, ration);
		Tools.logInfo("onReceivedVideo");
	}

	@Override
	public void onFailedReceivedVideo(String error) {
		super.onAdFailed(this.activity, key, ration);
		Tools.logInfo("onFailedReceivedVideo");
	}

	@Override
	public void onVideoReady() {
		super.onAdReady(this.activity, key, ration);
		Tools.logInfo("onVideoReady");
	}

	@Override
	public void onVideoStartPlayed() {
		super.onAdStartPlay(this.activity, key, ration);
		Tools.logInfo("onVideoStartPlayed");
	}

	@Override
	public void onVideoFinished() {
		super.onAdEndPlay(this.activity, key, ration, true);
		Tools.logInfo("onVideoFinished");
	}

	@Override
	public void onVideoClosed() {
		super.onAdClosed(this.activity, key, ration);
		Tools.logInfo("onVideoClosed");
	}

	@Override
	public void onPlayedError(String error) {
		// Playback errors are only logged; no base callback is made for them.
		Tools.logInfo("onPlayedError:" + error);
	}

}
