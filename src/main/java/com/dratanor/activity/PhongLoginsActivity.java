/*
 * Runs a sign-in screen that takes a phone number and a password, posts them with device details
 * to the "RegDevice/index.html" service through VolleyUtil, and acts on the JSON reply. On
 * success, the listener saves the user id, device id, domains and login details to
 * SharedPreferences and static Constant fields, then posts message 0 to mHandler, which opens the
 * next screen. On failure, it shows the server's text and posts message 1, which redraws the
 * picture code. On the third failure a dialog appears and the code row becomes required for later
 * attempts.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Code;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogWrongPwd;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.lornenex.R;
import com.dratanor.webactivity.RedPackageActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back arrow, eye icon, code image, login button and the two
 * text links, all handled in onClick.
 */
public class PhongLoginsActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layout_bootom;
	private TextView textV, nocanlogin;
	private Button button;
	private ImageView mageView, but1;
	private EditText editText, editText2, editText_code;
	/**
	 * Starts true and is flipped by every tap on the eye icon.
	 */
	private boolean isHidden = true;
	/**
	 * Counts failed logins reported through message 1. It is only reset in inintUI, so it keeps
	 * growing for the life of this screen.
	 */
	private int codeRefreshCount;
	/**
	 * Static, so the app_first_time value from the last successful login stays readable after this
	 * activity finishes.
	 */
	public static String mIsFirst;
	private DialogWrongPwd dialogWrongPwd;
	/**
	 * safecode is the lowercased expected picture code, and it stays null until the code image is
	 * tapped or a failure redraws it. uid comes from the login reply and doubles as the push
	 * alias. isbonus picks the screen opened after login.
	 */
	private String pnum, uid, pwd, safecode, isbonus;
	LoadingDialog mLoadingDialog;     //加载框
	private PushAgent mPushAgent;
	/**
	 * Passed to the push agent's enable call in initPush2, where it only satisfies the interface.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String arg0) {

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_phone_logins);
		MyApp.getInstance().addActivity(this);
		MyApp.getInstance().addActivity_finish(this);
		inintUI();
		initBar();
		// Only warns with a dialog; the screen still finishes setting itself up while offline.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			SplashNonetworkDialog dialog = new SplashNonetworkDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		if (mLoadingDialog != null ) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private void initBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("手机号登录");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void inintUI() {
		codeRefreshCount = 0;
		// The "phone" extra pre-fills the number field; without it the field starts empty.
		pnum = getIntent().getStringExtra("phone");
		mageView = (ImageView) findViewById(R.id.see_pwd);
		mageView.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.login_num);
		editText.setText(pnum);
		editText2 = (EditText) findViewById(R.id.login_num_pwd);
		textV = (TextView) findViewById(R.id.textView6);
		button = (Button) findViewById(R.id.btn_next_login);
		button.setOnClickListener(this);
		// For an empty password field the length is under 11, so the button starts with the login2
		// style; the watcher below takes over once typing begins.
		if (editText2.getText().toString().length() < 11) {
			button.setBackground(getResources().getDrawable(
					R.drawable.button_style_bing_login2));
		} else {
			button.setBackground(getResources().getDrawable(
					R.drawable.button_style_bing_login));
		}
		textV.setOnClickListener(this);
		layout_bootom = (RelativeLayout) findViewById(R.id.linearLayout1);
		// The picture-code row stays hidden until the third failed login makes it visible.
		layout_bootom.setVisibility(View.GONE);
		but1 = (ImageView) findViewById(R.id.but1);
		but1.setOnClickListener(this);
		nocanlogin = (TextView) findViewById(R.id.nocanlogin);
		nocanlogin.setOnClickListener(this);
		editText_code = (EditText) findViewById(R.id.safe_code);
		// Enables the button from six characters: "abcde" keeps it disabled and dimmed, while
		// "abcdef" enables it with the normal style.
		editText2.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String data = editText2.getText().toString();
				if (data.length() > 5) {
					button.setClickable(true);
					button.setBackground(getResources().getDrawable(
							R.drawable.button_style_bing_login));
				} else {
					button.setBackground(getResources().getDrawable(
							R.drawable.button_style_bing_login2));
					button.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// On this first call uid is still null; initPush2 runs again after a successful login,
		// when uid holds the server's value.
		initPush2();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.textView6:
			// Validates the number the same way as the dialog callback in mHandler. It then opens
			// PhoneRegisterNextActivity with Type "1" and closes this screen.
			String phone = editText.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				new ToastUtils().showToast(this, "手机号码不能为空");
			} else {
				if (!Common.isMobileNum(phone)) {
					new ToastUtils().showToast(this, "请输入正确手机号码 ");
				} else {
					Intent intent = new Intent(this,
							PhoneRegisterNextActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("Type", "1");
					startActivity(intent);
					this.finish();
				}
			}
			break;
		case R.id.see_pwd:
			isHidden = !isHidden;
			if (isHidden) {
				editText2
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mageView.setImageDrawable(getResources().getDrawable(
						R.drawable.no_see_password));
			} else {
				editText2
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mageView.setImageDrawable(getResources().getDrawable(
						R.drawable.see_password));
			}
			editText2.postInvalidate();
			// Puts the cursor back at the end of the text after the display mode changes.
			CharSequence charSequence = editText2.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.but1:
			but1.setImageBitmap(Code.getInstance().getBitmap());
			safecode = Code.getInstance().getCode().toLowerCase();
			Log.e("验证码：", "" + Code.getInstance().getCode());
			break;
		case R.id.btn_next_login:
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(getApplicationContext(), "网络不给力！");
			} else {
				pwd = editText2.getText().toString().trim();
				pnum = editText.getText().toString().trim();
				// Once the code row is visible, a login needs a matching picture code, and a wrong
				// code draws a fresh one before the next try. Before that, a non-empty password is
				// enough.
				if (layout_bootom.getVisibility() == View.VISIBLE) {
					String code = editText_code.getText().toString().trim()
							.toLowerCase();
					if (TextUtils.isEmpty(code)) {
						new ToastUtils().showToast(getApplicationContext(),
								"请输入验证码");
					} else {
						if (code.equals(safecode)) {
							phoneRegister();
						} else {
							new ToastUtils().showToast(
									getApplicationContext(), "验证码错误,请重新输入！");
							but1.setImageBitmap(Code.getInstance().getBitmap());
							safecode = Code.getInstance().getCode()
									.toLowerCase();
						}
					}
				} else {
					if (!TextUtils.isEmpty(pwd)) {
						phoneRegister();
					} else {
						new ToastUtils().showToast(getApplicationContext(),
								"请输入密码");
					}
				}
			}
			break;
		case R.id.nocanlogin:
			startActivity(new Intent(this, OboutMeActivity.class));
			break;
		}
	}

	/**
	 * Checks pnum and makes sure one loading dialog is showing, then posts the request. The reply
	 * arrives later in the listener, which updates fields and talks to the screen through
	 * mHandler.
	 */
	private void phoneRegister() {
		if (!Common.isMobileNum(pnum)) {
			new ToastUtils().showToast(this, "请输入正确手机号码 ");
		} else {
			if(!NetWorkUtil.isNetworkConnected(getApplicationContext())){
				SplashNonetworkDialog dialog = new SplashNonetworkDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return;
			}
			// Reuses the existing dialog instead of stacking a second one.
			if (mLoadingDialog != null ) {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
			}else{
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.show();
			}
			ProcessInfo processInfo = ProcessInfo.getProcessInfo();
			Response.Listener<String> response = new Response.Listener<String>() {	
				@Override
				public void onResponse(String arg0) {
					Log.e("登录", arg0);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(arg0);
						// Expects a "status" object with "succeed" and a "data" object. A missing
						// key raises JSONException, which is only printed, so no message reaches
						// mHandler in that case.
						JSONObject statusjsonObject = jsonObject.getJSONObject("status");
						String strSucceed = statusjsonObject.getString("succeed");
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");
						String body = jsonObjectData.optString("body");
						if (strSucceed.equalsIgnoreCase("1")) {
							String nickname = jsonObjectData.getString("nickname");
							uid = jsonObjectData.getString("uid");
							// Cleared first, so an empty uid in the reply leaves USER_ID empty
							// rather than holding an earlier user's id.
							Constant.USER_ID="";
							if(!TextUtils.isEmpty(uid)){
								Constant.USER_ID=uid;
					   			SharedPreferences sp = getSharedPreferences("uid", 0);
					   			SharedPreferences.Editor edit = sp.edit();
					   			edit.putString("uid", uid);
					   			edit.commit();
							}
							String smi = jsonObjectData.getString("device_id");
							if(!TextUtils.isEmpty(smi)){
								Constant.SMI = smi;
					   			SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, 0);
					   			spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
							}
							String qq = jsonObjectData.getString("my_customer_service_qq");
							if(!"".equals(qq)&&qq!=null){
								Constant.KF_QQ=qq;
							}
							String shareUrl = jsonObjectData.getString("schools_cdn");
							if(!TextUtils.isEmpty(shareUrl)){
								Constant.SCHOOL_HTML = "http://"+shareUrl+"/";
							}
							// Written even when schools_cdn was empty, so the stored value then
							// repeats the current Constant value.
							SharedPreferences spShareUrl = getSharedPreferences(Constant.SHAREMING, 0);
							spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
							Log.e("weixinlogin_shareurl", ""+Constant.SCHOOL_HTML);
							mIsFirst = jsonObjectData.optString("app_first_time");
							isbonus=jsonObjectData.optString("is_bonus");	
							String domain = jsonObjectData.getString("domain");
							String domain_type = jsonObjectData.getString("domain_type");
							if(!TextUtils.isEmpty(domain)){
								// A domain_type of "0" selects http; any other value, including an
								// empty one, selects https.
								if("0".equals(domain_type)){
									Constant.DOMAIN_NAME = "http://"+domain+"/";
								}else{
									Constant.DOMAIN_NAME = "https://"+domain+"/";
								}
							}
							SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, 0);
							spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
							Log.e("weixinlogin_domain", ""+Constant.DOMAIN_NAME);
							 
							// isNull is true for both a missing key and a JSON null, so DOMAIN_CDN
							// is only replaced when the reply carries a value.
							if(!jsonObjectData.isNull("domain_cdn")){
								String domain_cdn = jsonObjectData.optString("domain_cdn");
								Constant.DOMAIN_CDN = "http://"+domain_cdn ;
								spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
							}
							// Keeps the nickname, uid, number, password and a phonelogin flag
							// under the "PhoneLogin" preferences file.
							SharedPreferences sp = getSharedPreferences("PhoneLogin", 0);	
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("nickname", nickname);
							edit.putString("uid", uid);
							edit.putString("phonenum", pnum);
							edit.putString("pwd", pwd);
							edit.putBoolean("phonelogin", true);
							edit.commit();
							// Runs after uid is set, so the push alias now carries the logged-in
							// user's id.
							initPush2();
							Message message = Message.obtain();
							message.what=0;
							mHandler.sendMessage(message);
						} else  {
							// Shows the server's "body" text, closes the loading dialog, and hands
							// the failure to mHandler message 1.
							new ToastUtils().showToast(PhongLoginsActivity.this, body);
							mLoadingDialog.dismiss();
							mLoadingDialog = null;
							mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			// The request carries device and app details, the fixed entry value "5", and
			// device_tokens only when the registration id is not null.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("device_id", Constant.SMI);
			maps.put("signature", processInfo.getSignature(getApplicationContext()));//获得签名
			maps.put("android_version", processInfo.getVersion() + "(" + processInfo.getAndroid() + ")");
			maps.put("phone_model", processInfo.getPhonemodel());
			maps.put("app_version", processInfo.getCurrentVersion(this));
			maps.put("mobile", pnum);
			maps.put("pwd", pwd);
			maps.put("entry", "5");
			String device_token = JPushInterface.getRegistrationID(this);
			if (device_token != null) {
				maps.put("device_tokens", device_token);
			}
			VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html",response, maps);
			// 日志中不输出密码
			Map<String, String> logMaps = new HashMap<String, String>(maps);
			logMaps.remove("pwd");
			Log.e("登录数据", logMaps.toString());
		}
	}
	
	/**
	 * Message 0 finishes a successful login, and message 1 handles a failed one.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				MyApp.getInstance().exit_finish();
				// An is_bonus of "1" opens RedPackageActivity; anything else, including a missing
				// value, opens MainActivity.
				if(isbonus!=null&&("1").equals(isbonus)){
					PhongLoginsActivity.this.startActivity(new Intent(PhongLoginsActivity.this,RedPackageActivity.class));
				}else{
					PhongLoginsActivity.this.startActivity(new Intent(PhongLoginsActivity.this, MainActivity.class));
				}	
				PhongLoginsActivity.this.finish();
				break;
			case 1:
				// Each failure adds one, and the dialog only appears when the count equals 3. A
				// fourth or later failure only redraws the code.
				codeRefreshCount = codeRefreshCount + 1;
				but1.setImageBitmap(Code.getInstance().getBitmap());
				safecode = Code.getInstance().getCode().toLowerCase();
				Log.e("验证码：", "" + Code.getInstance().getCode());
				if (codeRefreshCount == 3) {
					// The dialog's callback repeats the textView6 path: it validates the number
					// and opens PhoneRegisterNextActivity with Type "1".
					dialogWrongPwd = new DialogWrongPwd(PhongLoginsActivity.this,
							new DialogWrongPwd.wrong() {
								@Override
								public void wrongs(View v) {
									String phone = editText.getText().toString().trim();
									if (!Common.isMobileNum(phone)) {
										new ToastUtils().showToast(PhongLoginsActivity.this, "请输入正确手机号码 ");
									} else {
										Intent intent = new Intent(PhongLoginsActivity.this,PhoneRegisterNextActivity.class);
										intent.putExtra("phone", phone);
										intent.putExtra("Type", "1");
										startActivity(intent);
										PhongLoginsActivity.this.finish();
									}
								}
							});
					dialogWrongPwd.show();
					// Once set, the back key cannot close the dialog, so the user must use its own
					// control.
					dialogWrongPwd.setCancelable(false);
					layout_bootom.setVisibility(View.VISIBLE);
				}
				System.out.println("" + codeRefreshCount);
				break;
			}
		};
	};

	/**
	 * Enables the push agent and registers uid as an alias of type "WEIXIN". Every exception is
	 * printed and swallowed, so a push failure never stops the login flow.
	 */
	private void initPush2() {
		try{
    		mPushAgent = PushAgent.getInstance(this);
    		mPushAgent.enable(mRegisterCallback);
    		mPushAgent.addAlias(uid,"WEIXIN");
    	}catch(k.e e){
    		e.printStackTrace();
    	} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e){
    		e.printStackTrace();
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time each visit to this screen.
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
		 // Undoes the addActivity registration made in onCreate.
		 MyApp.getInstance().removeActivity(this);
	}
}
