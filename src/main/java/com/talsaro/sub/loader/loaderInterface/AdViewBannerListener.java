package com.talsaro.sub.loader.loaderInterface;

/**
 * Callbacks for a banner ad's lifecycle: receipt or failure, display, click and close by the user.
 */
public interface AdViewBannerListener {
	/**
	 * when an ad received
	 */
	public void onAdReceived();
	
	/**
	 * when an ad failed
	 */
	public void onAdFailedReceived(String msg);
	
	/**
	 * if the user click banner,this method will be called.
	 */
	public void onAdClicked();
	
	/**
	 * when displaying real ad
	 */
	public void onAdDisplayed();

	/**
	 * if banner display user close button,and the user click close button,banner will close and this method will be called.
	 */
	public void onAdClosed();
	
}
