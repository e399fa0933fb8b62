/*
 * Keeps a copy of the data list and one item view per entry, built by the subclass's
 * generateMarqueeItemView. setData rebuilds both lists together, so the view at index i belongs to
 * the data at index i, which MarqueeView2 relies on when it pairs them.
 */
package com.my.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one marquee item view per data entry for MarqueeView2.
 */
public abstract class MarqueeFactory<T extends View, E> {
	protected Context mContext;
	private List<E> mDatas = new ArrayList<E>();
	private List<T> mViews = new ArrayList<T>();

	public MarqueeFactory(Context context) {
		mContext = context;
	}

	public abstract T generateMarqueeItemView(E data);

	public void setData(List<E> datas) {
		mDatas = new ArrayList<E>(datas);
		mViews = new ArrayList<T>();
		for (E data : mDatas) {
			mViews.add(generateMarqueeItemView(data));
		}
	}

	public List<E> getData() {
		return mDatas;
	}

	public List<T> getMarqueeViews() {
		return mViews;
	}
}
