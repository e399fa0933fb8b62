package com.example.opensourse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lornenex.R;

/**
 * Circular progress ring with a percent label, styled by the CustomProgressBar attributes.
 * setProgress may be called from a worker thread.
 */
public class CircleProgressBar extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mMax;
	private float mTextSize;
	private float mRoundWidth;
	private int mRoundColor;
	private int mRoundProgressColor;
	private int mTextColor;
	private boolean mTextShow;
	private int mProgress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
		mMax = a.getInteger(R.styleable.CustomProgressBar_max, 100);
		mTextSize = a.getDimension(R.styleable.CustomProgressBar_textSize, 14 * density);
		mRoundWidth = a.getDimension(R.styleable.CustomProgressBar_roundWidth, 4 * density);
		mRoundColor = a.getColor(R.styleable.CustomProgressBar_roundColor, 0xFFDDDDDD);
		mRoundProgressColor = a.getColor(R.styleable.CustomProgressBar_roundProgressColor, 0xFFF64F2E);
		mTextColor = a.getColor(R.styleable.CustomProgressBar_textColor, 0xFFF64F2E);
		mTextShow = a.getBoolean(R.styleable.CustomProgressBar_textShow, true);
		a.recycle();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - mRoundWidth / 2;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mRoundProgressColor);
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

		if (mTextShow) {
			String text = (int) (100f * mProgress / mMax) + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}
}
