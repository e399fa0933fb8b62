/*
 * Full-screen splash that counts down SECONDS and then opens MainActivity, or does so at once when
 * the countdown text is tapped. The tap path cancels the timer first. goMain is the only way out,
 * and its isFinishing check keeps a second MainActivity from starting if it is called twice.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.dratanor.MyApp;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

/**
 * 自动登录成功后的闪屏页：倒计时结束（或点击跳过）进入首页
 */
public class RSplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Countdown length in seconds, also shown before the first tick.
	 */
	private static final int SECONDS = 3;
	private TextView tv_timer;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.splash);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_timer.setOnClickListener(this);
		tv_timer.setText("跳过 " + SECONDS);
		timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining time up, e.g. 2400 ms left shows 3 and 1001 ms shows 2.
				tv_timer.setText("跳过 " + ((millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				goMain();
			}
		};
		timer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_timer:// 跳过
			// Cancelled before goMain so the timer does not call it again later.
			timer.cancel();
			goMain();
			break;
		default:
			break;
		}
	}

	/** 进入首页 */
	private void goMain() {
		// After the first call, finish() makes isFinishing true, so any later call does nothing.
		if (!isFinishing()) {
			startActivity(new Intent(RSplashActivity.this, MainActivity.class));
			finish();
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
		// Stops the timer when the activity is destroyed before the countdown ends, so onFinish
		// does not run afterwards.
		timer.cancel();
		MyApp.getInstance().removeActivity(this);
	}
}
