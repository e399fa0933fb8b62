package com.example.opensourse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dratanor.model.ActivityBean;
import com.lornenex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of activity pictures with page dots and a close button: a tap on a picture tells
 * OnBannerItemClickListener its index, the close button tells OnClickListener doCancle().
 */
public class BannerView extends RelativeLayout {

	public interface OnBannerItemClickListener {
		void onClick(int index);
	}

	public interface OnClickListener {
		void doCancle();
	}

	private ViewPager mPager;
	private LinearLayout mPoints;
	private List<ImageView> mImages = new ArrayList<ImageView>();
	private OnBannerItemClickListener mItemListener;
	private OnClickListener mListener;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_bannerview, this);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPoints = (LinearLayout) findViewById(R.id.ll_points);
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.doCancle();
				}
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	public void setList(List<ActivityBean> list) {
		mImages.clear();
		mPoints.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getContext()).load(list.get(i).getPicture()).into(image);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemListener != null) {
						mItemListener.onClick(index);
					}
				}
			});
			mImages.add(image);

			View point = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			mPoints.addView(point, lp);
		}
		mPoints.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mImages.get(position));
				return mImages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showPoint(0);
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		mItemListener = listener;
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
	}

	private void showPoint(int position) {
		for (int i = 0; i < mPoints.getChildCount(); i++) {
			mPoints.getChildAt(i).setBackgroundColor(i == position ? 0xFFF64F2E : 0x99FFFFFF);
		}
	}
}
