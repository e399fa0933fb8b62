/*
 * A full-screen, focusable popup that wraps a view supplied by the caller.
 */
package com.example.dratanor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 铺满全屏的弹出面板（如分享面板），内容由调用者给出
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View contentView) {
		super(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		setOutsideTouchable(true);
		setFocusable(true);
		// A non-null background lets a PopupWindow respond to outside touches and the back key on
		// older platform versions.
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}
}
