// Stand-in for the Baidu ads SDK: one native (feed) ad; the stand-in never makes one.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

	String getTitle();

	String getDesc();

	String getIconUrl();

	void recordImpression(View view);

	void handleClick(View view);
}
