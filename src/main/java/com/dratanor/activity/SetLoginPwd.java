/*
 * Verifies a phone number by SMS code before password setup. The number comes from the intent
 * under "phone" and is shown masked. The get-code button disables itself and calls getsafecode; a
 * success posts message 0 to handler, which starts a TimeCount bound to that button. The next
 * button checks the network and a non-empty code, then ValiDate posts phone and code; a pass posts
 * message 4, which opens SetPwdActivity. The timer is cancelled in onStop, and onResume restarts
 * it through message 3 from Constant.TIME when the phone matches Constant.COUNTDOWNPHONE.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.example.dratanor.GsonUtils;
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

import org.json.JSONObject;

/**
 *设置登录密码
 */
public class SetLoginPwd extends Activity implements View.OnClickListener {
	private Button button_getcode;
	private Button button_next;
	private String phone;
	private String code_str;
	private TextView tv_phone;
	private EditText editText_verify;
	/**
	 * Set by the handler on messages 0 and 3 and cancelled in onStop; null until a code request
	 * succeeds.
	 */
	TimeCount timeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_setpassword);
		MyApp.getInstance().addActivity(this);
		initUI();
		initBar();
	}
	private void initBar() {
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setVisibility(View.VISIBLE);
		imagBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("密码设置");
	}
	private void initUI() {
		phone = getIntent().getStringExtra("phone");
		tv_phone = (TextView) findViewById(R.id.textView_phone);
		if (!TextUtils.isEmpty(phone)) {
			StringBuffer buffer = new StringBuffer(phone);
			// Masks characters 3 to 6 of the number: "13812345678" becomes "138****5678".
			tv_phone.setText(buffer.replace(3, 7, "****"));
		}
		editText_verify = (EditText) findViewById(R.id.et_pwd_code);
		button_getcode = (Button) findViewById(R.id.button_getcode);
		button_next = (Button) findViewById(R.id.btn_setpwd_next);
		button_getcode.setOnClickListener(this);
		button_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.button_getcode:

			// The button is disabled before the request is sent, so a second tap can't send
			// another request while one is pending.
			button_getcode.setBackgroundResource(R.drawable.yanzhenmahou);
			button_getcode.setClickable(false);
			getsafecode();
			break;
		case R.id.btn_setpwd_next:
			code_str = editText_verify.getText().toString().trim();
			boolean isConnected = NetWorkUtil.isNetworkConnected(getApplicationContext());
			if (!isConnected) {
				new ToastUtils().showToast(this, "网络不给力！");
			} else {
				// An empty code after trimming sends no request and shows a prompt instead.
				if (!TextUtils.isEmpty(code_str)) {
					ValiDate(phone, code_str);
				} else {
					new ToastUtils().showToast(this, "验证码不能为空！");
				}

			}
			break;
		}
	}
	public void getsafecode() {
		Log.e("phonenum", phone + "设备：" + Constant.SMI);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("bind", "" + response);
				try {
					JSONObject js = new JSONObject(response);
					JSONObject status = js.getJSONObject("status");
					String succeed = status.getString("succeed");
					JSONObject data = js.getJSONObject("data");
					// succeed "0" is a refusal: its body text is shown and the button is
					// re-enabled. succeed "1" shows body.info and starts the timer through message
					// 0.
					if ("0".equalsIgnoreCase(succeed)) {
						String info = data.optString("body");
						new ToastUtils().showToast(SetLoginPwd.this, info);
						button_getcode.setBackgroundResource(R.drawable.selector_bing_phone);
						button_getcode.setClickable(true);
					} else if ("1".equalsIgnoreCase(succeed)) {
						if (data != null) {
							JSONObject jsobo = data.getJSONObject("body");
							String info = jsobo.optString("info");
							new ToastUtils().showToast(SetLoginPwd.this, info);
							handler.sendEmptyMessage(0);
						}				
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure re-enables the button, so the user can ask for a code
					// again.
					button_getcode.setBackgroundResource(R.drawable.selector_bing_phone);
					button_getcode.setClickable(true);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "reg");
		map.put("mobile", phone);
		// Stores the number being counted for, so onResume restarts the timer only for the same
		// phone.
		Constant.COUNTDOWNPHONE = phone;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/Base/getsafecode", listener, map);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the timer only if Constant.TIME is above 2 and the phone matches the one last
		// sent a code.
		if (Constant.TIME > 2 && phone.equals(Constant.COUNTDOWNPHONE)) {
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
		// Cancels the running timer when the screen leaves view; onResume may start a new one.
		if (timeCount != null) {
			timeCount.cancel();
			Log.e("timeCount：", "计时器停止");
		} else {
			Log.e("timeCount：", "计时器为空");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
	/**
	 * 验证手机验证码
	 */
	private void ValiDate(final String phone, String safecode) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("验证信息", "" + response);
					// A non-null object from isSucceedObject counts as a pass: its body text is
					// shown and message 4 opens the next screen.
					JSONObject jsonObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(SetLoginPwd.this, response);
					if (jsonObject != null) {
						String info = jsonObject.optString("body");
						new ToastUtils().showToast(SetLoginPwd.this, info);
						//验证通过，进入设置密码界面
						handler.sendEmptyMessage(4);
					} else {
						new ToastUtils().showToast(SetLoginPwd.this, "验证码错误！");
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("safecode", safecode);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.VERIFY, listener, map);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Codes 0 and 3 create a new TimeCount on button_getcode, 0 with 99000 and 3 with
			// Constant.TIME times 1000; code 4 opens SetPwdActivity.
			switch (msg.what) {
			case 0:
				timeCount = new TimeCount(99000, 1000, button_getcode);
				timeCount.start();
				break;
			case 3:
				timeCount = new TimeCount(Constant.TIME * 1000, 1000, button_getcode);
				timeCount.start();
				break;
			case 4:
				Intent intent = new Intent(SetLoginPwd.this, SetPwdActivity.class);
				startActivity(intent);
				break;
			}
		}

	};
}
