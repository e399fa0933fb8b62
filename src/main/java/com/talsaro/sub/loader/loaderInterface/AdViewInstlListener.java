package com.talsaro.sub.loader.loaderInterface;

/**
 * Callbacks for an interstitial ad; onAdReady only signals that a video ad can be shown, and the
 * caller must still show it.
 */
public interface AdViewInstlListener {

	/**
	 * when ad received
	 */
	void onAdReceived();

	/**
	 * if ad failed.invalid ad space , no ad or no network
	 * @param msg
	 */
	void onAdFailedReceived(String msg);
	
    /**
     * 当且仅当点击插屏并打开了全屏landingpage的时候会回调，
	 * 而如果插屏实际播放的是视频内容的广告，则点击打开landingpage不算点击，不会回调
     */
    void onAdClicked();
    
    /**
     * 广告插屏窗打开显示的时候回调
     */
    void onAdDisplayed();

    /**
     * if user closes this ad, it will be diminished
     * the user click close button | user finished watching the ads | user went to background
     */
    void onAdClosed();

    /**
     * 视频插屏广告准备就绪后回调（但是仍需用户手动点击show()进行显示）
     */
    void onAdReady();
	
}
