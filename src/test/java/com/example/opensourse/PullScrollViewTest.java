/*
 * Drives a PullScrollView holding one 100-pixel text body with simulated drags and counts the
 * refresh and loadMore calls its listener receives. Each test gets a fresh view and zeroed
 * counters from setUp, and the drags come from XListViewTest.drag.
 */
package com.example.opensourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What PullScrollView tells its OnPullListener when pulled down or up and released. */
@RunWith(RobolectricTestRunner.class)
public class PullScrollViewTest {
	private PullScrollView scroll;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		scroll = new PullScrollView(activity, null);
		TextView body = new TextView(activity);
		body.setText("正文");
		body.setHeight(100);
		scroll.addBodyView(body);
		scroll.setOnPullListener(new PullScrollView.OnPullListener() {
			@Override
			public void refresh() {
				refreshes++;
			}

			@Override
			public void loadMore() {
				loads++;
			}
		});
		activity.setContentView(scroll);
		// Runs the queued main-looper work so the view is laid out before any drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownPastHeaderAndReleaseRefreshes() {
		XListViewTest.drag(scroll, 100, 140); // less than the header height
		assertEquals(0, refreshes);
		XListViewTest.drag(scroll, 100, 400);
		assertEquals(1, refreshes);
		XListViewTest.drag(scroll, 100, 400); // still refreshing
		assertEquals(1, refreshes);
		// Ends the refreshing state, so the next long pull down can trigger refresh again.
		scroll.setheaderViewReset();
		XListViewTest.drag(scroll, 100, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void pullUpPastFooterLoadsMoreUnlessFooterGone() {
		// Dragging from 400 to 100 pulls upward past the footer.
		XListViewTest.drag(scroll, 400, 100);
		assertEquals(1, loads);
		scroll.setfooterViewReset();
		// Once the footer is hidden, the reset alone does not let a pull up call loadMore again.
		scroll.setfooterViewGone();
		XListViewTest.drag(scroll, 400, 100);
		assertEquals(1, loads);
	}
}
