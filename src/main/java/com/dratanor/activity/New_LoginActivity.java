/*
 * Login screen offering phone or WeChat sign-in. When the phone field reaches 11 characters,
 * IFbindPhone asks the server for the number's status, stores it in type and saves the returned
 * code as "login_code". type then decides which input rows show and what the login button does:
 * register with code and password, log in with a password, or log in with a code and the fixed
 * password "123456". The WeChat path sets waitingWeChatAuth and starts authorization through
 * GetWeiXinInfo, and onResume hands the auth code from Constant.RESP to GetWeiXinInfo in mode 1. A
 * switch row, shown only when a stored flag allows it, toggles between the two layouts.
 */
package com.dratanor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogForceQuit;
import com.example.dratanor.Encryption;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetLoginData;
import com.my.getdata.GetWeiXinInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lornenex.R;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class New_LoginActivity extends Activity implements View.OnClickListener {

	// 登陆方式选择按钮，微信登陆方式的布局
	private View rl_wx;

	// 是否是微信登录的方式
	// false表示 手机号登陆 默认为false
	private boolean login_switch = false;

	// 选择登陆方式的图标
	private ImageView img_switch;

	// 选择登陆方式的文本
	private TextView tv_switch;

	// 手机输入标注
	private EditText et_phone;

	// 密码输入标注
	private EditText et_password;

	private TextView tv_retrieve_password;

	private ImageView img_retrieve_password;

	// 登陆手机号
	private String mPhone = "";

	// 验证码
	private EditText et_code;

	// 获取验证码的布局
	private View rl_code;

	// 输入密码的布局
	private View rl_password;

	// 输入手机号布局
	private View ll_phone;

	// 验证码 控件
	private Button tv_code;

	private LoadingDialog loadingDialog;

	private TimeCount timeCount;

	private TextView tv_wx_tips;

	// 0 为注册，1为登录，2为直接登录
	private String type = "";

	// 是否正在等待微信授权登录
	private boolean waitingWeChatAuth = false;

	private GetLoginData getLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApp.getInstance().addActivity(this);
		MyApp.getInstance().addActivity_finish(this);

		// 沉浸模式
		OpenWindow_Utils.openImmerseStatasBarMode(this);

		setContentView(R.layout.activity_new_login);

		// 初始化设备唯一标识码
		Encryption.getPhontCode(getApplicationContext());

		// 清空 IsrefershTime 文件
		SharedPreferences spdate = getSharedPreferences("IsrefershTime", MODE_PRIVATE);
		// Every creation of this screen wipes the IsrefershTime preferences, and commit() writes
		// the change synchronously before continuing.
		SharedPreferences.Editor editdate = spdate.edit();
		editdate.clear().commit();

		// 初始化设备唯一标识固定码
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
		spsmi.edit().putString(Constant.DEVICID2, Constant.SMI).commit();

		// 微信登陆初始化
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WEIXINAPPKEY, true);
		// Registration with Constant.WEIXINAPPKEY runs on every onCreate, before any WeChat login
		// tap can reach GetWeiXinInfo.
		api.registerApp(Constant.WEIXINAPPKEY);

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast_Login_Error(getApplicationContext(), "无法连接至网络", 3000);
		}

		// 6.0以上的设备 手动申请写入存储的权限
		if (Build.VERSION.SDK_INT >= 23) {
			// Request code 1 identifies this request; the request is asynchronous, so initUI runs
			// whether or not the permission is granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			}
		}

		initUI();
	}

	private void initUI() {

		getLoginData = new GetLoginData(this, "");

		// 加入QQ群
		findViewById(R.id.ll_kf).setOnClickListener(this);

		// 服务协议
		findViewById(R.id.tv_xy).setOnClickListener(this);

		// 登陆
		findViewById(R.id.tv_login_phone).setOnClickListener(this);

		// 删除输入装备手机按钮
		findViewById(R.id.img_delete).setOnClickListener(this);

		// 选择登陆方式的图标
		img_switch = (ImageView) findViewById(R.id.img_switch);

		// 选择登陆方式的文本
		tv_switch = (TextView) findViewById(R.id.tv_switch);

		// 手机输入标注
		et_phone = (EditText) findViewById(R.id.et_phone);

		// 密码输入标注
		et_password = (EditText) findViewById(R.id.et_password);

		// 验证码标注
		et_code = (EditText) findViewById(R.id.et_code);

		// 验证码 控件
		tv_code = (Button) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);

		// 输入密码的布局
		rl_password = findViewById(R.id.rl_password);

		// 获取验证码的布局
		rl_code = findViewById(R.id.rl_code);

		// 输入手机号布局
		ll_phone = findViewById(R.id.ll_phone);

		// 忘记密码选择按钮
		img_retrieve_password = (ImageView) findViewById(R.id.img_retrieve_password);
		// 忘记密码按钮
		tv_retrieve_password = (TextView) findViewById(R.id.tv_retrieve_password);
		tv_retrieve_password.setOnClickListener(this);

		// 微信登陆方式
		rl_wx = findViewById(R.id.rl_wx);
		rl_wx.setOnClickListener(this);

		// 如果现开启微信登录方式的功能
		tv_wx_tips = (TextView) findViewById(R.id.tv_wx_tips);

		TextView textView8 = (TextView) findViewById(R.id.textView8);
		TextView textView9 = (TextView) findViewById(R.id.textView9);
		TextView textView10 = (TextView) findViewById(R.id.textView10);
		View rl_switch = findViewById(R.id.rl_switch);
		rl_switch.setOnClickListener(this);

		// The switch row and the three text views are made visible only when the stored
		// is_open_weixin_register value reads 1; otherwise they keep the visibility set in the
		// layout.
		if (SP_Utils.readYD(this, "is_open_weixin_register") == 1) {

			rl_switch.setVisibility(View.VISIBLE);
			textView8.setVisibility(View.VISIBLE);
			textView9.setVisibility(View.VISIBLE);
			textView10.setVisibility(View.VISIBLE);

		}
		initET();
	}

	private void initET() {

		// 输入登陆手机号监听
		et_phone.addTextChangedListener(textWatcher);

		et_phone.setFocusable(true);
		et_phone.setFocusableInTouchMode(true);
		et_phone.requestFocus();
		// The keyboard is requested 200 ms later from the Timer's own background thread rather
		// than the UI thread.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_phone, 0);
			}
		}, 200);
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate calls initET and attaches
	 * it.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {

			mPhone = s.toString();
			// Any edit that lands on exactly 11 characters triggers the server check, e.g. typing
			// the last digit or pasting a number. Any other length hides both rows and clears
			// their text, while type keeps its last value.
			if (mPhone.length() == 11) {
				// 如果是11位 则留意用户输入的电话号码是否注册
				IFbindPhone();

			} else {

				// 清除用户之前输入的数据和隐藏无关的布局
				rl_code.setVisibility(View.GONE);
				rl_password.setVisibility(View.GONE);
				et_code.setText("");
				et_password.setText("");

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 加入QQ群
		case R.id.ll_kf:
			// 加入QQ群
			getLoginData.joinQQGroup(Constant.QUN_KEY);
			break;

		// 删除输入装备手机按钮
		case R.id.img_delete:
			et_phone.setText("");
			mPhone = "";
			break;

		// 获取验证码
		case R.id.tv_code:

			if (Common.isMobileNum(mPhone)) {

				// A code is only requested once a password of at least 6 characters is entered
				// (status 2 hides the password row and logs in with "123456", as below).
				// The request uses the "login_code" value saved by the last phone check.
				String pwd = "2".equals(type) ? "123456" : et_password.getText().toString().trim();

				if (!TextUtils.isEmpty(pwd)) {

					if (pwd.length() > 5) {

						String login_code = SP_Utils.readURL(this, "login_code");
						getLoginData.getsafecode(mPhone, tv_code, login_code);
					} else {
						ToastUtils toastUtils = new ToastUtils();
						toastUtils.showToast_Login_Error(this, "密码不能低于6位数", 3000);
					}

				} else {
					ToastUtils toastUtils = new ToastUtils();
					toastUtils.showToast_Login_Error(this, "请先输入密码 ", 3000);
				}

			} else {
				ToastUtils toastUtils = new ToastUtils();
				toastUtils.showToast_Login_Error(this, "请输入正确手机号码 ", 3000);
			}

			break;

		// 登陆
		case R.id.tv_login_phone:

			// Validation is chosen by type from the last server check. "0" needs a password of at
			// least 6 characters and a code; "1" needs only the password; "2" needs only the code
			// and sends the fixed "123456". Any other value, including "" before a check has
			// answered and "20", shows the too-many-devices message.
			if (Common.isMobileNum(mPhone)) {

				String code = et_code.getText().toString().trim();
				String password = et_password.getText().toString().trim();

				// 0 为注册
				if ("0".equals(type)) {

					if (!TextUtils.isEmpty(password)) {

						if (password.length() > 5) {
							// With a code present, registration goes through a separate
							// GetLoginData created with "reg", not the shared instance made with
							// an empty mode.
							if (!TextUtils.isEmpty(code)) {
								// 开始注册
								new GetLoginData(New_LoginActivity.this, "reg").ValiDate(code, mPhone, password);
							} else {
								ToastUtils toastUtils = new ToastUtils();
								toastUtils.showToast_Login_Error(this, "请输入验证码", 3000);
							}
						} else {
							ToastUtils toastUtils = new ToastUtils();
							toastUtils.showToast_Login_Error(this, "密码不能低于6位数", 3000);
						}

					} else {
						ToastUtils toastUtils = new ToastUtils();
						toastUtils.showToast_Login_Error(this, "请输入密码 ", 3000);
					}

				} else if ("1".equals(type)) {
					// 1 登录

					if (!TextUtils.isEmpty(password)) {

						if (password.length() > 5) {

							// 开始登陆
							getLoginData.PhoneLogin(password, mPhone);

						} else {
							ToastUtils toastUtils = new ToastUtils();
							toastUtils.showToast_Login_Error(this, "密码不能低于6位数", 3000);
						}

					} else {
						ToastUtils toastUtils = new ToastUtils();
						toastUtils.showToast_Login_Error(this, "请输入密码 ", 3000);
					}

				} else if ("2".equals(type)) {
					// 2 直接登录

					if (!TextUtils.isEmpty(code)) {
						// 开始登陆
						getLoginData.ValiDate(code, mPhone, "123456");
					} else {
						ToastUtils toastUtils = new ToastUtils();
						toastUtils.showToast_Login_Error(this, "请输入验证码", 3000);
					}

				} else {
					// 20 为多手机登陆
					ToastUtils toastUtils = new ToastUtils();
					toastUtils.showToast_Login_Error(this, "您登录的手机设备过多，请使用原设备登陆，谢谢！", 3000);

				}

			} else {
				ToastUtils toastUtils = new ToastUtils();
				toastUtils.showToast_Login_Error(this, "请输入正确手机号码 ", 3000);
			}

			break;

		// 服务协议
		case R.id.tv_xy:
			// 打开协议界面
			Intent intent2 = new Intent(this, AgreementWebviewtActivity.class);
			startActivity(intent2);

			break;

		// 忘记密码按钮
		case R.id.tv_retrieve_password:
			if (Common.isMobileNum(mPhone)) {

				// 打开修改密码界面
				Intent intent = new Intent(New_LoginActivity.this, New_ChangePasswordActivity.class);
				// The number travels as the "mPhone" extra, which New_ChangePasswordActivity reads
				// and masks.
				intent.putExtra("mPhone", mPhone);
				startActivity(intent);

			} else {
				ToastUtils toastUtils = new ToastUtils();
				toastUtils.showToast_Login_Error(this, "请输入正确手机号码 ", 3000);
			}
			break;

		// 登陆方式选择按钮
		case R.id.rl_switch:

			// 如果是微信登录方式
			if (login_switch) {

				// login_switch true means the WeChat layout is showing. Each tap flips it and
				// swaps the icon, the label and the visible rows, so the label always names the
				// mode not currently shown.
				login_switch = false;

				img_switch.setImageResource(R.drawable.login_wx_new);

				tv_switch.setText("微信登录");

				rl_wx.setVisibility(View.GONE);
				tv_wx_tips.setVisibility(View.GONE);

				ll_phone.setVisibility(View.VISIBLE);
				img_retrieve_password.setVisibility(View.VISIBLE);
				tv_retrieve_password.setVisibility(View.VISIBLE);

			} else {
				login_switch = true;

				img_switch.setImageResource(R.drawable.login_phone_new);

				tv_switch.setText("手机登录");

				rl_wx.setVisibility(View.VISIBLE);
				tv_wx_tips.setVisibility(View.VISIBLE);

				ll_phone.setVisibility(View.GONE);
				img_retrieve_password.setVisibility(View.GONE);
				tv_retrieve_password.setVisibility(View.GONE);
			}
			break;

		// 微信登陆
		case R.id.rl_wx:
			// 设置正在等待微信授权为true
			waitingWeChatAuth = true;
			new GetWeiXinInfo(this).initWeiXin();
			// The loading dialog is closed after a fixed 3000 ms by a message posted on rl_wx,
			// whatever the state of the authorization.
			loadingDialog = new LoadingDialog(New_LoginActivity.this);
			loadingDialog.show();
			rl_wx.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			}, 3000);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Activity停止的时候停止计时
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * 用户输入手机号时 判断用户之前是否注册
	 */
	private void IFbindPhone() {

		// Re-checks the number even though the watcher only calls this at 11 characters, since 11
		// characters need not form a valid mobile number.
		if (!Common.isMobileNum(mPhone)) {

			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast_Login_Error(this, "请输入正确手机号码 ", 3000);

		} else if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {

			ToastUtils toastUtils_Tishi = new ToastUtils();
			toastUtils_Tishi.showToast_Login_Error(this, "无法连接至网络", 3000);

		} else {

			// Runs when the ismobilereg request answers; if isSucceedObject returns null, type and
			// the layout stay unchanged.
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					Log.e("手机号码状态判断 =", "" + response);

					// 返回 0为注册 1为登录 2为不需要输入密码 直接填写验证码
					JSONObject jsonUtils = GsonUtils.getDefaultGsonUtils().isSucceedObject(New_LoginActivity.this, response);

					if (jsonUtils != null) {

						try {
							JSONObject jsonObject2 = jsonUtils.getJSONObject("body");

							// type is written here and read later by the tv_code and
							// tv_login_phone handlers; code is saved as "login_code" for tv_code
							// to send.
							type = jsonObject2.optString("status");
							String code = jsonObject2.optString("code");
							SP_Utils.saveURL(New_LoginActivity.this, code, "login_code");

							// Rows are only made visible here, never hidden; hiding happens in the
							// text watcher. Status 20 only shows a dialog whose quit callback does
							// nothing, and type stays "20", so the login button repeats the same
							// message.
							if ("0".equals(type)) {

								// 0为注册
								rl_code.setVisibility(View.VISIBLE);
								rl_password.setVisibility(View.VISIBLE);
								et_password.setHint("请设置密码");

							} else if ("1".equals(type)) {

								// 1 为登录
								rl_password.setVisibility(View.VISIBLE);
								et_password.setHint("请输入密码");

								// 2为不需要输入密码 直接填写验证码
							} else if ("2".equals(type)) {
								// 获取验证码
								rl_code.setVisibility(View.VISIBLE);

							} else if ("20".equals(type)) {
								// 您登录的手机设备过多，请使用原设备登陆，谢谢！
								new DialogForceQuit(New_LoginActivity.this, new DialogForceQuit.Quit() {

									@Override
									public void Quitcelence(View v) {
									}
								}, "您登录的手机设备过多，请使用原设备登陆，谢谢！").show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			};

			// The request carries the device id Constant.SMI, the number and type "pwd", sent to a
			// path appended to Constant.DOMAIN_NAME.
			Map<String, String> map = new HashMap<String, String>();
			map.put("device", Constant.SMI);
			map.put("mobile", mPhone);
			map.put("type", "pwd");
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/Base/ismobilereg", listener, map);
		}

	}

	@Override
	protected void onResume() {

		// 判断在时候正在等待微信授权结果
		if (Constant.RESP != null && waitingWeChatAuth) {
			// 重新设置为false
			waitingWeChatAuth = false;
			// Mode 1 here versus mode 2 on the bind screen; the flag stops a leftover
			// Constant.RESP from starting a login unless this screen sent the user to WeChat.
			String code = ((SendAuth.Resp) Constant.RESP).code;
			new GetWeiXinInfo(com.dratanor.activity.New_LoginActivity.this, 1).getWeiXinInfo(code);
		}

		super.onResume();
	}

}
