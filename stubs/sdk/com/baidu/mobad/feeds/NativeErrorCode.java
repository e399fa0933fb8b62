// Stand-in for the Baidu ads SDK: why a native (feed) ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	NO_FILL
}
