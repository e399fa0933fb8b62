/*
 * Callbacks for SDK setup: success, failure with a message, or an integer status.
 */
package com.talsaro.sub.loader.loaderInterface;

public interface InitSDKInterface {
	void initSuccessed();
	void initFailed(String errorMsg);
	void updateStatus(int status);
}
