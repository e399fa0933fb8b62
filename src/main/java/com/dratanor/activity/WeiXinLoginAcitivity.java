/*
 * Runs the login screen, which offers two ways into the app: WeChat authorization and phone-number
 * entry. The WeChat route is a chain in which each network response posts a what-code to mHandler.
 * The auth code read in onResume is exchanged for a token and openid (0), the profile is fetched
 * (1), the device is registered with the server (2), and MainActivity opens. The phone route
 * checks the number with the server, and handler case 3 then picks registration (4), password
 * login (5), another screen or a device-limit dialog. Each successful route stores the server's
 * user id, device id, domain, CDN and support QQ into Constant statics and SharedPreferences, and
 * fields such as phonenum, isbind, first_login and device_info are set by one step and read by a
 * later one, so the order of calls matters.
 */
package com.dratanor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response.Listener;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogForceQuit;
import com.example.dratanor.DialogOboutMe;
import com.example.dratanor.Encryption;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.ReadCommentUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SoftKeyboardStateHelper;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.VolleyUtil;
import com.example.dratanor.WeiXinUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLoginAcitivity extends Activity implements
		OnClickListener {

	/**
	 * WeChat API handle created in initWeiXin; onClick uses it for the install check and to send
	 * the auth request.
	 */
	private IWXAPI api;
	/**
	 * Set by the token response in getWeiXinInfo and read when getUserInfo builds its query, so
	 * getUserInfo must run after that response.
	 */
	public String accessToken = "";
	public String openId = "";
	/**
	 * Allows one auth request per resume: onClick clears it after sending, and onResume sets it
	 * again.
	 */
	private boolean islogin = true;
	public boolean kaiguan = false;
	/**
	 * Built from the profile response in getUserInfo; registerDevice sends and saves its fields,
	 * and initPush uses its openid as the push alias.
	 */
	private WeiXinUserInfo mWeiXinUserInfo;
	private PushAgent mPushAgent;
	private RelativeLayout btn_login;
	private EditText edi_phone;
	private RelativeLayout linear;
	private TextView tv_login;
	/**
	 * Trimmed number from the last button click that passed validation; IFbindPhone, handler case
	 * 3 and register read it later, so it must be set before IFbindPhone runs.
	 */
	private String phonenum;
	
	public static String mIsBounus;
	/**友盟推送信息**/
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
		}
	};
	
	public String mIsFirst;
	/**
	 * Handler() binds to the looper of the thread that creates the activity, so every step a
	 * network callback posts here runs on that thread. Codes 0 and 1 advance the WeChat chain, 3
	 * routes the phone flow, and 2, 4 and 5 each open MainActivity and finish this screen.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getUserInfo();
				break;

			case 1:
				registerDevice();
				break;
				
			case 2 :
				startActivity(new Intent(WeiXinLoginAcitivity.this,
						MainActivity.class));
				WeiXinLoginAcitivity.this.finish();
				break;
				
			// isbind, first_login and device_info come from the IFbindPhone response. Example: a
			// bound number with first_login "1" and device_info "1" calls login. device_info "0"
			// opens the password-reset screen with the phone. Any other device_info, including the
			// empty string optString gives for a missing key, shows the device-limit dialog.
			case 3 :
				if (isbind) {
					if("0".equals(first_login)){
						register(phonenum);
					}else {
						if("0".equals(device_info)){
							Intent gointent=new Intent(WeiXinLoginAcitivity.this,Forgotpassword2Activity.class);
							gointent.putExtra("phone",phonenum);
							gointent.putExtra("from_login", "login");
							startActivity(gointent);
						}else if("1".equals(device_info)){
							login(phonenum);
						}else {
							DialogForceQuit dialogSign = new DialogForceQuit(WeiXinLoginAcitivity.this, new DialogForceQuit.Quit() {
								
								@Override
								public void Quitcelence(View v) {
									
								}
							}, "您的登录设备超过五个,请使用原设备登陆,谢谢！");
							// setCancelable(false) makes the dialog ignore the back key, so only
							// its own buttons close it.
							dialogSign.show();
							dialogSign.setCancelable(false);
						}
					}
				} else {
					// An unbound number opens the phone login screen with the number as an extra;
					// btn_login stays unclickable until onResume runs again.
					Intent intent=new Intent(WeiXinLoginAcitivity.this,PhongLoginsActivity.class);
					intent.putExtra("phone", phonenum);
					startActivity(intent);
				}
				break;
			case 4 :
				startActivity(new Intent(WeiXinLoginAcitivity.this,
						MainActivity.class));
				WeiXinLoginAcitivity.this.finish();
				break;
			case 5: 
				startActivity(new Intent(WeiXinLoginAcitivity.this,
						MainActivity.class));
				WeiXinLoginAcitivity.this.finish();
				break;
			}
		}
	};
	/**
	 * User id from the register or login response; initPush2 reads it as the push alias, so it
	 * must be assigned first.
	 */
	private String uid;


	/**
	 * Setup runs in a fixed order: the activity joins MyApp's lists, stored refresh times are
	 * cleared, the current device id is saved, then WeChat, push and the views are set up. initUI
	 * has to run here because onResume touches btn_login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(WeiXinLoginAcitivity.this);
		MyApp.getInstance().addActivity(this);
		MyApp.getInstance().addActivity_finish(this);
		setContentView(R.layout.activity_wei_xin_login);
		Encryption.getPhontCode(getApplicationContext());
		
		SP_Utils.saveURL(WeiXinLoginAcitivity.this, "", "InviteActivity");
		
		//清除sp中的刷新时间
		SharedPreferences spdate = getSharedPreferences("IsrefershTime", MODE_PRIVATE);
		Editor editdate = spdate.edit();
		editdate.clear().commit();
		
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
		// Copies whatever Constant.SMI holds now under DEVICID2; the server's device_id is written
		// later under the separate DEVICID key.
		spsmi.edit().putString(Constant.DEVICID2, Constant.SMI).commit();
		Log.e("Constant.SMI =====", Constant.SMI+"");
		initWeiXin();
		initPush();
		initUI();
		// Without a network only a dialog appears; the rest of setup has already run.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			SplashNonetworkDialog dialog = new SplashNonetworkDialog(WeiXinLoginAcitivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		//启动应用请求读写外部存储权限
		if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, storage write access has to be requested at runtime, here with
            // request code 1, and only when it is not yet granted.
            int checkPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission1!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
	}

	/**
	 * Binds the views, restores the last number from the etPhone preferences and focuses the phone
	 * field with the keyboard shown.
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		linear = (RelativeLayout) findViewById(R.id.LinearLayout1);
		tv_login = (TextView) findViewById(R.id.tv_login);

		btn_login = (RelativeLayout) findViewById(R.id.button2);
		btn_login.setOnClickListener(this);
		edi_phone = (EditText) findViewById(R.id.editText1);

				// The watcher is attached before setText, so restoring a saved 11-character number
				// runs its format check and sets the button's clickability.
				edi_phone.addTextChangedListener(textWatcher);
				SharedPreferences sp = getSharedPreferences("etPhone", MODE_PRIVATE);
				String SPphonenum = sp.getString("phonenum", "");
				if (!"".equals(SPphonenum) && SPphonenum != null) {
					edi_phone.setText(SPphonenum);
					edi_phone.setSelection(SPphonenum.length());
				}
				// Here the style depends on length alone: a saved "138" (3 characters) or no saved
				// number gives the inactive style, and 11 or more gives the active one.
				if (SPphonenum.length() < 11) {
					tv_login.setBackground(getResources().getDrawable(
							R.drawable.button_style_bing_login2));
				} else {
					tv_login.setBackground(getResources().getDrawable(
							R.drawable.button_style_bing_login));
				}

				// 获取焦点
				edi_phone.setFocusable(true);
				edi_phone.setFocusableInTouchMode(true);
				edi_phone.requestFocus();
				// Keeps the soft keyboard shown when the window gets focus, matching the focus
				// requested on the phone field.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				final SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
						linear);
				softKeyboardStateHelper
						.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
							@Override
							public void onSoftKeyboardOpened(
									int keyboardHeightInPx) {
								// A negative top padding moves the content up 80 pixels while the
								// keyboard is open; closing the keyboard restores zero padding.
								linear.setPadding(0, -80, 0, 0);
							}

							@Override
							public void onSoftKeyboardClosed() {
								linear.setPadding(0, 0, 0, 0);
							}
						});

		findViewById(R.id.weixin_login).setOnClickListener(this);
		TextView tv_kf = (TextView) findViewById(R.id.tv_kf);
		tv_kf.setOnClickListener(this);
		// Shows the support QQ as it is at this moment; the later responses that replace
		// Constant.KF_QQ do not update this text.
		tv_kf.setText("QQ:" + Constant.KF_QQ);
	}
	/**
	 * 点击空白处隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches that no view consumed. Hiding by the phone
		// field's window token closes the keyboard that was opened for that field.
		InputMethodManager imm = (InputMethodManager) edi_phone.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					edi_phone.getApplicationWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Rebuilds mWeiXinUserInfo from the WeiXin preferences that registerDevice writes, then
	 * repeats the device registration. getString returns "" for missing keys. mWeiXinUserInfo must
	 * already exist, since this method only fills it.
	 */
	public void initSP() {
		SharedPreferences sp = getSharedPreferences("WeiXin", MODE_PRIVATE);
		String openid = sp.getString("openid", "");
		String nickname = sp.getString("nickname", "");
		String sex = sp.getString("sex", "");
		String province = sp.getString("province", "");
		String city = sp.getString("city", "");
		String headimgurl = sp.getString("headimgurl", "");
		String unionid = sp.getString("unionid", "");

		if (openid != null) {
			mWeiXinUserInfo.setOpenid(openid);
			mWeiXinUserInfo.setNickname(nickname);
			mWeiXinUserInfo.setSex(sex);
			mWeiXinUserInfo.setProvince(province);
			mWeiXinUserInfo.setCity(city);
			mWeiXinUserInfo.setHeadimgurl(headimgurl);
			mWeiXinUserInfo.setUnionid(unionid);
			registerDevice();
		}
	}

	/**
	 * Creates the API handle for the app id and registers that id, which must happen before
	 * onClick calls sendReq.
	 */
	private void initWeiXin() {
		api = WXAPIFactory
				.createWXAPI(WeiXinLoginAcitivity.this, Constant.WEIXINAPPKEY,
						true);
		api.registerApp(Constant.WEIXINAPPKEY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			/* 绑定手机号 */
			btn_login.setClickable(false);
			 // The button is disabled before validation, so repeated taps cannot start two checks.
			 // Each early return below re-enables it. On the network path it is re-enabled only by
			 // some failure responses and by onResume.
			 phonenum = edi_phone.getText().toString()
					.trim();
			if (TextUtils.isEmpty(phonenum)) {
				new ToastUtils().showToast(WeiXinLoginAcitivity.this, "手机号不能为空");
				btn_login.setClickable(true);
				return;// 返回代表结束本方法
			}
			if (!Common.isMobileNum(phonenum)) {
				new ToastUtils().showToast(WeiXinLoginAcitivity.this, "手机号格式错误");
				btn_login.setClickable(true);
				return;
			}
			// Saved before the server check, so initUI can restore the number next time even if
			// the check fails.
			SharedPreferences sp2 = getSharedPreferences("etPhone", MODE_PRIVATE);
			Editor edit2 = sp2.edit();
			edit2.putString("phonenum", phonenum);
			edit2.commit();
			IFbindPhone();
			break;
		case R.id.tv_kf:
			new DialogOboutMe(WeiXinLoginAcitivity.this, Constant.KF_QQ).show();
			break;
		case R.id.weixin_login:
			// Each WeChat attempt first checks the network and that WeChat is installed, returning
			// early if either fails.
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				SplashNonetworkDialog dialog = new SplashNonetworkDialog(WeiXinLoginAcitivity.this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return;
			}

			// 当没有安装微信的时候提示
			if (!api.isWXAppInstalled()) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(WeiXinLoginAcitivity.this, "你没有装微信，请先装微信", 0)
						.show();
				return ;
			}
			// The request asks for a code with the snsapi_userinfo scope, which the later profile
			// call in getUserInfo relies on. onResume picks up the result through Constant.RESP.
			if (islogin) {
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				api.sendReq(req);
				islogin = false;
			}
			
		}
	}

	/**
	 * Exchanges the auth code for an access token and openid, keeps both in fields, and posts code
	 * 0 so getUserInfo runs next. getString throws when either key is missing, as in an error
	 * reply, so the chain stops in the catch and no message is posted.
	 */
	public void getWeiXinInfo(String code) {
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid="
				+ Constant.WEIXINAPPKEY
				+ "&"
				+ "secret="
				+ Constant.WEIXINAPPSECRET
				+ "&" + "code=" + code + "&" + "grant_type=authorization_code";
		Listener<String> listener = new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String access_token = jsonObject.getString("access_token");
					String openid = jsonObject.getString("openid");
					Log.e("openid", openid);
					accessToken = access_token;
					openId = openid;
					Message message = Message.obtain();
					message.what = 0;
					mHandler.sendMessage(message);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		};

		VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(getWeiXinOpenIdUrl,
				listener, null);
	}

	/**
	 * Fetches the profile with the token and openid from getWeiXinInfo, creates a new
	 * WeiXinUserInfo per response, and posts code 1 for registerDevice only when openid is
	 * non-empty. A missing field, such as unionid, throws before that check and ends the chain.
	 */
	public void getUserInfo() {
		String userHtml = "https://api.weixin.qq.com/sns/userinfo?"
				+ "access_token=" + accessToken + "&openid=" + openId;
		Listener<String> listener = new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Log.e("getUserInfo", arg0);
				mWeiXinUserInfo = new WeiXinUserInfo();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String openid = jsonObject.getString("openid");
					String nickname = jsonObject.getString("nickname");
					String sex = jsonObject.getString("sex");
					String province = jsonObject.getString("province");
					String city = jsonObject.getString("city");
					String country = jsonObject.getString("country");
					String headimgurl = jsonObject.getString("headimgurl");
					String unionid = jsonObject.getString("unionid");
					
					if (openid != null && !openid.equalsIgnoreCase("")) {
						SharedPreferences sp = getSharedPreferences("WeiXin", MODE_PRIVATE);
						Editor edit = sp.edit();
						mWeiXinUserInfo.setOpenid(openid);
						mWeiXinUserInfo.setNickname(nickname);
						mWeiXinUserInfo.setSex(sex);
						mWeiXinUserInfo.setProvince(province);
						mWeiXinUserInfo.setCity(city);
						mWeiXinUserInfo.setCountry(country);
						mWeiXinUserInfo.setHeadimgurl(headimgurl);
						mWeiXinUserInfo.setUnionid(unionid);
						Message message = Message.obtain();
						message.what = 1;
						mHandler.sendMessage(message);
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		};
		VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(userHtml, listener, null);
	}

	/**
	 * Registers the device and the WeChat user with the server, reading mWeiXinUserInfo, so it
	 * must follow getUserInfo. Without a network it only shows a toast.
	 */
	@SuppressLint("NewApi")
	public void registerDevice() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		} else {
			final ProcessInfo processInfo = ProcessInfo.getProcessInfo();
			Listener<String> listener = new Listener<String>() {

				@Override
				public void onResponse(String json) {
					Log.e("registerDevice", json);
					// A null result from isSucceedObject skips the whole block, so nothing is
					// stored and no screen change happens.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(WeiXinLoginAcitivity.this, json);
					try {
						if (dataObject != null) {
							String uid = dataObject.getString("uid");
							// Clearing USER_ID first means an empty uid leaves it empty rather
							// than keeping an earlier user's id. A missing key makes getString
							// throw, which skips the rest of the block and leaves any values
							// already assigned in place.
							Constant.USER_ID="";
							if (!TextUtils.isEmpty(uid)) {
								Constant.USER_ID = uid;
								SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putString("uid", uid);
								edit.commit();
							}
							// A non-empty device_id replaces Constant.SMI and is saved under
							// DEVICID, so later requests send the server's id.
							String device_id = dataObject
									.getString("device_id");
							if (!TextUtils.isEmpty(device_id)) {
								Constant.SMI = device_id;
								SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
								spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
							}
							String qq = dataObject.getString("my_customer_service_qq");
							if(!"".equals(qq)&&qq!=null){
								Constant.KF_QQ =qq;
							}
							String shareUrl = dataObject.getString("schools_cdn");
							if (!TextUtils.isEmpty(shareUrl)) {
								Constant.SCHOOL_HTML = "http://" + shareUrl
										+ "/";
							}
							SharedPreferences spShareUrl  =getSharedPreferences(Constant.SHAREMING, MODE_PRIVATE);
							spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
							Log.e("weixinlogin_shareurl", Constant.SCHOOL_HTML + "");
							
							mIsFirst = dataObject
									.optString("app_first_time");
							Constant.APPFIRST = mIsFirst;
							Constant.ISBONUS = dataObject.optString("is_bonus");
							Constant.ISBONUS_two = Constant.ISBONUS;
							
							mIsBounus = dataObject.optString("app_bounus_switch");
							String domain = dataObject.getString("domain");
							String domain_type = dataObject.getString("domain_type");
							if(!TextUtils.isEmpty(domain)){
								if ("0".equals(domain_type)) {
									Constant.DOMAIN_NAME = "http://"+domain+"/";
								} else {
									Constant.DOMAIN_NAME = "https://"+domain+"/";
								}
							}
							SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
							spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
							Log.e("weixinlogin_domain", Constant.DOMAIN_NAME + "");
							
							// isNull is true for an absent key or a JSON null, so DOMAIN_CDN
							// changes only when the server sends a value; no trailing slash is
							// added here.
							if(!dataObject.isNull("domain_cdn")){
								String domain_cdn = dataObject.optString("domain_cdn");
								Constant.DOMAIN_CDN =  "http://"+domain_cdn ;
								spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
							}
							// Push is set up again now that mWeiXinUserInfo is filled, using the
							// openid as the alias.
							initPush();
							SharedPreferences sp = getSharedPreferences("WeiXin", MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("openid", mWeiXinUserInfo.getOpenid());
							edit.putString("nickname",mWeiXinUserInfo.getNickname());
							edit.putString("sex",mWeiXinUserInfo.getSex());
							edit.putString("province",mWeiXinUserInfo.getProvince());
							edit.putString("city", mWeiXinUserInfo.getCity());
							edit.putString("country",mWeiXinUserInfo.getCountry());
							edit.putString("headimgurl",mWeiXinUserInfo.getHeadimgurl());
							edit.putString("unionid", mWeiXinUserInfo.getUnionid());
							// Setting login to true makes onResume ignore a leftover auth code on
							// later resumes.
							edit.putBoolean("login", true);
							edit.commit();
							// Code 2 is posted only after every preference above has been
							// committed, so MainActivity starts with them in place.
							Message message = Message.obtain();
							message.what = 2;
							mHandler.sendMessage(message);
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

				}

			};
			Map<String, String> map = new HashMap<String, String>();
			// If the package file cannot be read, a toast appears and zipComment stays null, which
			// leads to the ProcessInfo fallback below.
			String zipComment = null;
			try {
				ZipFile zipFile;
			
					zipFile = new ZipFile(ReadCommentUtil.getPackagePath(WeiXinLoginAcitivity.this));
					zipComment = zipFile.getComment();
			} catch (Exception e1) {
				Toast.makeText(WeiXinLoginAcitivity.this, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
			}
			
			// The zip comment of the installed package is read as "pid:channel" after trimming. "
			// 7:abc " gives pid 7 and channel abc, and "7:abc:x" still uses only the first two
			// parts. "7" alone, an empty comment or null falls back to the PID and CHANNEL values
			// from ProcessInfo.getMaster.
			if(!"".equals(zipComment) && !(zipComment==null)){
				String[] PIDandChannel= zipComment.trim().split(":");
				if(PIDandChannel.length>=2){
					map.put("pid",PIDandChannel[0]);
					map.put("channel",PIDandChannel[1]);
					Log.e("Comment", PIDandChannel[0]+""+PIDandChannel[1]);
				}else{
					map.put("pid",ProcessInfo.getMaster(getApplicationContext(), "PID").toString());
					map.put("channel",ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
				}
			}else {
				map.put("pid",ProcessInfo.getMaster(getApplicationContext(), "PID").toString());
				map.put("channel",ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
			}
			
			map.put("device_id", Constant.SMI);
			map.put("signature", processInfo.getSignature(getApplicationContext()));
			map.put("android_version", processInfo.getVersion() + "("+ processInfo.getAndroid() + ")");
			map.put("phone_model", processInfo.getPhonemodel());
			map.put("app_version", processInfo.getCurrentVersion(WeiXinLoginAcitivity.this));
			map.put("openid", mWeiXinUserInfo.getOpenid());
			map.put("nickname", mWeiXinUserInfo.getNickname());
			map.put("sex", mWeiXinUserInfo.getSex());
			map.put("province", mWeiXinUserInfo.getProvince());
			map.put("city", mWeiXinUserInfo.getCity());
			map.put("country", mWeiXinUserInfo.getCountry());
			map.put("headimgurl", mWeiXinUserInfo.getHeadimgurl());
			map.put("unionid", mWeiXinUserInfo.getUnionid());
			// The JPush registration id is added only when it is non-null.
			String device_token = JPushInterface.getRegistrationID(this);
			if (device_token != null) {
				map.put("device_tokens", device_token);
			}
			Log.e("map", map.toString());
			// The request goes through VolleyHttpSeesion with a relative path; IFbindPhone instead
			// builds a full URL from DOMAIN_NAME.
			new VolleyHttpSeesion().getDataFromService("RegDevice/index.html",
					listener, map);
		}

	}

	/**
	 * 推送初始化
	 */
	private void initPush() {
		// Enables the push agent and tags the device with the WeChat openid as alias, under the
		// alias type WEIXIN. Any Exception is printed and swallowed, so the caller continues
		// either way.
		try {
			mPushAgent = PushAgent.getInstance(WeiXinLoginAcitivity.this);
			mPushAgent.enable(mRegisterCallback);
			mPushAgent.addAlias(mWeiXinUserInfo.getOpenid(), "WEIXIN");
		} catch (k.e e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		// Constant.RESP holds the result of an earlier auth request. Unless the WeiXin preferences
		// already record a login, its code starts getWeiXinInfo. The cast requires RESP to be a
		// SendAuth.Resp.
		super.onResume();

		if (Constant.RESP != null) {
			String code = ((SendAuth.Resp) (Constant.RESP)).code;
			SharedPreferences sp = getSharedPreferences("WeiXin", MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if (isLogin) {
			} else {
				getWeiXinInfo(code);
			}
		}
		// Resetting both guards lets the user try either route again after coming back from WeChat
		// or from another screen.
		islogin = true;
		btn_login.setClickable(true);

		// MobclickAgent.onResume is paired with onPause below so the analytics session opens and
		// closes with the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the MyApp list it joined in onCreate.
		MyApp.getInstance().removeActivity(this);
	}
	/**
	 * True when the bind check returns status "0"; handler case 3 reads it.
	 */
	private Boolean isbind = true;
	//判断手机是否绑定
	private void IFbindPhone() {
		// Asks the server whether the number is registered, sending the device id, the number and
		// type "pwd". On success it stores first_login, device_info and isbind, then posts code 3.
		// A null data object or a missing body shows a network toast and re-enables the button.
		// Without a network it returns after a toast.
		if(!NetWorkUtil.isNetworkConnected(getApplicationContext())){
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("bind", response + "");
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(
						WeiXinLoginAcitivity.this, response);
				if (dataObject != null) {
					try {
						JSONObject jsonObject2 = dataObject.getJSONObject("body");
						String isbindmobile = jsonObject2.optString("status");

						first_login = jsonObject2.optString("first_login");
						device_info = jsonObject2.optString("device_info");
						// Any status other than "0", including the empty string for a missing key,
						// counts as not bound.
						if("0".equals(isbindmobile)){
							isbind=true;
						}else{	
							isbind=false;
						}
						mHandler.sendEmptyMessage(3);
					} catch (JSONException e) {
						e.printStackTrace();
						new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
						btn_login.setClickable(true);
					}
				} else {
					new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
					btn_login.setClickable(true);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device", Constant.SMI);
		map.put("mobile", phonenum);
		map.put("type","pwd");
		// The URL uses DOMAIN_NAME as it is now, which the register, login and device registration
		// responses may have changed.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+"index.php?s=/App/Base/ismobilereg", listener, map);
		Log.e("域名", Constant.DOMAIN_NAME+"index.php?s=/App/Base/ismobilereg");
		Log.e("device ", Constant.SMI + "");
	}

	/**
	 * first_login "0" sends case 3 to register; otherwise device_info chooses between the reset
	 * screen, login and the dialog.
	 */
	private String first_login;
	private String device_info;
	// 密码注册
	private void register(final String phones) {

		// Registers the number, with pid and channel read as in registerDevice plus type "reg".
		// succeed "0" shows the body text and re-enables the button. succeed "1" stores the same
		// server values as registerDevice, saves PhoneLogin preferences, sets the uid alias and
		// posts code 4. data is read before succeed is checked, so a reply without data goes to
		// the catch, which re-enables the button.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			SplashNonetworkDialog dialog = new SplashNonetworkDialog(WeiXinLoginAcitivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			final ProcessInfo processInfo = ProcessInfo.getProcessInfo();
			Listener<String> listener = new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("响应注册数据", response + "");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						JSONObject statusjsonObject = jsonObject
								.getJSONObject("status");
						String strSucceed = statusjsonObject
								.getString("succeed");
						JSONObject jsonObjectData = jsonObject
								.getJSONObject("data");
						if ("0".equalsIgnoreCase(strSucceed)) {
							btn_login.setClickable(true);
							String info=jsonObjectData.optString("body");
							new ToastUtils().showToast(WeiXinLoginAcitivity.this, info);
						} else if ("1".equalsIgnoreCase(strSucceed) && jsonObjectData != null) {
							String body = jsonObjectData.optString("body");
							new ToastUtils().showToast(WeiXinLoginAcitivity.this, body);
							String nickname = jsonObjectData.getString("nickname");
							// Kept in the field because initPush2 reads it below.
							uid = jsonObjectData.getString("uid");
							Constant.USER_ID="";
							if (!TextUtils.isEmpty(uid)) {
								Constant.USER_ID = uid;
								SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putString("uid", uid);
								edit.commit();
							}
							String device_id = jsonObjectData.getString("device_id");
							if (!TextUtils.isEmpty(device_id)) {
								Constant.SMI = device_id;
								SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
								spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
							}
							String qq = jsonObjectData.getString("my_customer_service_qq");
							if(!"".equals(qq)&&qq!=null){
								Constant.KF_QQ =qq;
							}
							String shareUrl = jsonObjectData.getString("schools_cdn");
							if (!TextUtils.isEmpty(shareUrl)) {
								Constant.SCHOOL_HTML = "http://" + shareUrl +"/";
							}
							SharedPreferences spShareUrl  = getSharedPreferences(Constant.SHAREMING, MODE_PRIVATE);
							spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
							Log.e("weixinlogin_shareurl", Constant.SCHOOL_HTML + "");
							
							mIsFirst = jsonObjectData.optString("app_first_time");
							mIsBounus = jsonObjectData.optString("app_bounus_switch");
							String domain = jsonObjectData.getString("domain");
							String domain_type = jsonObjectData.getString("domain_type");
							Constant.ISBONUS = jsonObjectData.optString("is_bonus");
							Constant.ISBONUS_two = Constant.ISBONUS;
							
							if(!TextUtils.isEmpty(domain)){
								if ("0".equals(domain_type)) {
									Constant.DOMAIN_NAME = "http://"+domain+"/";
								} else {
									Constant.DOMAIN_NAME = "https://"+domain+"/";
								}
							}
							SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
							spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
							Log.e("weixinlogin_domain", Constant.DOMAIN_NAME + "");
							
							if(!jsonObjectData.isNull("domain_cdn")){
								String domain_cdn = jsonObjectData.optString("domain_cdn");
								Constant.DOMAIN_CDN =  "http://"+domain_cdn;
								spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
							}
							// When register is called from case 3, the phonenum field holds the
							// same value as phones, so the saved number matches the one
							// registered.
							SharedPreferences sp = getSharedPreferences("PhoneLogin", MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("nickname", nickname);
							edit.putString("uid", uid);
							edit.putString("phonenum", phonenum);
							edit.putString("pwd", "123456");
							edit.putBoolean("phonelogin", true);
							edit.commit();
							// initPush2 must run after uid is set above, since it uses that value
							// as the alias.
							initPush2();
							mHandler.sendEmptyMessage(4);
						}
					} catch (JSONException e2) {
						btn_login.setClickable(true);
						e2.printStackTrace();
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			String zipComment = null;
			try {
				ZipFile zipFile;
			
					zipFile = new ZipFile(ReadCommentUtil.getPackagePath(WeiXinLoginAcitivity.this));
				zipComment = zipFile.getComment();
			} catch (Exception e1) {
				Toast.makeText(WeiXinLoginAcitivity.this, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
			}
			
			if(!"".equals(zipComment) && !(zipComment==null)){
				String[] PIDandChannel= zipComment.trim().split(":");
				if(PIDandChannel.length>=2){
					map.put("pid",PIDandChannel[0]);
					map.put("channel",PIDandChannel[1]);
					Log.e("Comment", PIDandChannel[0]+""+PIDandChannel[1]);
				}else{
					map.put("pid",ProcessInfo.getMaster(getApplicationContext(), "PID").toString());
					map.put("channel",ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
				}
			}else {
				map.put("pid",ProcessInfo.getMaster(getApplicationContext(), "PID").toString());
				map.put("channel",ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
			}
			
			map.put("device_id", Constant.SMI);
			map.put("signature",processInfo.getSignature(getApplicationContext()));
			map.put("android_version",processInfo.getVersion() + "(" + processInfo.getAndroid()+ ")");
			map.put("phone_model", processInfo.getPhonemodel());
			map.put("app_version", processInfo.getCurrentVersion(WeiXinLoginAcitivity.this));
			map.put("mobile", phones);
			map.put("pwd", "123456");
			map.put("entry", "5");
			map.put("type","reg");
			
			String device_token = JPushInterface.getRegistrationID(this);

			if (device_token != null) {
				map.put("device_tokens", device_token);
			}
			// Goes through VolleyUtil to the same relative path that registerDevice uses.
			VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html", listener, map);
			Log.e("注册数据", map.toString());
		}
	}

	/**
	 * Same as initPush, but the alias is the uid from register or login rather than the openid.
	 */
	private void initPush2() {
		try {
			mPushAgent = PushAgent.getInstance(WeiXinLoginAcitivity.this);
			mPushAgent.enable(mRegisterCallback);
			mPushAgent.addAlias(uid, "WEIXIN");
		} catch (k.e e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	//登录
	private void login(final String pnum) {
		// Checks the number format again, then the network, and sends only device and phone
		// fields, without pid, channel or type. succeed "1" stores the server values and
		// PhoneLogin preferences and posts code 5; any other value shows the body text and
		// re-enables the button.
		if (!Common.isMobileNum(pnum)) {
			new ToastUtils().showToast(WeiXinLoginAcitivity.this, "请输入正确手机号码 ");
			return;
		}

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			SplashNonetworkDialog dialog = new SplashNonetworkDialog(WeiXinLoginAcitivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return;
		}
		final ProcessInfo processInfo =ProcessInfo.getProcessInfo();
			Listener<String> listener = new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("登录", response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						JSONObject statusjsonObject = jsonObject
								.getJSONObject("status");
						String strSucceed = statusjsonObject
								.getString("succeed");
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");
						// body is read before the branch so the failure path can show the server's
						// message.
						String body = jsonObjectData.optString("body");
						if (strSucceed.equalsIgnoreCase("1")) {
							String nickname = jsonObjectData
									.getString("nickname");
							uid = jsonObjectData.getString("uid");
							Constant.USER_ID="";
							if (!TextUtils.isEmpty(uid)) {
								Constant.USER_ID = uid;
								SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putString("uid", uid);
								edit.commit();
							}
							String device_id = jsonObjectData.getString("device_id");
							if (!TextUtils.isEmpty(device_id)) {
								Constant.SMI = device_id;
								SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
								spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
							}
							String qq = jsonObjectData.getString("my_customer_service_qq");
							if(!"".equals(qq)&&qq!=null){
								Constant.KF_QQ =qq;
							}
							
							String shareUrl = jsonObjectData.getString("schools_cdn");
							if (!TextUtils.isEmpty(shareUrl)) {
								Constant.SCHOOL_HTML = "http://" + shareUrl
										+ "/";
							}
							SharedPreferences spShareUrl  = getSharedPreferences(Constant.SHAREMING, MODE_PRIVATE);
							spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
							Log.e("weixinlogin_shareurl", Constant.SCHOOL_HTML + "");
							
							mIsFirst = jsonObjectData.optString("app_first_time");
							Constant.ISBONUS = jsonObjectData.optString("is_bonus");
							Constant.ISBONUS_two = Constant.ISBONUS;
							String domain = jsonObjectData.getString("domain");
							String domain_type = jsonObjectData.getString("domain_type");
							if(!TextUtils.isEmpty(domain)){
								if ("0".equals(domain_type)) {
									Constant.DOMAIN_NAME = "http://"+domain+"/";
								} else {
									Constant.DOMAIN_NAME = "https://"+domain+"/";
								}
							}
							SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
							spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
							Log.e("weixinlogin_domain", Constant.DOMAIN_NAME + "");
							
							if(!jsonObjectData.isNull("domain_cdn")){
								String domain_cdn = jsonObjectData.optString("domain_cdn");
								Constant.DOMAIN_CDN =  "http://"+domain_cdn;
								spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
							}
							
							SharedPreferences sp = getSharedPreferences("PhoneLogin", MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("nickname", nickname);
							edit.putString("uid", uid);
							// Saves pnum, the number that was just logged in, which the phone
							// route later reads from PhoneLogin.
							edit.putString("phonenum", pnum);
							edit.putString("pwd", "123456");
							edit.putBoolean("phonelogin", true);
							edit.commit();
							
							// As in register, the push alias is set only after uid is assigned.
							initPush2();
							
							Message message = Message.obtain();
							message.what = 5;
							mHandler.sendMessage(message);
						} else {
							new ToastUtils().showToast(WeiXinLoginAcitivity.this, body);
							btn_login.setClickable(true);
						}
					} catch (JSONException e3) {
						e3.printStackTrace();
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();

			map.put("device_id", Constant.SMI);
			map.put("signature",processInfo.getSignature(getApplicationContext()));
			map.put("android_version",processInfo.getVersion() + "(" + processInfo.getAndroid()+ ")");
			map.put("phone_model", processInfo.getPhonemodel());
			map.put("app_version", processInfo.getCurrentVersion(WeiXinLoginAcitivity.this));
			map.put("mobile", pnum);
			map.put("pwd", "123456");
			map.put("entry", "5");

			String device_token = JPushInterface.getRegistrationID(this);

			if (device_token != null) {
				map.put("device_tokens", device_token);
			}
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(
					"RegDevice/index.html", listener, map);
			// The logged map holds the same fields that were sent.
			Log.e("登录数据", map.toString());
	}
	/**
	 * 验证手机号码
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Validation runs only at exactly 11 characters: an invalid number shows a toast and
		// disables the button, and a valid one enables it and switches to the active style. Any
		// other length resets only the style, so clickability stays as the last 11-character check
		// left it. Example: typing a 12th character after a valid number leaves the button
		// clickable but with the inactive style.
		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 11) {
				if (!Common.isMobileNum(s.toString())) {
					new ToastUtils().showToast(WeiXinLoginAcitivity.this, "手机号格式错误");
					if (btn_login != null) {
						btn_login.setClickable(false);
					}
				} else {
					if (btn_login != null) {
						btn_login.setClickable(true);
					}
					tv_login.setBackground(getResources().getDrawable(
							R.drawable.button_style_bing_login));
				}
			} else {
				tv_login.setBackground(getResources().getDrawable(
						R.drawable.button_style_bing_login2));
			}
		}
	};
	
}
