/*
 * Verifies a phone number that arrives as the "phone" intent extra, by SMS code plus password.
 * Tapping get-code disables the button and calls getsafecode; a successful reply posts message 0,
 * which starts a 99-second TimeCount on that button. Tapping next checks the network and the
 * inputs, then approvePhone posts the code, password, stored uid and Constant.SMI. A reply whose
 * body status is "1" sets isbind, and message 1 then opens MergeActivity with the phone.
 * Constant.COUNTDOWNPHONE and Constant.TIME are shared with other code: onResume restarts the
 * countdown for the same number, and onStop cancels it.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证
 */
public class PhoneApproveActivity extends Activity implements View.OnClickListener {
	private String phone;// 电话号码
	private TextView tv_phone;// 手机号
	private EditText editText_verify, editText_pwd;// 验证码和密码输入框
	private String code, pwd;// 验证码和密码
	private Button button_getcode, button_next;// 获得验证码，下一步的按钮
	private TimeCount timeCount;// 倒计时

	/**
	 * Written only by approvePhone's reply handler and read by handler case 1, so MergeActivity
	 * opens only after a confirmed bind.
	 */
	boolean isbind = false;

	/**
	 * Runs on the UI thread that created it. Message 0 follows a sent code, 1 follows a bind
	 * reply, and 3 comes from onResume to continue a countdown.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0://倒计时主动调用0
				// 99000 ms total with a 1000 ms tick, which gives 99 one-second ticks on the
				// get-code button.
				timeCount = new TimeCount(99000, 1000, button_getcode);
				timeCount.start();
				break;
			case 1:
				if (isbind) {// 已经绑定后进行判断跳转
					Intent intent = new Intent(PhoneApproveActivity.this,
							MergeActivity.class);
					// 将手机号传到合并界面
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
				break;
			case 3:
				// Constant.TIME is in seconds and is converted to milliseconds, so a TIME of 40
				// restarts the countdown at 40000 ms.
				timeCount = new TimeCount(Constant.TIME*1000, 1000,
						button_getcode);
				timeCount.start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_phone_approve);
		MyApp.getInstance().addActivity(this);
		initUI();
		initBar();
	}

	/*
	 * 初始化顶部栏
	 */
	private void initBar() {
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("手机认证");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	private void initUI() {
		// The extra may be missing. Masking is then skipped and tv_phone keeps its layout text.
		phone = getIntent().getStringExtra("phone");
		tv_phone = (TextView) findViewById(R.id.textView3);
		if(!TextUtils.isEmpty(phone)){
			StringBuffer sBuffer = new StringBuffer(phone);//构建StringBuffer	  
			// Replaces indexes 3 to 6 with four stars, so "13812345678" becomes "138****5678". A
			// string shorter than three characters makes replace throw.
			sBuffer.replace(3, 7, "****");
			tv_phone.setText(sBuffer);
		}
		editText_verify = (EditText) findViewById(R.id.ed_verify);
		editText_pwd = (EditText) findViewById(R.id.ed_pwd);
		button_getcode = (Button) findViewById(R.id.btn_getcode);
		button_next = (Button) findViewById(R.id.btn_next_verify);
		button_getcode.setOnClickListener(this);
		button_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_getcode:// 获取验证码
			// The button stays disabled until getsafecode re-enables it on a "0" reply or an
			// exception. On success it stays disabled while the countdown runs.
			button_getcode.setBackgroundResource(R.drawable.yanzhenmahou);
			button_getcode.setClickable(false);
			getsafecode();
			break;
		case R.id.btn_next_verify:// 下一步
			if (!NetWorkUtil
					.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(this, "网络不给力");
			} else {
				// Both fields are trimmed. The code is checked before the password, so an empty
				// code is reported even when the password is also empty.
				code = editText_verify.getText().toString().trim();
				pwd = editText_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					new ToastUtils().showToast(this, "验证码不能为空");
				} else if (!TextUtils.isEmpty(pwd)) {
					approvePhone(code, pwd);
				} else {
					new ToastUtils().showToast(this, "请输入密码");
				}
			}

			break;

		default:
			break;
		}
	}

	/*
	 * 手机验证接口
	 */
	private void approvePhone(String safeCode, String password) {
		// If no uid was saved, the request sends an empty check_uid.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Log.e("Uid", Uid + "");
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("bind", response + "");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					JSONObject stateJsonObject = jsonObject
							.getJSONObject("status");
					String strSucceed = stateJsonObject.getString("succeed");
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					// There are two levels of success: status.succeed "1" means the request was
					// accepted, and data.body.status "1" means the phone is bound. body.info is
					// toasted in both outcomes.
					if ("1".equals(strSucceed)) {
						JSONObject bodydata = jsonObject2
								.getJSONObject("body");
						String status = bodydata.getString("status");
						String info = bodydata.getString("info");
						if ("1".equals(status)) {//手机号码成功绑定
							isbind = true;
							// The message is queued and handled after this callback returns, so
							// the toast is shown first and isbind is already set when case 1 reads
							// it.
							handler.sendEmptyMessage(1);
							new ToastUtils().showToast(PhoneApproveActivity.this, info);
						} else {// 未成功绑定
							isbind = false;
							new ToastUtils().showToast(PhoneApproveActivity.this, info);
						}

					} else if ("0".equals(strSucceed)) {

						new ToastUtils()
								.showToast(PhoneApproveActivity.this, "验证码错误");
						isbind = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isbind = false;
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("check_uid", Uid);
		map.put("device_id", Constant.SMI);
		map.put("pwd", password);
		map.put("safecode", safeCode);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.LOGINPWDVERIFY, listener, map);
		Log.e("域名", phone + Constant.DOMAIN_NAME + Constant.LOGINPWDVERIFY);

	}

	/*
	 * 发送手机验证码后给出提示，并进行手机验证
	 */
	public void getsafecode() {
		Log.e("phonenum", phone + "设备：" + Constant.SMI);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				Log.e("bind", response + "");
				// This toast is shown before the reply is parsed, so it also appears when the
				// server reports failure.
				new ToastUtils().showToast(PhoneApproveActivity.this, "验证码已发送");
				try {

					final JSONObject jsonObject = new JSONObject(response);
					final JSONObject stateJsonObject = jsonObject
							.getJSONObject("status");
					final String strSucceed = stateJsonObject
							.getString("succeed");
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					// On failure, body is read as plain text, shown, and the button is restored so
					// the user can ask again.
					if ("0".equalsIgnoreCase(strSucceed)) {
						String info = jsonObject2.optString("body");
						new ToastUtils().showToast(PhoneApproveActivity.this,
								info);
						button_getcode
								.setBackgroundResource(R.drawable.selector_bing_phone);

						button_getcode.setClickable(true);
					} else if ("1".equalsIgnoreCase(strSucceed)) {
						if (jsonObject2 != null) {
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("body");
							String info = jsonObject3.optString("info");
							new ToastUtils().showToast(
									PhoneApproveActivity.this, info);
							// Starts the 99-second countdown through handler case 0.
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					button_getcode
							.setBackgroundResource(R.drawable.selector_bing_phone);

					button_getcode.setClickable(true);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "reg");
		map.put("mobile", phone);
		// Records which number owns the running countdown, so onResume only resumes it for the
		// same phone.
		Constant.COUNTDOWNPHONE =phone;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + "index.php?s=/App/Base/getsafecode",
				listener, map);
	}

	@Override
	protected void onResume() {
		super.onResume();    
		// Resumes only when more than 2 seconds remain and the number matches. Otherwise the
		// button keeps its current state.
		if (Constant.TIME >2 && phone.equals(Constant.COUNTDOWNPHONE) ) {
			handler.sendEmptyMessage(3);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// timeCount is null until a code has been requested, so the null check is needed before
		// cancelling.
		if (timeCount!=null) {
			timeCount.cancel();
			Log.e("timeCount：", "计时器停止");
		}else{
			Log.e("timeCount：", "计时器为空");
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
}
