/*
 * Package-private callback through which a fetch thread reports an integer status and a result
 * object.
 */
package com.talsaro.util;

interface FetchListener {
	void notifyFetchStatus(AdViewNetFetchThread adViewNetFetchThread, int status, Object json);
}
