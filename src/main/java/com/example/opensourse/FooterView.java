/*
 * Footer row for a pull-to-load list: a progress bar and a hint text whose state follows the
 * bottom padding the caller sets. setPadding chooses the idle or release state by comparing
 * padding with a threshold, and setLoading shows the spinner; each state method returns an int
 * code to the caller.
 */
package com.example.opensourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenex.R;

public class FooterView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView tvRefresh;
	/**
	 * Set true by setStartLoad and false by releaseLoad; setLoading leaves it unchanged.
	 */
	private boolean isArrowsUp = true;

	public FooterView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public FooterView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.pull_footer, this);
		init(context);
	}

	private void init(Context context) {
		progressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		tvRefresh = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public int setStartLoad() {
		progressBar.setVisibility(View.GONE);
		tvRefresh.setText("查看更多");
		isArrowsUp = true;
		return 0;
	}

	public int releaseLoad() {
		progressBar.setVisibility(View.GONE);
		tvRefresh.setText("松开手加载更多");
		isArrowsUp = false;
		return 4;
	}

	public int setLoading() {
		progressBar.setVisibility(View.VISIBLE);
		tvRefresh.setText("");
		return 6;
	}

	/**
	 * Example: threshold 100 with padding 120 calls releaseLoad and returns 4; padding 100 calls
	 * setStartLoad and returns 0.
	 */
	public int setPadding(int headerHeight, int padding) {
		setPadding(0, 0, 0, padding);
		return padding <= headerHeight ? setStartLoad() : releaseLoad();
	}

	public void setPaddingButtom() {
		setPadding(0, 0, 0, 0);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
