/*
 * Collects the SMS verification code for a phone number passed in the intent, checks it with the
 * server, and then either logs the user in (when the "from_login" extra is "login") or opens
 * Forgotpassword3Activity to set a new password. Volley listeners post message codes to the
 * Handler, which starts the resend countdown (0 and 3), routes after a successful check (4) and
 * opens MainActivity after login (5). The countdown is tied to static Constant.TIME and
 * Constant.COUNTDOWNPHONE, so returning to this screen for the same number resumes it. A
 * successful login writes server-supplied uid, device id, domains and other values into Constant
 * fields and SharedPreferences.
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

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogOboutMe;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgotpassword2Activity extends Activity implements View.OnClickListener{
	/**
	 * Both come from the intent extras "phone" and "from_login". A fromLogin of exactly "login"
	 * selects the login route; any other value, null included, selects the password-reset route.
	 */
	private String phoneNumber, fromLogin;
	private TextView tvTitle;
	private Button code_btn;
	private EditText code;
	
	/**
	 * Stays null until a successful login reply assigns it, so the initPush2 call made from
	 * onCreate passes a null alias.
	 */
	private String uid;
	public LoadingDialog mLoadingDialog;
	public String mIsFirst;
	 //友盟推送
	private PushAgent mPushAgent;
	
	/**
	 * Messages come from the network listeners below, so the UI work in each case runs through
	 * this Handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:// 计时
				// 第一个参数是总共的时间，第二个参数是每多少毫秒回调一次
				timeCount = new TimeCount(99 * 1000, 1000, code_btn);
				timeCount.start();
				break;
			case 3:// 当第二次进入验证码页面时
				// Resumes from the seconds left in Constant.TIME; for example, a TIME of 40 gives
				// a 40000 ms countdown.
				long mTime = Constant.TIME;
				timeCount = new TimeCount(mTime * 1000, 1000, code_btn);
				timeCount.start();
				break;
			case 4:// 验证成功
				if ("login".equals(fromLogin)) {
					login(phoneNumber);
				}else {
					// Only the phone number is forwarded; Forgotpassword3Activity reads it back
					// from the "phone" extra.
					Intent in = new Intent(Forgotpassword2Activity.this, Forgotpassword3Activity.class);
	    			in.putExtra("phone", phoneNumber);
	    			startActivity(in);
				}
				break;
			case 5:
				// Sent only by the login listener after a successful reply, so the main screen
				// opens once login data has been stored.
				Intent intent = new Intent(Forgotpassword2Activity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reassigned each time message 0 or 3 arrives; onStop cancels whichever instance was started
	 * last.
	 */
	TimeCount timeCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_forgotpassword2);
		MyApp.getInstance().addActivity(this);
		MyApp.getInstance().addActivity_finish(this);
		
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone");
		// Both extras are read before initUI and initBar, which use phoneNumber for the masked
		// label and fromLogin for the title.
		fromLogin = intent.getStringExtra("from_login");
		
		initUI();
		initBar();
		initPush2();
	}
	/**
	 * 实例化控件
	 */
	private void initUI() {
		findViewById(R.id.btn_reg_next).setOnClickListener(this);
		code = (EditText) findViewById(R.id.et_register_code);
		code_btn = (Button) findViewById(R.id.button1);
		code_btn.setOnClickListener(this);
		//联系客服
		TextView tv_kf = (TextView) findViewById(R.id.tv_kf);
		tv_kf.setOnClickListener(this);
		tv_kf.setText("QQ:" + Constant.KF_QQ);
		//手机号
		TextView tv_num = (TextView) findViewById(R.id.textView1);
		if (!TextUtils.isEmpty(phoneNumber)) {//手机号
			// Characters at indexes 3 to 6 become "****"; for example, "12345678901" shows as
			// "123****8901". A number shorter than three characters would make replace throw.
			StringBuffer buffer = new StringBuffer(phoneNumber);
			tv_num.setText("发送验证码到手机" + buffer.replace(3, 7, "****"));
		}
	}
	/**
	 * 标题栏
	 */
	public void initBar() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if ("login".equals(fromLogin)) {
			tvTitle.setText("手机验证");
		}else {
			tvTitle.setText("找回密码");
		}
		ImageView imagBack = (ImageView)findViewById(R.id.title_imag_back);	
		imagBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_reg_next://验证
			// Only emptiness is checked locally; whether the code is right is decided by the
			// server in ValiDate.
			String code_str = code.getText().toString().trim();
			if (!NetWorkUtil.isNetworkConnected(this.getApplicationContext()))//没有网络
			{
				new ToastUtils().showToast(this, "网络不给力！");
				return;
			}
			if (TextUtils.isEmpty(code_str)) {
				new ToastUtils().showToast(this, "验证码不能为空！");
				return;
			}
			// 校验
			ValiDate(phoneNumber, code_str);
			
			break;
		case R.id.button1://重新发送验证码
			// 失效按钮
			code_btn.setBackgroundResource(R.drawable.yanzhenmahou);
			code_btn.setClickable(false);
			// 获取验证码
			getsafecode();
			break;
		case R.id.tv_kf:
			new DialogOboutMe(this, Constant.KF_QQ).show();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	public void getsafecode() {
	    // Sends a "reg" type code request for phoneNumber. A "0" reply shows data.body and
	    // re-enables the button, a "1" reply shows data.body.info and posts message 0 to start the
	    // 99 second countdown, and any exception restores the button.
	    Log.e("phonenum", phoneNumber+"设备："+Constant.SMI);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("bind", ""+response);				 
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject statusjsonObject = jsonObject
							.getJSONObject("status");
					String strSucceed = statusjsonObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject
							.getJSONObject("data");
					if ("0".equalsIgnoreCase(strSucceed)) {						
						//发送验证失败
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(Forgotpassword2Activity.this, info);
						code_btn.setBackgroundResource(R.drawable.selector_bing_phone);
						code_btn.setClickable(true);
					} else if ("1".equalsIgnoreCase(strSucceed)) {
						if (jsonObjectData == null) {
							return;
						}
						JSONObject jsonObjectbody = jsonObjectData.getJSONObject("body");
						String info = jsonObjectbody.optString("info");
						new ToastUtils().showToast(Forgotpassword2Activity.this, info);
						handler.sendEmptyMessage(0);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					code_btn.setBackgroundResource(R.drawable.selector_bing_phone);
					code_btn.setClickable(true);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "reg");//验证码类型
        map.put("mobile", phoneNumber);
        // Records which number the running countdown belongs to, so onResume resumes it only for
        // that same number.
        Constant.COUNTDOWNPHONE = phoneNumber;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/Base/getsafecode", listener, map);
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// Resumes only when more than 2 seconds remain and the stored number matches this screen's
    	// number.
    	if (Constant.TIME > 2 && phoneNumber.equals(Constant.COUNTDOWNPHONE)) {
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
		// Stops the countdown while the screen is hidden; onResume starts a new one from
		// Constant.TIME.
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
	 * 验证接口
	 */
	private void ValiDate(String phone,String safecode) {
		// Posts mobile and safecode to the verify address. isSucceedObject returns the data object
		// on success or null otherwise, so non-null shows its body and posts message 4, and null
		// shows a wrong-code toast.
		if (NetWorkUtil.isNetworkConnected(this.getApplicationContext()) == false) {
			new ToastUtils().showToast(this.getApplicationContext(), "无法连接至网络");
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {						
					Log.e("验证信息", ""+response);
					JSONObject jsonObjectData = GsonUtils.getDefaultGsonUtils().isSucceedObject(Forgotpassword2Activity.this, response);
					if (jsonObjectData != null) {
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(Forgotpassword2Activity.this, info);
						handler.sendEmptyMessage(4);
					}else {
						new ToastUtils().showToast(Forgotpassword2Activity.this, "验证码错误！");
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("safecode", safecode);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.VERIFY, listener, map);
		}
	}
	 private void login(String pnum) {
	    // Checks the number format, then shows a non-cancellable no-network dialog if offline. The
	    // loading dialog is reused when one exists and shown only if not already visible.
	    if (!Common.isMobileNum(pnum) ) {
			new ToastUtils().showToast(this, "请输入正确手机号码 ");
			return;
		}
		// 网络不可用
		if (!NetWorkUtil.isNetworkConnected(this.getApplicationContext())) {
			SplashNonetworkDialog mSplashNonetworkDialog = new SplashNonetworkDialog(this);
			mSplashNonetworkDialog.setCanceledOnTouchOutside(false);
			mSplashNonetworkDialog.show();
			return;
		}
	    // loading
	    if (null != mLoadingDialog) {
	    	if (!mLoadingDialog.isShowing()) {
	    		mLoadingDialog.show();
			}
			
		}else {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	    
	    ProcessInfo processInfo = ProcessInfo.getProcessInfo();
	    Response.Listener<String> listener = new Response.Listener<String>() {
	    	@Override
	    	public void onResponse(String response) {
	    		Log.e("登录", response);
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);
	    			JSONObject statusjsonObject = jsonObject.getJSONObject("status");
	    			String strSucceed = statusjsonObject.getString("succeed");
	    			JSONObject jsonObjectData = jsonObject.getJSONObject("data");
	    			String body = jsonObjectData.optString("body");
	    			// Success path: it stores the user's identity, server addresses and flags,
	    			// then posts message 5.
	    			if (strSucceed.equalsIgnoreCase("1")) {
	    				String nickname = jsonObjectData.getString("nickname");
	    				uid=jsonObjectData.getString("uid");
	    				 // Cleared first so that an empty uid leaves USER_ID empty instead of
	    				 // keeping an earlier user's id.
	    				 Constant.USER_ID="";//用户id
	    				if (!TextUtils.isEmpty(uid)) {
	    					Constant.USER_ID=uid;//用户id
	    					SharedPreferences sp = getSharedPreferences("uid", 0);	
	    		    		SharedPreferences.Editor edit = sp.edit();
	    		    		edit.putString("uid", uid);
	    		    		edit.commit();
						}
	                    String device_id =jsonObjectData.getString("device_id");
	                    // Replaces the device id only when the server sends a non-empty one.
	                    if (!TextUtils.isEmpty(device_id)) {
	                    	Constant.SMI = device_id;
	                    	SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, 0);
	            			SharedPreferences.Editor edsmi = spsmi.edit();
	            			edsmi.putString(Constant.DEVICID, Constant.SMI);
	            			edsmi.commit();
						}
	                     String qq =jsonObjectData.getString("my_customer_service_qq");
	                     if(!"".equals(qq)&&qq!=null)
	 					{
	 					Constant.KF_QQ = qq;
	 					}
	                     String shareUrl = jsonObjectData.getString("schools_cdn");
                         if (!TextUtils.isEmpty(shareUrl)) {
                        	 Constant.SCHOOL_HTML = "http://" + shareUrl + "/";
						}
                         SharedPreferences spShareUrl = getSharedPreferences(Constant.SHAREMING, 0);
                         SharedPreferences.Editor edsShare = spShareUrl.edit();
                         edsShare.putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
	                     Log.e("weixinlogin_shareurl", ""+Constant.SCHOOL_HTML);
 					mIsFirst = jsonObjectData.optString("app_first_time");
 					Constant.ISBONUS=jsonObjectData.optString("is_bonus");
 					String domain = jsonObjectData.getString("domain");
 					String domain_type = jsonObjectData.getString("domain_type");
 					if (!TextUtils.isEmpty(domain)) {
 						// A domain_type of "0" selects http and any other value selects https.
 						// Later requests in getsafecode and ValiDate build their URLs from
 						// DOMAIN_NAME.
 						if ("0".equals(domain_type)) {
 							Constant.DOMAIN_NAME = "http://" + domain + "/";
						}else {
							Constant.DOMAIN_NAME = "https://" + domain + "/";
						}
 					}
 					SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, 0);
 					SharedPreferences.Editor edDomain = spDomain.edit();
 					edDomain.putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
 					Log.e("weixinlogin_domain", ""+Constant.DOMAIN_NAME);
 					// 静态图片域名，如果服务器返回结果包含domain_cdn字段，使用该字段的地址
 					if (!jsonObjectData.isNull("domain_cdn")) {
 						String domain_cdn = jsonObjectData
 								.optString("domain_cdn");
 						Constant.DOMAIN_CDN = "http://" + domain_cdn;
 						edDomain.putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
 					}
	    		    SharedPreferences sp = Forgotpassword2Activity.this.getSharedPreferences("PhoneLogin", 0);	
	    		    SharedPreferences.Editor edit = sp.edit();
	    		    // 保存数据到手机中
	    		    edit.putString("nickname", nickname);
	    		    edit.putString("uid", uid);
	    		    edit.putString("phonenum", pnum);
	    		    edit.putString("pwd", "123456");
	    		    edit.putBoolean("phonelogin", true);
	    		    edit.commit();
	    		    // 友盟推送
					initPush2();
					 Message message = Message.obtain();
	 	    		 message.what=5;
	 	    		 handler.sendMessage(message);			
				} else {//失败
					new ToastUtils().showToast(Forgotpassword2Activity.this, body);
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
		     } catch (JSONException e) {				
		    	 e.printStackTrace();	
		      }
	    	 }
	      };
	      Map<String, String> map = new HashMap<String, String>();
	      // These device and app details are sent with the mobile number and a fixed "entry" value
	      // of "5".
	      map.put("device_id", Constant.SMI);//设备号
	      map.put("signature", processInfo.getSignature(this.getApplicationContext()));//签名
		  map.put("android_version", processInfo.getVersion() + "("
		  + processInfo.getAndroid() + ")");//sdk api＋Androi版本号
	      map.put("phone_model", processInfo.getPhonemodel());//手机型号
	      map.put("app_version", processInfo.getCurrentVersion(this));//app的版本号
	      map.put("mobile", pnum);
	      map.put("pwd", "123456");//密码
	      map.put("entry", "5");
	      // The JPush registration id is added only when it is not null.
	      String device_token = JPushInterface.getRegistrationID(this);
	       if (device_token!=null) {
	    	   map.put("device_tokens",device_token);
		 }
		// Unlike the other requests, this one passes a relative path to getDataFromService.
		VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html", listener, map);
		Log.e("登录数据", map.toString());	
	 }
	/**
	 * 友盟推送Alias
	 */
	private void initPush2() {
		// 添加alias
		try {
			// Enables Umeng push with mRegisterCallback, then adds uid as an alias of type
			// "WEIXIN". Any exception is printed and swallowed, so push setup failures never stop
			// the screen.
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable(mRegisterCallback);
			mPushAgent.addAlias(uid, "WEIXIN");//添加设备别名值，服务类型
		} catch (k.e e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

	}
	//设备Token回调接口
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
		}
	};
}
