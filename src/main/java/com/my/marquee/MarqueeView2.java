/*
 * A ViewFlipper that shows a MarqueeFactory's views one after another. The constructor reads
 * marqueeAnimDuration from XML, keeping 500 ms when the attribute is absent. setInAndOutAnim loads
 * two animations and forces that duration onto both. setMarqueeFactory replaces all children with
 * the factory's views and wires each view's click to the single shared listener, passing that
 * item's data and index.
 */
package com.my.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lornenex.R;

import java.util.List;

/**
 * Flips through the views of a MarqueeFactory (android:flipInterval apart, each change animated
 * for marqueeAnimDuration ms); a tap on an item tells the OnItemClickListener.
 */
public class MarqueeView2 extends ViewFlipper {
	private int mAnimDuration = 500;
	private OnItemClickListener mOnItemClickListener;

	public MarqueeView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
		mAnimDuration = a.getInteger(R.styleable.MarqueeView_marqueeAnimDuration, mAnimDuration);
		a.recycle();
	}

	public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
		Animation in = AnimationUtils.loadAnimation(getContext(), inAnimResId);
		in.setDuration(mAnimDuration);
		setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(getContext(), outAnimResId);
		out.setDuration(mAnimDuration);
		setOutAnimation(out);
	}

	public <T extends View, E> void setMarqueeFactory(MarqueeFactory<T, E> factory) {
		// Old items are removed first, so a second call swaps the whole list instead of appending
		// to it.
		removeAllViews();
		final List<T> views = factory.getMarqueeViews();
		final List<E> datas = factory.getData();
		for (int i = 0; i < views.size(); i++) {
			final T view = views.get(i);
			// Views and data are paired by index; setData in the factory builds both lists in
			// step.
			final E data = datas.get(i);
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setOnItemClickListener works whether
					// it is called before or after this method.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClickListener(view, data, position);
					}
				}
			});
			// A view that is still attached to another parent would make addView throw
			// IllegalStateException, so it is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
	}

	public <T extends View, E> void setOnItemClickListener(OnItemClickListener<T, E> listener) {
		mOnItemClickListener = listener;
	}
}
