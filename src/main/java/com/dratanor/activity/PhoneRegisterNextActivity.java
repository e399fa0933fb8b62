/*
 * Runs the second step of phone sign-up, password recovery and password setting. It sends a
 * verification code to the phone number from the launching Intent, collects that code plus a
 * password, and posts them to the server. The Intent's "Type" extra picks the flow: "1" and "2" go
 * through Alatepassword, and any other value goes through SubmitPhone. For "2", a successful
 * password change then links accounts through approveAccount. Network callbacks report their
 * outcome to the handler as message codes, and the handler shows toasts, navigates and finishes
 * the activity. The resend countdown is tied to the number through Constant.COUNTDOWNPHONE and
 * resumed from Constant.TIME when the page is reopened or restarted.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogOboutMe;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.ReadCommentUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.TimeCount;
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

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册页面(继续注册页面)
 * 
 * 
 */
public class PhoneRegisterNextActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Phone number from the "phone" Intent extra; it is the target of every request here and is
	 * compared with Constant.COUNTDOWNPHONE to decide whether a running countdown belongs to it.
	 */
	private  String phone;
	private Button btn_get;
	private EditText editText;
	private Button button;
	/**
	 * Trimmed password captured on the submit click; SubmitPhone sends it and stores it in the
	 * "PhoneLogin" preferences after a successful registration.
	 */
	private  String mima;
	private  String code;
	private String uid;
	private EditText editText2;
	private PushAgent mPushAgent;
	TimeCount timeCount;
	/**
	 * Flow selector from the "Type" extra: "1" is password recovery, "2" is password setting
	 * followed by account linking, and anything else (including null) is registration.
	 */
	private String regOrFOrpwd;
	private ImageView mageView;
	/**
	 * Starts true; each tap on the eye icon flips it, so the first tap applies the masking
	 * transformation.
	 */
	private boolean isHidden=true;
	/**
	 * Amount string from the "wx_money" extra; the handler parses it with Float.valueOf, so it
	 * must be numeric when present, and its sign decides which account is passed as cuid and where
	 * binding success navigates.
	 */
	private String wx_money;
	private String puid;
	private String status;
	/**
	 * Filled by approveAccount's callback before it posts message 4 or 5, both of which show it as
	 * a toast.
	 */
	private String info;
	private String is_login;
	LoadingDialog mLoadingDialog;
	/**
	 * Set from the registration response by optString, so it is "" rather than null when the key
	 * is missing; message 1 reads it together with mIsBounus.
	 */
	private String mIsFirst;
	private String mIsBounus;
	private String strHint2;
	/**
	 * Every callback funnels its outcome through this handler by message code, so navigation and
	 * countdown changes run on the thread the handler was created on.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// The code was sent, so the number is recorded as owning the countdown; 99000 ms with
			// a 1000 ms tick gives a 99-second countdown on btn_get.
			case 0:
				//验证码发送成功后进行倒计时
				Constant.COUNTDOWNPHONE=phone;
				timeCount = new TimeCount(99000,1000,btn_get);
				timeCount.start();
				break;
			// Registration succeeded: the timer is cancelled first so it cannot keep updating the
			// button after the activity finishes.
			case 1:
				if(timeCount!=null)
				{
					timeCount.cancel();
				}
				finish();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
				MyApp.getInstance().exit_finish();
				//当没有获取到这个参数就为默认1
				if("0".equals(mIsBounus))
				{
					Intent intent = new Intent(PhoneRegisterNextActivity.this,MainActivity.class);
					startActivity(intent);
					
				}else{
					if(mIsFirst!=null&&"1".equals(mIsFirst))
					{
						Intent intent = new Intent(PhoneRegisterNextActivity.this,RedPackageActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(PhoneRegisterNextActivity.this,MainActivity.class);
						startActivity(intent);
					}
				}
				break;
			case 2:
				// Password-setting flow: the sign of wx_money decides direction, so 5.0 calls
				// approveAccount(Constant.USER_ID, 0, puid) and 0 calls approveAccount(puid, 1,
				// Constant.USER_ID).
				if("2".equals(regOrFOrpwd))
				{
					if(wx_money!=null)
					{
						Float wxmoney = Float.valueOf(wx_money);
						if(wxmoney>0.0f)
						{
							if("2".equals(regOrFOrpwd))
							{
								approveAccount(Constant.USER_ID, 0, puid);
								// This break leaves the switch before the finish() below, so after
								// a bind request is started the activity stays open until message
								// 5 finishes it.
								break;
							}
						}else{
							if("2".equals(regOrFOrpwd))
							{
								approveAccount(puid, 1, Constant.USER_ID);
								break;
							}
						}
					}else{
						ToastUtils toast = new ToastUtils();
						toast.showToast(PhoneRegisterNextActivity.this, "金额为空！");
					}
					
				}else{
					ToastUtils toast = new ToastUtils();
					toast.showToast(PhoneRegisterNextActivity.this, "修改成功");
					Intent intent = new Intent(PhoneRegisterNextActivity.this,New_LoginActivity.class );
					startActivity(intent);
				}
				
				finish();
				break;
			// Resumes the countdown from the seconds left in Constant.TIME, e.g. 40 gives 40000
			// ms.
			case 3:
				timeCount = new TimeCount(Constant.TIME * 1000,1000,btn_get);
				timeCount.start();
				break;
			case 4:
				ToastUtils toast4 = new ToastUtils();
				toast4.showToast(getApplicationContext(), info);
				break;
			// Binding succeeded: the loading dialog opened by approveAccount is closed and cleared
			// so a later request creates a new one.
			case 5:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				ToastUtils toast5 = new ToastUtils();
				toast5.showToast(getApplicationContext(), info);
				if(wx_money!=null)
				{
					Float wxmoney = Float.valueOf(wx_money);
					if(wxmoney>0.0f)
					{
						// With a positive amount, Constant.APPFIRST equal to "1" opens
						// RedPackageActivity; any other value opens MainActivity.
						if (!"1".equals(Constant.APPFIRST)) {
							Intent intent = new Intent(PhoneRegisterNextActivity.this,MainActivity.class );
							startActivity(intent); 
						}else{
							Intent intent = new Intent(PhoneRegisterNextActivity.this,RedPackageActivity.class);
							startActivity(intent);
						}
					}else{
						//跳转登录页并清空登录信息
						Intent intent = new Intent(PhoneRegisterNextActivity.this,New_LoginActivity.class );
						startActivity(intent);
						SharedPreferences sp = getSharedPreferences("WeiXin", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.clear().commit();
						SharedPreferences sp2 = getSharedPreferences("PhoneLogin", MODE_PRIVATE);
						SharedPreferences.Editor edit2 = sp2.edit();
						SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
						String string = spsmi.getString(Constant.DEVICID2, Constant.SMI);
						Constant.SMI=string;
						Log.e("Constant.SMI =====", ""+Constant.SMI);
						SP_Utils.saveURL(PhoneRegisterNextActivity.this, "", "time");
						SP_Utils.saveURL(PhoneRegisterNextActivity.this, "", "posters1");
						edit2.clear().commit();
						if(MainActivity.mainActivity != null)
						{
							MainActivity.mainActivity.finish();
						}
						MyApp.getInstance().exit();
					}
				}else{
					ToastUtils toast = new ToastUtils();
					toast.showToast(PhoneRegisterNextActivity.this, "金额为空！");
				}
				
				finish();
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
			MyApp.getInstance().addActivity(this);
			MyApp.getInstance().addActivity_finish(this);
			setContentView(R.layout.activity_phone_register_next);
			Intent intent = getIntent();
			phone = intent.getStringExtra("phone");
			regOrFOrpwd = intent.getStringExtra("Type");
			puid = intent.getStringExtra("PhoneUid");
			wx_money = intent.getStringExtra("wx_money");
			initUI();
			initBar();
			initPush();
	}

	private void initBar() {
		TextView tvTitle =(TextView) findViewById(R.id.tv_title);
		if("1".equals(regOrFOrpwd))
		{
			tvTitle.setText("找回密码");
		}else if ("2".equals(regOrFOrpwd)) {
			tvTitle.setText("设置密码");
		}else{
			tvTitle.setText("手机号注册");
		}
		ImageView imagBack =(ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		editText = (EditText) findViewById(R.id.ed_reg_yanz);
		editText2 = (EditText) findViewById(R.id.ed_reg_mima);
		strHint2 = "请输入密码(6~20位数字或英文)";

		SpannableString span2 = new SpannableString(strHint2);
		// The hint is shrunk to 0.8 of the text size over its whole length, so typed text stays
		// larger than the hint.
		span2.setSpan(new RelativeSizeSpan(0.8f), 0, strHint2.length(),
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText2.setHint(span2);
		
		
		mageView =(ImageView) findViewById(R.id.seepwd);
		mageView.setOnClickListener(this);
		button = (Button) findViewById(R.id.btn_next_reg);
		button.setOnClickListener(this);
		
		
		btn_get = (Button) findViewById(R.id.btn_get_code);
		btn_get.setOnClickListener(this);
		//获取到的手机号码
	
		TextView tv_num = (TextView) findViewById(R.id.tv_Phone);
		// The middle four digits are masked, e.g. 12345678901 shows 123****8901;
		// StringBuffer.replace clamps the end to the length but throws if the start index 3 is
		// past it, so a non-empty phone needs at least three characters.
		if(!TextUtils.isEmpty(phone))
		{
			StringBuffer buffer = new StringBuffer(phone);
			tv_num.setText("发送验证码到手机"+buffer.replace(3, 7, "****"));
		}
		
		TextView tv_kf =(TextView) findViewById(R.id.tv_kf);
		tv_kf.setOnClickListener(this);
		tv_kf.setText("QQ:"+Constant.KF_QQ);
		
		editText2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field on each change: six or more characters enable the next
				// button, so a 5-character password leaves it disabled and unclickable.
				String data = editText2.getText().toString();
				if(data.length()>5)
				{
					button.setClickable(true);
					button.setBackgroundResource(R.drawable.selector_accountnext);
				}else{
					button.setBackgroundResource(R.drawable.account_next_press);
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
		
		/**
		 *每次打开页面 如果时间小于2秒就发送请求，大于就继续倒计时 
		 */
		
		if((Constant.TIME>2)&&(phone.equals(Constant.COUNTDOWNPHONE)))
		{
			handler.sendEmptyMessage(3);
		}else{
			autoSend(phone);
		}
	}
	
	/**
	 * Locks the get-code button before the request; getsafecode's callback unlocks it on failure,
	 * while on success the countdown takes it over.
	 */
	private  void autoSend(String ph) {
		btn_get.setBackgroundResource(R.drawable.yanzhenmahou);
		btn_get.setClickable(false);
		getsafecode(ph);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_get_code:
			btn_get.setBackgroundResource(R.drawable.yanzhenmahou);
			btn_get.setClickable(false);
			getsafecode(phone);
			new ToastUtils().showToast(getApplicationContext(),"验证码已发送");
			break;
		case R.id.tv_kf:
			new DialogOboutMe(PhoneRegisterNextActivity.this, Constant.KF_QQ).show();
			break;
		case R.id.seepwd://隐藏显示密码
			  // Flips the flag. true shows plain text via HideReturnsTransformationMethod and
			  // false masks it via PasswordTransformationMethod, each with the matching eye icon.
			  isHidden = !isHidden ? true : false;   
			  if(isHidden){   
			  editText2.setTransformationMethod((HideReturnsTransformationMethod.getInstance()));
			  mageView.setImageDrawable(getResources().getDrawable(R.drawable.no_see_password));   
			  }else{  
			  editText2.setTransformationMethod((PasswordTransformationMethod.getInstance()));
			  mageView.setImageDrawable(getResources().getDrawable(R.drawable.see_password));  
			  }  
			  editText2.postInvalidate(); 
			  //切换后将EditText光标置于末尾 
			  CharSequence charSequence = editText2.getText(); 
			  // Changing the transformation method can move the cursor, so it is put back at the
			  // end of the text.
			  if (charSequence instanceof Spannable) { 
			  Spannable spanText = (Spannable) charSequence; 
			  Selection.setSelection(spanText, charSequence.length()); 
			  } 
			break;
		case R.id.btn_next_reg: //注册
			//下一步，请求网络并输入手机号,输入验证码
			//手机注册和忘记密码有点小区别
			//判断是否联网
			if(!NetWorkUtil.isNetworkConnected(getApplicationContext()))
			{
				new ToastUtils().showToast(getApplicationContext(), "网络不给力！");
				return;
			}
			code = editText.getText().toString().trim();
			mima = editText2.getText().toString().trim();
			if(!TextUtils.isEmpty(code))
			{	
				if(!TextUtils.isEmpty(mima))
				{
					// Recovery and password setting share one request; the difference appears only
					// in message 2, where type "2" goes on to approveAccount.
					if("1".equals(regOrFOrpwd))
					{
						Alatepassword(code,mima);	
					}else if("2".equals(regOrFOrpwd))//修改密码并绑定手机号
					{
						Alatepassword(code,mima);
					}else{
						SubmitPhone(phone);
					}
				}else{
					ToastUtils toast = new ToastUtils();
					toast.showToast(getApplicationContext(), "请输入密码");
				}	
				
			}else{
				ToastUtils toast = new ToastUtils();
				toast.showToast(getApplicationContext(), "验证码不能为空");
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Registers the account: it shows a loading dialog, builds a request with channel, device and
	 * credential fields, and on success stores the returned identity, endpoints and login data
	 * before posting message 1.
	 */
	private void SubmitPhone(String phones) {
		if(!NetWorkUtil.isNetworkConnected(getApplicationContext()))
		{
			final SplashNonetworkDialog dialog = new SplashNonetworkDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return;
		}
		
		// Reuses a live loading dialog instead of stacking a second one; the callback dismisses it
		// and sets it to null on both the error and JSON-exception paths.
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		} else {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
		final ProcessInfo processInfo = ProcessInfo.getProcessInfo();
		Response.Listener<String> listener = new Response.Listener<String>() {
			

			@Override
			public void onResponse(String response) {
				Log.e("响应注册数据", ""+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getJSONObject throws on a missing "status" or "data", which lands in the
					// catch block and re-enables both buttons just like a server-side failure.
					JSONObject statusjsonObject = jsonObject.getJSONObject("status");
					String strSucceed = statusjsonObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					if("0".equalsIgnoreCase(strSucceed))
					{
						mLoadingDialog.dismiss();
						mLoadingDialog = null;
						button.setClickable(true);
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(PhoneRegisterNextActivity.this, info);
						btn_get.setBackgroundResource(R.drawable.selector_bing_phone);
						btn_get.setClickable(true);
					}
					else if("1".equalsIgnoreCase(strSucceed))
					{
						mLoadingDialog.dismiss();
						mLoadingDialog = null;
						if(jsonObjectData!=null){
							String body = jsonObjectData.optString("body");
							new ToastUtils().showToast(PhoneRegisterNextActivity.this, body);
							
							String nickname = jsonObjectData.getString("nickname");
							uid = jsonObjectData.getString("uid");
							// USER_ID is blanked before the new uid is applied, so an empty uid
							// from the server leaves no previous user id behind.
							Constant.USER_ID="";
							if (!TextUtils.isEmpty(uid)) {
								Constant.USER_ID=uid;
								SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("uid", uid);
								edit.commit();
							}
							String device_id = jsonObjectData.getString("device_id");
							if (!TextUtils.isEmpty(device_id)) {
								Constant.SMI=device_id;
								SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
								spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
								
							}
							String qq =jsonObjectData.getString("my_customer_service_qq");
							// The customer-service contact is replaced only when the server sends
							// a non-empty value; the share base URL is written to preferences even
							// when it kept its old value.
							if(!"".equals(qq)&&qq!=null)
							{
								Constant.KF_QQ = qq;
							}
							String shareUrl =jsonObjectData.getString("schools_cdn");
							if(!TextUtils.isEmpty(shareUrl))
							{
								Constant.SCHOOL_HTML="http://"+shareUrl+"/";
							}
							SharedPreferences spShareUrl = getSharedPreferences(Constant.SHAREMING, MODE_PRIVATE);
							spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
							Log.e("weixinlogin_shareurl", ""+Constant.SCHOOL_HTML);
							mIsFirst = jsonObjectData.optString("app_first_time");
							mIsBounus = jsonObjectData.optString("app_bounus_switch");
							String domain = jsonObjectData.getString("domain");
							String domain_type = jsonObjectData.getString("domain_type");
							if(!TextUtils.isEmpty(domain))
							{
								if("0".equals(domain_type)) 
								{
									Constant.DOMAIN_NAME="http://"+domain+"/";
								}
								else{
									Constant.DOMAIN_NAME="https://"+domain+"/";
								}
								
							}
							SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, MODE_PRIVATE);
							spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
							Log.e("weixinlogin_domain", ""+Constant.DOMAIN_NAME);
							// domain_cdn is optional: it is only applied and saved when the key is
							// present and not JSON null.
							if(!jsonObjectData.isNull("domain_cdn"))
							{
								String domain_cdn = jsonObjectData.optString("domain_cdn");
								Constant.DOMAIN_CDN = "http://"+domain_cdn;
								spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
								
							}
							// Saves credentials for later phone login, then registers the push
							// alias with the new uid before handing navigation to message 1.
							SharedPreferences sp = getSharedPreferences("PhoneLogin", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("nickname", nickname);
							edit.putString("uid", uid);
							edit.putString("phonenum", phone);
							edit.putString("pwd", mima);
							edit.putBoolean("phonelogin", true);
							edit.commit();
							initPush2();
							//注册成功后跳转页面
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
					button.setClickable(true);
					e.printStackTrace();
						btn_get.setBackgroundResource(R.drawable.selector_bing_phone);
						btn_get.setClickable(true);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		
		// The pid and channel are read from the installed package's zip comment in the form
		// "pid:channel", e.g. "12:abc" gives pid 12 and channel abc. If reading fails, a toast is
		// shown and zipComment stays null.
		String zipComment = null; 
		try {
			ZipFile zipFile = new ZipFile(ReadCommentUtil.getPackagePath(this));
			 zipComment = zipFile.getComment();
		} catch (Exception e) {
			Toast.makeText(this, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
		}
		
		if(!"".equals(zipComment)&&zipComment!=null)
		{
			String[] split = zipComment.trim().split(":");
			if(split.length>=2)
			{
				map.put("pid", split[0]);
				map.put("channel", split[1]);
				Log.e("Comment", split[0]+split[1]);
			}else{
				map.put("pid", ProcessInfo.getMaster(getApplicationContext(), "PID")
						.toString());
				map.put("channel",
						ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
			}
			
		}else{
			map.put("pid", ProcessInfo.getMaster(getApplicationContext(), "PID")
					.toString());
			map.put("channel",
					ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
			
		}
		
		
		map.put("device_id", Constant.SMI);
		map.put("signature", processInfo.getSignature(getApplicationContext()));
		map.put("android_version", processInfo.getVersion()+"("+processInfo.getAndroid()+")");
		map.put("phone_model", processInfo.getPhonemodel());
		map.put("app_version", processInfo.getCurrentVersion(this));
		//提交填写的手机号
		map.put("mobile", phone);
		//验证码
		map.put("safecode", code);
		//密码
		map.put("pwd", mima);
		map.put("entry","5");//入口：手机
		map.put("type","reg");//type:reg 表示注册用户
		// The JPush registration id is sent as device_tokens only when it is non-null; otherwise
		// the key is omitted.
		String device_token =JPushInterface.getRegistrationID(PhoneRegisterNextActivity.this);
		if(device_token!=null)
		{
			map.put("device_tokens", device_token);
		}
		VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html", listener, map);
		//日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("pwd");
		Log.e("注册数据", logMap.toString());
	}
	
	
	/**
	 * 获取验证码
	 * @param ph 手机号
	 */
	public void getsafecode(String ph) {
		Log.e("phonenum", phone+"设备："+Constant.SMI);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("bind", "" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					// On failure data.body is a plain string shown as-is. On success it is an
					// object whose info field is shown before message 0 starts the countdown.
					if("0".equalsIgnoreCase(strSucceed)){
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(PhoneRegisterNextActivity.this, info);
						btn_get.setBackgroundResource(R.drawable.selector_bing_phone);
						btn_get.setClickable(true);
					}else if("1".equalsIgnoreCase(strSucceed)){
						if(jsonObjectData!=null)
						{
							JSONObject bodyobject = jsonObjectData.getJSONObject("body");
							String info = bodyobject.optString("info");
							new ToastUtils().showToast(PhoneRegisterNextActivity.this, info);
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					btn_get.setBackgroundResource(R.drawable.selector_bing_phone);
					btn_get.setClickable(true);
				}
				

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "reg");
		//手机号获取验证码
		map.put("mobile", ph);
		//获取验证码
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+"index.php?s=/App/Base/getsafecode",
				listener, map);
		
	}
	
	
	/**
	 * 找回密码  忘记密码网址
	 * @param code 验证码
	 * @param newpassword 新密码
	 */
	public void Alatepassword(String code,String newpassword) {
		if(!NetWorkUtil.isNetworkConnected(this))
		{
			new ToastUtils().showToast(this, "网络不给力");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("修改密码", ""+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					if("0".equals(strSucceed))
					{
						// The error message is read from data only on failure, so a success
						// response without data still triggers message 2.
						JSONObject dataObject = jsonObject.getJSONObject("data");
						String eroinfo = dataObject.getString("body");
						new ToastUtils().showToast(PhoneRegisterNextActivity.this, eroinfo);
					}else if("1".equals(strSucceed))
					{
						handler.sendEmptyMessage(2);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		//手机号
		map.put("mobile", phone);
		
		map.put("pwd", newpassword);
		
		
		map.put("safecode", code);
		
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.FORGETPWD,
				listener, map);
		Log.e("网址",Constant.DOMAIN_NAME+Constant.FORGETPWD);
		
	}
	
	/**
	 * Passed to PushAgent.enable in initPush2; registration ids it receives are ignored.
	 */
	public  IUmengRegisterCallback mRegisterCallback =new IUmengRegisterCallback(){
        @Override
        public void onRegistered(String registrationId) {
        }
    };
    
   
    
	/**
	 * Runs after a successful registration, once uid is set, so the alias of type "WEIXIN" is
	 * bound to the new account; every failure is caught and only logged.
	 */
	private void initPush2() {
		try {
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable(mRegisterCallback);
			mPushAgent.addAlias(uid, "WEIXIN");
		} catch (k.e e) {
			e.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Only obtains the PushAgent at creation; enabling push and setting the alias happen in
	 * initPush2.
	 */
	private void initPush() {
		try {
			mPushAgent = PushAgent.getInstance(this);
		} catch (k.e e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		/**
		 * 请求绑定手机
		 */
		private void approveAccount(String cuid, int type, String uncuid) {
			if(!NetWorkUtil.isNetworkConnected(getApplicationContext()))
			{
				new ToastUtils().showToast(getApplicationContext(), "没有网络");
				return;
			}
			if (mLoadingDialog != null) {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
			} else {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.show();
			}
			SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
			final String Uid = sp.getString("uid", "");
			Log.e("Uid", Uid);
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("绑定数据：", ""+response);
					
					// isSucceedObject returns the data object or null; null, a missing body or any
					// status other than "1" all lead to message 4, which shows info.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(PhoneRegisterNextActivity.this, response);
					if(dataObject!=null)
					{
						try {
							//手机号绑定成功后返回的字段
							JSONObject jsonObject2 = dataObject.getJSONObject("body");
							status = jsonObject2.optString("status");
							info=jsonObject2.optString("info");
							is_login =jsonObject2.optString("is_login");
							if("1".equalsIgnoreCase(status))
							{
								handler.sendEmptyMessage(5);
								
							}else{
								handler.sendEmptyMessage(4);
								
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(4);
							e.printStackTrace();
						}
					}else{
						handler.sendEmptyMessage(4);
						
					}
					
					
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			//本地保存的用户uid
			map.put("check_uid", Uid);
			//设备号
			map.put("device_id",Constant.SMI);
			map.put("cuid", cuid);
			map.put("uncuid", uncuid);
			map.put("type", String.valueOf(type));
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.APPROVEACCOUNT,
					listener, map);
			Log.e("域名",phone+Constant.DOMAIN_NAME+Constant.APPROVEACCOUNT);
			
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
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the activity is not visible; onRestart starts a new one from
        // the seconds still held in Constant.TIME.
        if(timeCount!=null)
        {
        	timeCount.cancel();
        	Log.e("timeCount：", "计时器停止");
        }else{
        	Log.e("timeCount：", "计时器为空");
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Only resumes when more than 2 seconds remain, the same threshold initUI uses.
    	if(Constant.TIME>2)
    	{
    		handler.sendEmptyMessage(3);
    		Log.e("timeCount：", "计时器开始");
    	}
    	Log.e("timeCount：", "计时器为空");
    }
    
    @Override
    protected void onDestroy() {
    	// Only the removeActivity list is updated here; the list filled by addActivity_finish is
    	// not touched in this class.
    	super.onDestroy();
    	MyApp.getInstance().removeActivity(this);
    }
}
