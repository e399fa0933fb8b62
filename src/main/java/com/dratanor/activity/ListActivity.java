/*
 * Hosts two swipeable ranking pages, a share ranking at index 0 and a reading ranking at index 1,
 * each backed by a fragment. Tapping a tab header moves the pager to its page. Selecting a page,
 * by tap or by swipe, recolours both tab labels and shows only the active tab's underline. Page
 * order is fixed by the parallel titles and myFragment arrays.
 */
package com.dratanor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.fenleilan.ReadFregment;
import com.dratanor.fenleilan.ShareFregment;

public class ListActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager pager;
	// 标题
	private String[] titles = { "分享榜", "阅读榜" };
	/**
	 * Each tab has a label and an underline view, and onPageSelected keeps exactly one pair
	 * highlighted.
	 */
	private TextView tv_reading, tv_share,share_tv_underline,reading_tv_underline;
	/**
	 * The fragments are created together with the activity and kept in this array, so the adapter
	 * always hands back these same two instances.
	 */
	private MyPagerAdapter adapter;

	// fragment的集合
	private Fragment[] myFragment = { new ShareFregment(), new ReadFregment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_list);
		initUI();
	}

	private void initUI() {
		pager = (ViewPager) findViewById(R.id.view_pager);
		tv_reading = (TextView) findViewById(R.id.tv_reading);
		tv_share = (TextView) findViewById(R.id.tv_share);
		reading_tv_underline=(TextView) findViewById(R.id.reading_tv_underline);
		share_tv_underline=(TextView) findViewById(R.id.share_tv_underline);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_reading).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		initPager();
	}

	/**
	 * Serves pages by index from the two arrays, which must stay in the same order and have
	 * matching lengths.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Index 0 gives "分享榜" and index 1 gives "阅读榜", matching the fragment order.
			return titles[position];
		}

		@Override
		public int getCount() {
			// The page count comes from titles, so myFragment must have at least as many entries
			// or getItem would go out of bounds.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return myFragment[position];
		}

	}

	private void initPager() {
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Both tap-driven and swipe-driven page changes arrive here, so tab styling is handled in
		// one place.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The active tab gets Bar_color and a visible underline, and the other gets
				// zhitiyanse11 with its underline gone.
				switch (arg0) {
				case 0:
					tv_share.setTextColor(getResources().getColor(
							R.color.Bar_color));
					share_tv_underline.setVisibility(View.VISIBLE);
					tv_reading.setTextColor(getResources().getColor(R.color.zhitiyanse11));
					reading_tv_underline.setVisibility(View.GONE);
					break;
				case 1:
					
					tv_reading.setTextColor(getResources()
							.getColor(R.color.Bar_color));
					reading_tv_underline.setVisibility(View.VISIBLE);
					tv_share.setTextColor(getResources().getColor(R.color.zhitiyanse11));
					share_tv_underline.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.img_back:
			finish();
			break;
		// 分享榜
		case R.id.ll_share:
			// setCurrentItem triggers onPageSelected, which updates the tab styling, so no styling
			// is needed here.
			pager.setCurrentItem(0);
			break;
		// 阅读榜
		case R.id.ll_reading:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
