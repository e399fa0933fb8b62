package com.example.opensourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenex.R;

/**
 * ScrollView over a header, the body views and a FooterView: pulled down past the header height
 * and released it tells the listener refresh(); pulled up past it at the bottom, loadMore().
 * It builds its only child itself, so the layout gives it none.
 */
public class PullScrollView extends ScrollView {

	public interface OnPullListener {
		void refresh();

		void loadMore();
	}

	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;
	private static final int FOOTER_RELEASE = 4; // FooterView's codes: 0 idle, 4 release, 6 loading
	private static final int FOOTER_LOADING = 6;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private LinearLayout mContainer;
	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private int mHeaderState = HEADER_NORMAL;
	private LinearLayout mBody;
	private FooterView mFooterView;
	private int mFooterState;

	private OnPullListener mOnPullListener;
	private int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private int mPullState = PULL_NONE;
	private float mPull;
	private final Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			scrollTo(0, mContainer.getHeight());
		}
	};

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);

		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_header, mContainer, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		mContainer.addView(mHeaderView);
		setHeaderPull(0);

		mBody = new LinearLayout(context);
		mBody.setOrientation(LinearLayout.VERTICAL);
		mContainer.addView(mBody, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mFooterView = new FooterView(context);
		mFooterState = mFooterView.setStartLoad();
		mContainer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addBodyView(View view) {
		mBody.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnPullListener(OnPullListener listener) {
		mOnPullListener = listener;
	}

	public void settime(String time) {
		mHeaderTime.setText(time);
	}

	/** Ends a refresh: the header hides again. */
	public void setheaderViewReset() {
		mHeaderState = HEADER_NORMAL;
		setHeaderPull(0);
	}

	/** Ends a load: the footer goes back to "查看更多". */
	public void setfooterViewReset() {
		mFooterView.setPaddingButtom();
		mFooterState = mFooterView.setStartLoad();
	}

	/** Hides the footer, so pulling up loads nothing. */
	public void setfooterViewGone() {
		mFooterView.hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mDownY;
			if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
				mLastY = ev.getRawY();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullState == PULL_NONE) {
				if (dy > 0 && canPullDown()) {
					mPullState = PULL_DOWN;
					mPull = 0;
				} else if (dy < 0 && canPullUp()) {
					mPullState = PULL_UP;
					mPull = 0;
				}
			}
			if (mPullState == PULL_DOWN) {
				mPull = Math.max(0, mPull + dy / 2);
				setHeaderPull((int) mPull);
				mHeaderState = mPull > mHeaderHeight ? HEADER_READY : HEADER_NORMAL;
				showHeaderState();
				return true;
			}
			if (mPullState == PULL_UP) {
				mPull = Math.max(0, mPull - dy / 2);
				mFooterState = mFooterView.setPadding(mHeaderHeight, (int) mPull);
				post(mScrollToBottom);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPullState;
			mPullState = PULL_NONE;
			if (pull == PULL_DOWN) {
				if (mHeaderState == HEADER_READY) {
					mHeaderState = HEADER_REFRESHING;
					setHeaderPull(mHeaderHeight);
					showHeaderState();
					if (mOnPullListener != null) {
						mOnPullListener.refresh();
					}
				} else {
					setheaderViewReset();
				}
				return true;
			}
			if (pull == PULL_UP) {
				if (mFooterState == FOOTER_RELEASE) {
					mFooterView.setPaddingButtom();
					mFooterState = mFooterView.setLoading();
					if (mOnPullListener != null) {
						mOnPullListener.loadMore();
					}
				} else {
					setfooterViewReset();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canPullDown() {
		return getScrollY() == 0 && mHeaderState != HEADER_REFRESHING;
	}

	private boolean canPullUp() {
		return mFooterView.getVisibility() == View.VISIBLE && mFooterState != FOOTER_LOADING
				&& getScrollY() + getHeight() >= mContainer.getHeight();
	}

	/** The header shows the last {@code pull} pixels of itself (all of it and more past its height). */
	private void setHeaderPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = pull - mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
		if (pull == 0) {
			showHeaderState();
		}
	}

	private void showHeaderState() {
		mHeaderArrow.setVisibility(mHeaderState == HEADER_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderArrow.setRotation(mHeaderState == HEADER_READY ? 180 : 0);
		mHeaderProgress.setVisibility(mHeaderState == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		if (mHeaderState == HEADER_READY) {
			mHeaderHint.setText(R.string.release_to_refresh);
		} else if (mHeaderState == HEADER_REFRESHING) {
			mHeaderHint.setText(R.string.refreshing);
		} else {
			mHeaderHint.setText(R.string.pull_to_refresh);
		}
	}
}
