/*
 * Progress dialog whose setters only store values and post a message to a main-looper Handler.
 * That handler redraws the message, bar, percentage and count, so setters can be called from a
 * download thread. Values set before the dialog is shown are held and applied when onCreate finds
 * the views. Subclasses pass their own layout, which must contain the same four view ids.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenex.R;

import java.text.NumberFormat;

/**
 * 下载进度对话框：说明、进度条、百分比和“已下载/总量”；进度可在下载线程里设置，界面在主线程刷新
 */
public class CommonProgressDialog extends AlertDialog {
	private int mLayout;
	private ProgressBar mProgress;
	private TextView mProgressMessage, mProgressPercent, mProgressNumber;
	private CharSequence mMessage;
	private boolean mIndeterminate;
	private int mMax;
	private int mProgressVal;
	private String mProgressNumberFormat = "%1d/%2d";
	private NumberFormat mProgressPercentFormat;
	private Handler mViewUpdateHandler;

	public CommonProgressDialog(Context context) {
		this(context, R.layout.common_progress_dialog);
	}

	protected CommonProgressDialog(Context context, int layout) {
		super(context);
		this.mLayout = layout;
		mProgressPercentFormat = NumberFormat.getPercentInstance();
		mProgressPercentFormat.setMaximumFractionDigits(0);
		// Bound to the main looper so view updates run on the UI thread whatever thread calls the
		// setters.
		mViewUpdateHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				updateViews();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgressMessage = (TextView) findViewById(R.id.progress_message);
		mProgressPercent = (TextView) findViewById(R.id.progress_percent);
		mProgressNumber = (TextView) findViewById(R.id.progress_number);
		// Applies anything set before the dialog was created.
		updateViews();
	}

	private void updateViews() {
		// Views exist only after onCreate, so updates posted earlier are skipped here and picked
		// up by the call in onCreate.
		if (mProgress == null) {
			return;
		}
		mProgressMessage.setText(mMessage);
		mProgress.setIndeterminate(mIndeterminate);
		mProgress.setMax(mMax);
		mProgress.setProgress(mProgressVal);
		if (mProgressNumberFormat != null) {
			// Progress and max are passed in that order, for example 50 and 200 give "50/200" with
			// the default format; a null format blanks the count.
			mProgressNumber.setText(String.format(mProgressNumberFormat, mProgressVal, mMax));
		} else {
			mProgressNumber.setText("");
		}
		// With no max the percentage is left blank instead of dividing by zero. Otherwise 50 of
		// 200 gives 0.25, shown as "25%" in the default locale's percent format.
		if (mMax > 0) {
			mProgressPercent.setText(mProgressPercentFormat.format((double) mProgressVal / (double) mMax));
		} else {
			mProgressPercent.setText("");
		}
	}

	/**
	 * Every setter ends here, so several quick changes each queue one redraw.
	 */
	private void onProgressChanged() {
		mViewUpdateHandler.sendEmptyMessage(0);
	}

	@Override
	public void setMessage(CharSequence message) {
		mMessage = message;
		onProgressChanged();
	}

	/** ProgressDialog.STYLE_SPINNER 时进度条不定长，STYLE_HORIZONTAL 时显示进度 */
	public void setProgressStyle(int style) {
		mIndeterminate = style == ProgressDialog.STYLE_SPINNER;
		onProgressChanged();
	}

	public void setMax(int max) {
		mMax = max;
		onProgressChanged();
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int value) {
		mProgressVal = value;
		onProgressChanged();
	}

	/** “已下载/总量”的格式，可含 %1d、%2d（进度、总量） */
	public void setProgressNumberFormat(String format) {
		mProgressNumberFormat = format;
		onProgressChanged();
	}
}
