// Stand-in for the Baidu ads SDK: its shutdown; the stand-in holds nothing to release.
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {

	public static void exit() {
	}
}
