/*
 * Membership privileges screen. onCreate sets the title and the level views, then initData posts
 * the device id and stored uid to the same account-info path the profile screen uses. On success
 * only the body's level string is used: it goes to GetLevel.setLevel together with the text and
 * image views. If the network is down or the answer lacks a level, the views keep whatever they
 * had before.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetLevel;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员特权：显示用户当前等级（青铜…皇冠）和各等级的特权说明
 */
public class PrivilegeActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled only by GetLevel.setLevel after a successful response.
	 */
	private TextView tv_level;
	private ImageView img_level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.privilege_fragment);
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员特权");
		tv_level = (TextView) findViewById(R.id.tv_level);
		img_level = (ImageView) findViewById(R.id.img_level);
		initData();
	}

	/** 获取用户当前等级 */
	private void initData() {
		// Without a network the toast is shown and the level views are never filled.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("会员等级 =", "" + response);
				JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(PrivilegeActivity.this, response);
				if (obj != null) {
					try {
						// getString, unlike optString, throws when body or level is missing. That
						// is caught below and only logged, leaving the views untouched.
						String level = obj.getJSONObject("body").getString("level");
						GetLevel.setLevel(level, tv_level, img_level);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// An empty uid is sent when none is stored.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		// Same URL as the profile fetch, but only level is read from the answer.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.ACCOUNTJIBENINFO, listener, map);
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view given this listener, in onCreate.
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
}
