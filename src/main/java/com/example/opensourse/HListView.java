/*
 * ListView that ignores all touch input and moves only from code, through a timed smooth scroll to
 * a position.
 */
package com.example.opensourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class HListView extends ListView {

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context) {
		this(context, null);
	}
	@SuppressLint("NewApi")
	@Override
	public void scrollTo(int index,int duration){
		// Negative positions are ignored, and a duration of zero or less also does nothing, so
		// there is no instant jump.
		if(index<0){
			return;
		}
		if(duration>0){
			this.smoothScrollToPositionFromTop(index, 0, duration);
		}

	}
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		return false;
	}

}
