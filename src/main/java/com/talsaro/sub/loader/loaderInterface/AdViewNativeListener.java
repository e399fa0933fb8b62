package com.talsaro.sub.loader.loaderInterface;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks for native ads, which arrive as a list of maps, plus download status updates.
 */
public interface AdViewNativeListener {
	/**
	 * when ad received
	 * @param listAdView
	 */
	void onNativeAdReceived(List<HashMap> listAdView);
	
	/**
	 * if ad failed.invalid ad space , no ad or no network
	 */
	void onNativeAdReceiveFailed(String msg);

	/**
	 * download status change
	 * @param status  download status
	 */
	void onDownloadStatusChange(int status);
}
