/*
 * Tab state lives in mCurrentPosition. The pager listener sets it on a page change, and
 * setViewPager sets it after rebuilding one tab per adapter page. Tab taps go through setposition
 * to the pager, whose page change then calls updateTabs. updateTabs colours the current tab,
 * scrolls it to the middle and triggers onDraw, which paints an indicator bar under it along the
 * bottom edge. The page listener is added once per distinct pager, so setViewPager can be called
 * again when the pages change.
 */
package com.dratanor.fenleilan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenex.R;

/**
 * Scrolling row of category tabs over a ViewPager: one tab per page title, a tap turns to its
 * page, and the current page's tab is highlighted, underlined and scrolled into view.
 */
public class CategoryTabStrip extends HorizontalScrollView {
	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mCurrentPosition;
	/**
	 * Given the highlight text colour in the constructor.
	 */
	private Paint mIndicatorPaint = new Paint();
	/**
	 * Two dp converted to pixels and truncated, e.g. 4 at density 2 and 3 at density 1.5.
	 */
	private int mIndicatorHeight;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			updateTabs();
		}
	};

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to full width when the tabs are narrower than the strip.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; clearing this flag lets the indicator bar be drawn.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(getResources().getColor(R.color.category_tab_highlight_text));
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	/** Builds the tabs from the pager's page titles; called again whenever the pages change. */
	public void setViewPager(ViewPager pager, Context context) {
		// The listener is added only when the pager changes, so repeated calls with the same pager
		// do not stack listeners.
		if (mPager != pager) {
			pager.addOnPageChangeListener(mPageListener);
			mPager = pager;
		}
		// Old tabs are always cleared first, so a null adapter leaves an empty strip.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < adapter.getCount(); i++) {
				View tab = inflater.inflate(R.layout.category_tab, mTabsContainer, false);
				((TextView) tab.findViewById(R.id.category_text)).setText(adapter.getPageTitle(i));
				// Copied per iteration so each click listener turns the pager to its own page.
				final int position = i;
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setposition(position);
					}
				});
				mTabsContainer.addView(tab);
			}
		}
		// Read back from the pager, since the rebuilt tab list may differ from the old one.
		mCurrentPosition = pager.getCurrentItem();
		updateTabs();
	}

	/** Turns the pager to this tab's page. */
	public void setposition(int position) {
		if (mPager != null) {
			mPager.setCurrentItem(position);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView text = (TextView) mTabsContainer.getChildAt(i).findViewById(R.id.category_text);
			text.setTextColor(getResources().getColor(i == mCurrentPosition
					? R.color.category_tab_highlight_text : R.color.category_tab_text));
		}
		// getChildAt returns null for an index outside the tabs, e.g. when there are no pages, and
		// then nothing is scrolled.
		final View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			// Posted so the widths and left edges are read after layout. For example, a tab at
			// left 500 and width 100 in a 400-wide strip scrolls to 500 - (400 - 100) / 2 = 350,
			// which centers it.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		// Forces a redraw so onDraw moves the bar to the new tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			// The bar spans the tab's width and fills the bottom mIndicatorHeight pixels of the
			// strip.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
					mIndicatorPaint);
		}
	}
}
