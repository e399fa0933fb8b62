/*
 * Drives an XListView with two rows and both pull refresh and pull load enabled, counting listener
 * calls from drags and footer clicks. A refresh or load in progress blocks another until it is
 * stopped. The drag helper is shared with PullScrollViewTest.
 */
package com.example.opensourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What XListView tells its IXListViewListener when pulled, released and clicked. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity, null);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// footer() takes the last child, so the footer must be laid out among the visible
		// children, which two short rows allow.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二" }));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastHeaderAndReleaseRefreshes() {
		drag(list, 100, 140); // header shown less than its height
		assertEquals(0, refreshes);
		drag(list, 100, 400);
		assertEquals(1, refreshes);
		drag(list, 100, 400); // still refreshing: no second call
		assertEquals(1, refreshes);
		// Ends refreshing, so the following pull reaches onRefresh again.
		list.stopRefresh();
		drag(list, 100, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void pullingUpOrClickingFooterLoadsMore() {
		drag(list, 400, 100);
		assertEquals(1, loads);
		list.stopLoadMore();
		// Footer clicks also call onLoadMore once the last load is stopped.
		footer().performClick();
		assertEquals(2, loads);
		footer().performClick(); // still loading
		assertEquals(2, loads);
	}

	@Test
	public void noLoadMoreWhenLoadDisabled() {
		// Hiding the footer this way turns off both the pull-up path and the click path to
		// onLoadMore.
		list.setfootvisitivy(false, View.GONE);
		drag(list, 400, 100);
		footer().performClick();
		assertEquals(0, loads);
	}

	private View footer() {
		return list.getChildAt(list.getChildCount() - 1);
	}

	/**
	 * Sends DOWN, then ten MOVEs 10 ms apart at evenly stepped y, then UP, all at x 50. From 100
	 * to 400 the moves land at 130, 160, and so on up to 400. Idling afterwards runs whatever the
	 * view posted on release.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
