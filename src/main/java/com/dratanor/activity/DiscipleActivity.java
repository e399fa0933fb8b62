/*
 * Hosts a two-page swipeable screen: page 0 holds an InviteFragment and page 1 a DiscipleFragment,
 * both served by the inner adapter from parallel arrays. Tapping either header row moves the
 * pager, and the page-change listener then recolors the header texts and shows only the selected
 * page's underline, so clicks and swipes share one highlight path. The title bar's extra button
 * opens InstructionsActivity. Analytics calls run on resume and pause, and the back key is handed
 * to MainActivity instead of closing the screen.
 */
package com.dratanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.getdata.InitSP;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.fenleilan.DiscipleFragment;
import com.dratanor.fenleilan.InviteFragment;
import com.dratanor.webactivity.InstructionsActivity;

public class DiscipleActivity extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager pager;
	/**
	 * Titles and fragments are matched by index: getCount reads this array's length while getItem
	 * indexes myFragment, so both arrays must keep the same length and order.
	 */
	private String[] str = { "邀请收徒", "我的徒弟" };
	/**
	 * Built once per activity instance; getItem hands out these same objects rather than creating
	 * new ones.
	 */
	private Fragment[] myFragment = { new InviteFragment(),new DiscipleFragment() };
	private TextView invite_tv_underline,invite_tv,disciple_tv,disciple_tv_underline;
	private RelativeLayout disciple_rl,invite_rl;
	private MyPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disciple);
		InitSP.initSP(this);
		initBar();
		pager = (ViewPager) findViewById(R.id.view_pager);
		invite_tv_underline = (TextView) findViewById(R.id.invite_tv_underline);
		invite_tv = (TextView) findViewById(R.id.invite_tv);
		disciple_tv = (TextView) findViewById(R.id.disciple_tv);
		disciple_tv_underline = (TextView) findViewById(R.id.disciple_tv_underline);
		disciple_rl = (RelativeLayout) findViewById(R.id.disciple_rl);
		invite_rl = (RelativeLayout) findViewById(R.id.invite_rl);
		disciple_rl.setOnClickListener(this);
		invite_rl.setOnClickListener(this);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// ViewPager calls onPageSelected on page changes, not when the adapter is first set, so
		// page 0's starting highlight comes from the layout.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						
						switch (arg0) {
						case 0:
							// The selected header takes Bar_color and its underline; the other
							// header turns light_gray and its underline goes GONE, so it takes no
							// space.
							invite_tv.setTextColor(getResources().getColor(R.color.Bar_color));
							invite_tv_underline.setVisibility(View.VISIBLE);
							disciple_tv.setTextColor(getResources().getColor(R.color.light_gray));
							disciple_tv_underline.setVisibility(View.GONE);
							break;
						case 1:
							disciple_tv.setTextColor(getResources().getColor(R.color.Bar_color));
							disciple_tv_underline.setVisibility(View.VISIBLE);
							invite_tv.setTextColor(getResources().getColor(R.color.light_gray));
							invite_tv_underline.setVisibility(View.GONE);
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
	
    public void initBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收徒");
        ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
        Button btn_More = (Button) findViewById(R.id.btn_more);
        btn_More.setVisibility(View.VISIBLE);
        btn_More.setText("收徒说明");
        // The button shares the activity's onClick, which picks the action by view id.
        btn_More.setOnClickListener(this);
        imagBack.setVisibility(View.INVISIBLE);
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_more:
			Intent intent = new Intent(this,InstructionsActivity.class);
			startActivity(intent);
			break;
		case R.id.invite_rl:
			// Only moves the pager; the header styling then follows from onPageSelected.
			pager.setCurrentItem(0);
			break;
		case R.id.disciple_rl:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		   public MyPagerAdapter(FragmentManager fm) {
			   super(fm);
	    }
		   @Override
		   public CharSequence getPageTitle(int position){
	                return str[position];
	        }
		   @Override
		   public int getCount() {
	        	return str.length;
		   }
		   @Override
		   public Fragment getItem(int position) {
	        	return myFragment[position];
	        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Logs an event on every resume, so coming back from InstructionsActivity counts again.
		MobclickAgent.onEvent(getApplicationContext(), "on_DiscipleActivity", "onClick");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Returning true consumes the back press, so the activity stays open and only
        	// MainActivity.settabIndicator(0) runs.
        	MainActivity.settabIndicator(0);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
