/*
 * Screen for verifying or binding a phone number: the "type" extra picks between verification,
 * which ends in a red packet claim, and binding, which also needs a password. Tapping get-code
 * checks the number locally and asks the server whether it is registered. If so, handler message 7
 * starts the countdown, and message 8 first shows a warning when the number already belongs to a
 * named account. Submit posts the bind request; on success message 4 saves the phone and requests
 * the red packet, and message 6 returns the price with result 1. Network callbacks write phone,
 * nickname and price into fields that the handler reads later, so each field is set before its
 * message is sent.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogForceQuit;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileApproveActivity extends Activity implements View.OnClickListener {
	// 用于标志是绑定手机号还是手机认证，1，认证
	private String type;
	private EditText editText_mobile, editText_verify, editText_pwd;
	private Button button_getcode, button_next;
	/**
	 * phone is refreshed from the input on each button press; nickname and price are written by
	 * server callbacks just before the handler messages that read them.
	 */
	private String code, phone, price, nickname;
	boolean isbind;
	private TimeCount timeCount;// 定时器
	private DialogForceQuit Dialogtip;
	private ImageView seepwd;
	private RelativeLayout Layout_hong, passwordLayout;
	/**
	 * 密码不可视（默认不可视）
	 */
	private boolean isHidden = true;

	/**
	 * The handler is made when the activity is built, so messages posted from the response
	 * listeners run on the UI thread, where views and dialogs may be touched.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				if (isbind) {
					Intent intent = new Intent(MobileApproveActivity.this,
							MergeActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
				break;
			// Reached after a successful bind: the number is stored locally under the key "phone"
			// before the red packet request starts.
			case 4:
				SP_Utils.saveURL(MobileApproveActivity.this, phone, "phone");
				getRedPacket();
				break;
			// The claimed price goes back to the caller with result code 1; the back paths use
			// code 2, so the caller can tell the outcomes apart.
			case 6:
				Intent intent = new Intent();
				intent.putExtra("price", price);
				setResult(1, intent);
				finish();
				break;
			case 7:
				// Sent only after the server has accepted the number, so the get-code button stays
				// disabled and is handed to the timer with the values 99000 and 1000.
				timeCount = new TimeCount(99000, 1000, button_getcode);
				timeCount.start();
				break;
			case 8:
				// nickname comes from the registration check and appears twice in the warning;
				// this message is sent only when that value is non-empty.
				Dialogtip = new DialogForceQuit(MobileApproveActivity.this,
						new DialogForceQuit.Quit() {

							@Override
							public void Quitcelence(View v) {
							}
						}, "此手机号码已获得账户["+ nickname +"]，绑定后将无法使用手机号码登录"+ "["+ nickname +"]，也可能导致该账户永久丢失，确定操作？");
				Dialogtip.show();
				// With cancel turned off, the back key cannot dismiss the warning, so the user
				// must answer it through the dialog itself.
				Dialogtip.setCancelable(false);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_bang_mobile);
		MyApp.getInstance().addActivity(this);
		// type must be read before initUI and initBar, because both choose their texts and visible
		// layout from it.
		type = getIntent().getStringExtra("type");
		initUI();
		initBar();
	}

	private void initBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Only the exact string "1" selects verification; a missing extra (null) or any other
		// value falls to binding.
		if ("1".equals(type)) {
			tvTitle.setText("手机认证");
		} else {
			tvTitle.setText("绑定手机");
		}
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	private void initUI() {

		Layout_hong = (RelativeLayout) findViewById(R.id.Layout_hong);
		editText_mobile = (EditText) findViewById(R.id.ed_mobile);
		editText_verify = (EditText) findViewById(R.id.ed_mobile_yanz);
		button_getcode = (Button) findViewById(R.id.btn_get_code);
		button_next = (Button) findViewById(R.id.btn_mobile_next);
		// 密码布局
		passwordLayout = (RelativeLayout) findViewById(R.id.HONG);
		// 密码
		editText_pwd = (EditText) findViewById(R.id.et_mobile_pwd);
		// 可视密码
		seepwd = (ImageView) findViewById(R.id.im_see_pwd);
		seepwd.setOnClickListener(this);

		button_getcode.setOnClickListener(this);
		button_next.setOnClickListener(this);

		// Exactly one of the two optional layouts is shown: the red packet area for verification,
		// or the password area for binding.
		if ("1".equals(type)) {
			Layout_hong.setVisibility(View.VISIBLE);
			button_next.setText("认证并领取红包");
		} else {
			passwordLayout.setVisibility(View.VISIBLE);
			button_next.setText("提交");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			setResult(2, new Intent());
			finish();
			break;
		case R.id.btn_get_code:
			// The button is disabled and greyed before checking the input, so a second tap cannot
			// send a second request. That is why each early exit below restores both the
			// background and clickability.
			button_getcode
					.setBackgroundResource(R.drawable.yanzhenmahou);
			button_getcode.setClickable(false);

			phone = editText_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				// 提示
				new ToastUtils().showToast(this, "请先输入手机号");
				button_getcode
						.setBackgroundResource(R.drawable.selector_bing_phone);
				button_getcode.setClickable(true);
				break;
			}
			// For example, an empty field hits the check above and a malformed number hits this
			// one; both exit with the button enabled again.
			if (!Common.isMobileNum(phone)) {
				// 提示
				new ToastUtils().showToast(this, "手机号格式有误 ");
				button_getcode
						.setBackgroundResource(R.drawable.selector_bing_phone);
				button_getcode.setClickable(true);
				break;
			}

			if ("1".equals(type)) {
				ReplaceMobile(phone, "typesss");
			} else {
				ReplaceMobile(phone, "type");
			}

			break;
		case R.id.im_see_pwd:
			isHidden = !isHidden ? true : false;
			if (isHidden) {
				// 设置EditText文本为可见的
				editText_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				seepwd.setImageDrawable(getResources().getDrawable(
						R.drawable.no_see_password));
			} else {
				// 设置EditText文本为隐藏的
				editText_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				seepwd.setImageDrawable(getResources().getDrawable(
						R.drawable.see_password));

			}
			editText_pwd.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = editText_pwd.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.btn_mobile_next:
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(this, "网络不给力");
			} else {
				// The checks run in order: network, then code, then phone. The first empty field
				// stops the submit with its own message and sends no request.
				code = editText_verify.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					// 提示
					new ToastUtils().showToast(this, "验证码不能为空");
					break;
				}
				phone = editText_mobile.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					// 提示
					new ToastUtils().showToast(this, "手机号不能为空");
					break;
				}
				if ("1".equals(type)) {
					// Verification sends an empty password, which BnagPhone treats as "no
					// password" and so sends neither pwd nor cpwd.
					BnagPhone(phone, code, "");
				} else {
					String pwd = editText_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(pwd)) {
						// 提示
						new ToastUtils().showToast(this, "密码不能为空！");
						break;
					}
					BnagPhone(phone, code, pwd);
				}
			}

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(2, new Intent());
			finish();
		// The back key finishes with result 2 and then falls through to the super call, so default
		// key handling still runs. Volume keys and all other keys go straight to the super call.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_UP:
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can count time spent on this
		// screen.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown keeps running while the screen is stopped, so it can hand the button
		// back on return. It is cancelled when the screen is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
			Log.e("timeCount：", "计时器停止");
		} else {
			Log.e("timeCount：", "计时器为空");
		}
		// Removes the registration made in onCreate from the app-wide activity list.
		MyApp.getInstance().removeActivity(this);
	}

	/**
	 * 校验验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param safecode
	 *            验证码
	 */
	private void ValiDate(String phone, String safecode) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.e("验证信息", "" + response);

				// isSucceedObject returns either the parsed object or null; null is reported as a
				// wrong code and nothing more happens.
				JSONObject jsonbody = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(MobileApproveActivity.this, response);

				if (jsonbody != null) {
					String info = jsonbody.optString("body");
					new ToastUtils().showToast(MobileApproveActivity.this,
							info);

					// 获取红包
					handler.sendEmptyMessage(4);

				} else {
					new ToastUtils().showToast(MobileApproveActivity.this,
							"验证码错误！");
					return;
				}

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("safecode", safecode);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.VERIFY, listener, map);

	}

	private void getRedPacket() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.e("获取红包", "" + response);

				try {
					// Expected shape: status.succeed, plus data.body holding status, price and
					// info. A missing status or data object throws JSONException and shows the
					// server error message.
					JSONObject json = new JSONObject(response);
					String strSucceed = json.getJSONObject("status").getString(
							"succeed");
					JSONObject ServiceData = json.getJSONObject("data");
					if ("0".equalsIgnoreCase(strSucceed)) {
						String info = ServiceData.getJSONObject("body")
								.optString("info");

						// 提示错误信息
						new ToastUtils().showToast(MobileApproveActivity.this,
								info);

					} else if ("1".equalsIgnoreCase(strSucceed)) {

						if (ServiceData != null) {
							JSONObject body = ServiceData.getJSONObject("body");
							String status = body.optString("status");
							// price is stored before message 6 is sent, because that handler case
							// reads the field to build the result intent.
							price = body.optString("price");
							String info = body.optString("info");
							if ("1".equalsIgnoreCase(status)) {
								handler.sendEmptyMessage(6);
							} else {
								// 提示信息
								new ToastUtils().showToast(
										MobileApproveActivity.this, info);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ToastUtils().showToast(MobileApproveActivity.this,
							"服务器异常！");
				}

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// The claim sends only the device id, not the phone, so the server must already link this
		// device to the bound number.
		map.put("device_id", Constant.SMI);

		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.SENDBONUS, listener, map);

	}

	/**
	 * 绑定手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param pwd
	 *            密码
	 */
	private void BnagPhone(String phone, String code, String pwd) {
		if (!NetWorkUtil.isNetworkConnected(this)) {
			new ToastUtils().showToast(this, "无法连接至网络");
			return;
		}
		// The loading dialog is dismissed after the try/catch, so it closes both after a parsed
		// reply and after a JSON parse failure.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Log.e("BnagPhone", "" + arg0);

				try {
					JSONObject json = new JSONObject(arg0);
					String strSucceed = json.getJSONObject("status").getString(
							"succeed");
					JSONObject jsonobject = json.getJSONObject("data");

					if ("0".equals(strSucceed)) {

						// 失败
						String errorinfo = jsonobject.optString("body");
						new ToastUtils().showToast(MobileApproveActivity.this,
								errorinfo);

					} else if ("1".equals(strSucceed)) {
						String successinfo = jsonobject.optString("body");
						new ToastUtils().showToast(MobileApproveActivity.this,
								successinfo);
						// 获取红包
						handler.sendEmptyMessage(4);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("mobile", phone);
		// If pwd is null, "".equals(null) is false, but the null check then sends it to the else
		// branch. For example, "abc" adds pwd and cpwd both as "abc" with type 2, while "" or null
		// adds only type 2.
		if (!"".equals(pwd) && pwd != null) {
			map.put("pwd", pwd);
			map.put("cpwd", pwd);
			map.put("type", "2");
		} else {
			map.put("type", "2");
		}
		map.put("safecode", code);

		Log.e("www", Constant.DOMAIN_NAME + "index.php?s=/App/User/bindmobile");
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + "index.php?s=/App/User/bindmobile",
				listener, map);

	}

	/**
	 * @description 绑定时是否注册
	 */
	private void ReplaceMobile(String mobile, String type) {
		// If there is no network, this returns before any request is sent. In that case the
		// get-code button is enabled again, because the caller has already turned it off.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			button_getcode
					.setBackgroundResource(R.drawable.selector_bing_phone);
			button_getcode.setClickable(true);
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.e("手机是否注册：", "" + response);

				try {

					JSONObject json = new JSONObject(response);
					String strSucceed = json.getJSONObject("status").getString(
							"succeed");
					JSONObject ServiceData = json.getJSONObject("data");
					// When succeed is "0", only the error info is shown and the button is enabled
					// again so the user can retry.
					if ("0".equalsIgnoreCase(strSucceed)) {
						String info = ServiceData.getJSONObject("body")
								.optString("info");

						// 提示错误信息
						new ToastUtils().showToast(MobileApproveActivity.this,
								info);
						// 发送验证码按钮
						button_getcode
								.setBackgroundResource(R.drawable.selector_bing_phone);
						button_getcode.setClickable(true);
					} else if ("1".equalsIgnoreCase(strSucceed)) {

						if (ServiceData != null) {
							JSONObject body = ServiceData.getJSONObject("body");
							String status = body.optString("status");
							String info = body.optString("info");
							// optString yields "" when nickname is absent, which skips the warning
							// dialog.
							nickname = body.optString("nickname");
							if ("1".equalsIgnoreCase(status)) {
								if (!"".equals(nickname)) {
									// Both messages are queued in order, so the warning dialog
									// appears before the countdown starts, and the countdown
									// starts even if the user is still reading the warning.
									handler.sendEmptyMessage(8);
								}
								handler.sendEmptyMessage(7);
							} else {
								// 错误信息
								new ToastUtils().showToast(
										MobileApproveActivity.this, info);
								// 请求验证码按钮
								button_getcode
										.setBackgroundResource(R.drawable.selector_bing_phone);
								button_getcode.setClickable(true);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is treated like a refusal: the button is restored so the
					// request can be tried again.
					button_getcode
					.setBackgroundResource(R.drawable.selector_bing_phone);
					button_getcode.setClickable(true);
					new ToastUtils().showToast(MobileApproveActivity.this,
							"服务器异常！");
				}

			}

		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("mobile", mobile);
		// The request always sends type "2", whichever screen mode is active.
		map.put("type", "2");

		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.ISREGISTER, listener, map);

	}

}
