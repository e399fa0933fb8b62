/*
 * Hosts two fixed fragments, InviteFragment and DiscipleFragment, in a ViewPager with two tab
 * headers that restyle whenever the page changes. A public static reward_num, never set above 0 in
 * this class, decides in onResume whether to show Dialog_WXReward or Dialog_QQReward. The QQ case
 * also requests a reward through getBaskData and stores the current time. QQ share results
 * arriving in onActivityResult are forwarded to the Tencent SDK. The back key only switches
 * MainActivity's tab.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_QQReward;
import com.example.dratanor.Dialog_WXReward;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.RefershUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetData;
import com.my.getdata.InitSP;
import com.tencent.tauth.Tencent;
import com.lornenex.R;
import com.dratanor.fenleilan.DiscipleFragment;
import com.dratanor.fenleilan.InviteFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友详情
 * 
 * 
 */
public class InviteActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static so settabIndicator can switch pages without an instance; it refers to the pager of
	 * the most recently created activity.
	 */
	private static ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * The adapter hands out these same two instances for positions 0 and 1.
	 */
	private Fragment[] myFragment = { new InviteFragment(), new DiscipleFragment() };

	private RelativeLayout invite_rl;
	private RelativeLayout disciple_rl;
	private TextView invite_tv;
	private TextView disciple_tv;
	private TextView invite_tv_underline;
	private TextView disciple_tv_underline;
	// 1 弹出微信奖励窗口，2 弹出QQ奖励窗口，onResume 后重置为 0
	public static int reward_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.fragment_invite);
		InitSP.initSP(this);
		pager = (ViewPager) findViewById(R.id.view_pager);
		invite_rl = (RelativeLayout) findViewById(R.id.invite_rl);
		invite_tv = (TextView) findViewById(R.id.invite_tv);
		invite_tv_underline = (TextView) findViewById(R.id.invite_tv_underline);
		disciple_rl = (RelativeLayout) findViewById(R.id.disciple_rl);
		disciple_tv = (TextView) findViewById(R.id.disciple_tv);
		disciple_tv_underline = (TextView) findViewById(R.id.disciple_tv_underline);
		disciple_rl.setOnClickListener(this);
		invite_rl.setOnClickListener(this);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The selected tab gets Bar_color, text size 17 and a visible underline; the other
				// gets light_gray, size 16 and no underline. Header clicks in onClick reach here
				// through setCurrentItem when the page actually changes.
				switch (arg0) {
				case 0:
					invite_tv.setTextColor(getResources().getColor(
							R.color.Bar_color));
					invite_tv.setTextSize(17);
					invite_tv_underline.setVisibility(View.VISIBLE);
					disciple_tv.setTextColor(getResources().getColor(
							R.color.light_gray));
					disciple_tv.setTextSize(16);
					disciple_tv_underline.setVisibility(View.GONE);
					break;
				case 1:
					disciple_tv.setTextColor(getResources().getColor(
							R.color.Bar_color));
					disciple_tv.setTextSize(17);
					disciple_tv_underline.setVisibility(View.VISIBLE);
					invite_tv.setTextColor(getResources().getColor(
							R.color.light_gray));
					invite_tv.setTextSize(16);
					invite_tv_underline.setVisibility(View.GONE);

					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onResume() {
		super.onResume();
		// In case 1 the dialog depends on RefershUtil.IsReFresh for the "invite_qq_time" key,
		// which is the same key case 2 writes.
		if (reward_num == 1) {
			if (RefershUtil.IsReFresh(this, "invite_qq_time", "-1")) {
				new Dialog_WXReward(InviteActivity.this).show();
			}
		} else if (reward_num == 2) {
			new Dialog_QQReward(InviteActivity.this).show();
			String title = "分享QQ";
			String type = "4";
			getBaskData(title,type);
			// A new SimpleDateFormat in the default locale turns the time into text before it is
			// saved under "invite_qq_time".
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			// 将时间戳存入sp
			SP_Utils.saveURL(InviteActivity.this, str, "invite_qq_time");
		}  
		// Resetting after every resume means each dialog appears once per value set, not on every
		// later return to this screen.
		reward_num = 0 ;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_rl: {
			
			pager.setCurrentItem(0);
		}
			break;
		case R.id.disciple_rl: {
			
			pager.setCurrentItem(1);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing until onCreate has assigned pager. 0 selects the invite page and 1 the disciple
	 * page.
	 */
	public static void settabIndicator(int num) {
		if (pager != null) {
			pager.setCurrentItem(num);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this request code is forwarded to Tencent with GetData.qqShareListener; other
		// results get only the default handling.
		if (requestCode == 10103) { // QQ分享
			Tencent.onActivityResultData(requestCode, resultCode, data,
					GetData.qqShareListener);
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Always 2, the fixed size of myFragment.
			return myFragment.length;
		}

		@Override
		public Fragment getItem(int position) {
			return myFragment[position];
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key only moves the main screen to tab 0. Returning true consumes it, so this
			// activity does not finish itself on back; other keys go to the default handling.
			MainActivity.settabIndicator(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu show.
		return true;
	}
    
	/**
	 * The empty body means onBackPressed closes nothing. onKeyDown already consumes the back key
	 * before this would run.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
	
	/**
	 * title is final because the anonymous listener reads it; type is sent as the request's "type"
	 * value.
	 */
	private void getBaskData(final String title, String type) {
		// With no network, only a toast appears and no request is made.
		if (!NetWorkUtil.isNetworkConnected(InviteActivity.this)) {
			ToastUtils Toast = new ToastUtils();
			Toast.showToast(InviteActivity.this, "无法连接至网络");
		} else {
			
			// Mode 0 is Context.MODE_PRIVATE. The stored domain and device id overwrite the static
			// Constant.DOMAIN_NAME and Constant.SMI. The current domain is kept when none is
			// stored, and an empty string is used when no id is stored.
			SharedPreferences spDomain = this
					.getSharedPreferences(Constant.ZHUYUMING, 0);
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;
			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;
			
			// uid
			SharedPreferences sp_uid = this.getSharedPreferences("uid", 0);
			// An absent uid is sent as an empty check_uid.
			final String Uid = sp_uid.getString("uid", "");

			Response.Listener<String> listener_Reward = new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					Log.e("奖励", "" + arg0);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(InviteActivity.this, arg0);
					if (dataObject != null) {
						JSONObject price_object;
						try {
							// A body without "price" throws JSONException, which is printed, and
							// no toast is shown.
							price_object = dataObject.getJSONObject("body");
							String price = price_object.getString("price");
							new ToastUtils().showToast_Reward(InviteActivity.this,title,
									price, 5000);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// 用Map集合填充数据
			Map<String, String> myPostParams = new HashMap<String, String>();
			myPostParams.put("device_id", Constant.SMI); // 设备id
			myPostParams.put("check_uid", Uid);
			myPostParams.put("type",type);

			// The URL is the reloaded domain joined with Constant.MY_TASK_BASK.
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.MY_TASK_BASK,
					listener_Reward, myPostParams);

			
		}
	}
}
