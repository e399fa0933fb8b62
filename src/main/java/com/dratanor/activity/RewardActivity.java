/*
 * Box reward screen. The coin amount and an optional recommended page arrive as intent extras.
 * When urls is empty the recommendation row is hidden and gets no click handler. Otherwise the row
 * shows title, tips and thumbnail; a tap logs an analytics event, opens WebViewActivity_Cash with
 * the url and id, and closes this screen.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.webactivity.WebViewActivity_Cash;

/**
 * 宝箱奖励：显示获得的金币和一条推荐的福利页面，点击进入该页面
 */
public class RewardActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept from the intent so the click handler can forward it as the "id" extra.
	 */
	private String id;
	/**
	 * Empty or missing means there is no recommendation; otherwise it is forwarded as "htmlUrl".
	 */
	private String urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_reward);
		Intent intent = getIntent();
		// This extra's key is "Price" with a capital P, unlike the other keys.
		String price = intent.getStringExtra("Price");
		id = intent.getStringExtra("id");
		urls = intent.getStringExtra("urls");
		String thumb = intent.getStringExtra("thumb");
		String title = intent.getStringExtra("title");
		String tips = intent.getStringExtra("tips");

		findViewById(R.id.title_imag_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("宝箱奖励");
		((TextView) findViewById(R.id.tv_price)).setText(price + "金币");

		View rl = findViewById(R.id.rl);
		// 没有推荐页面时只显示奖励
		if (TextUtils.isEmpty(urls)) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setOnClickListener(this);
			((TextView) findViewById(R.id.tv)).setText(title);
			((TextView) findViewById(R.id.tv_tips)).setText(tips);
			// The thumbnail is loaded only when a URL is given, cached on disk with
			// DiskCacheStrategy.ALL and center-cropped.
			if (!TextUtils.isEmpty(thumb)) {
				Glide.with(this).load(thumb).diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop().into((ImageView) findViewById(R.id.img));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.rl:
			// The event is sent before leaving, labelled with this entry point.
			MobclickAgent.onEvent(getApplicationContext(), "Open_H5", "从宝箱奖励进入");
			Intent intent = new Intent(RewardActivity.this, WebViewActivity_Cash.class);
			intent.putExtra("htmlUrl", urls);
			intent.putExtra("id", id);
			startActivity(intent);
			// Closing here means pressing back on the web page does not return to the reward
			// screen.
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
