package com.talsaro.sub.loader.loaderInterface;

/**
 * Callbacks for a spread ad; onAdClosed covers any close, onAdClosedByUser only a user close, and
 * onAdSpreadPrepareClosed fires on close().
 */
public interface AdViewSpreadListener {
	/**
	 * when ad received
	 */
	public void onAdReceived();

	/**
	 * if ad failed.invalid ad space , no ad or no network
	 * @param msg
	 */
	public void onAdFailedReceived(String msg);
	
    /**
     * 当且仅当点击开屏并打开了全屏landingpage的时候会回调，
	 * 而如果开屏实际播放的是视频内容的广告，则点击打开landingpage不算点击，不会回调
     */
    public void onAdClicked();
    
    /**
     * 广告开屏窗打开显示的时候回调
     */
    public void onAdDisplayed();

    /**
     * if user closes this ad, it will be diminished
     * the user click close button | user finished watching the ads | user went to background
     */
    public void onAdClosed();

    /**
     * when user closed ad
     */
    public void onAdClosedByUser();
  
    /**
     * 当调用close()的方法时候回调
     */
    public void onAdSpreadPrepareClosed();

    /**
     * 自定义通知回调
     */
    public void onAdNotifyCustomCallback(int msg, int info);
    

	
}
