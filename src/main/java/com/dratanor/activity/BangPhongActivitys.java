/*
 * Binds or changes the account's phone number, with the layout picked by the "type" extra. If no
 * number is bound yet, the user enters a number and ticks the agreement; IFbindPhone then asks the
 * server about it and stores the reply in fields, and the handler's message 0 picks the next
 * screen. If a number is bound, the user enters a new one: IFbindPhone2 checks it and may start a
 * countdown through message 1, and BnagPhone submits the code. In the unbound mode, backing out
 * clears the stored login data, restores Constant.SMI and exits the app.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogBangPhong;
import com.example.dratanor.DialogPhoneApprove;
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
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BangPhongActivitys extends Activity implements
		View.OnClickListener {
	private EditText et_newphone;
	private EditText et_code;
	private String type;
	private String newphone;
	private TextView btn_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// The literal "已绑定" marks the bound mode; any other value, including a missing extra
		// (null), falls to the unbound layout.
		if ("已绑定".equals(type)) {
			mobile = intent.getStringExtra("mobile");
			setContentView(R.layout.activity_bang_phone_ok);
			initviewOK();
		} else {
			MyApp.getInstance().addActivity_finish(this);
			setContentView(R.layout.activity_bang_phone1);
			initUI();
			initBar();
		}

	}

	/** 已绑定手机号码的用户 */
	private void initviewOK() {
		TextView tv_telphone = (TextView) findViewById(R.id.textView2);
		if (!TextUtils.isEmpty(mobile)) {
			// Masks the characters at index 3 to 6, so 13812345678 is shown as 138****5678.
			tv_telphone.setText(new StringBuffer(mobile).replace(3, 7, "****"));
		}
		et_newphone = (EditText) findViewById(R.id.editText1);
		et_code = (EditText) findViewById(R.id.editText2);
		button_tijiao = (Button) findViewById(R.id.button1);
		button_huoqu = (Button) findViewById(R.id.button2);
		button_tijiao.setOnClickListener(this);
		button_huoqu.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("更换绑定");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	private void initBar() {
		((TextView) findViewById(R.id.tv_title)).setText("绑定手机号码");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	/**
	 * Phone input of the unbound layout; it is null in the bound mode, where only et_newphone and
	 * et_code are set.
	 */
	private EditText et_phone;

	private void initUI() {
		
		btn_agreement= (TextView) findViewById(R.id.btn_agreement);
		et_phone = (EditText) findViewById(R.id.et_b_phone);
		button_next = (Button) findViewById(R.id.btn_b_next);
		button_next.setOnClickListener(this);
		button_next.setClickable(true);
		radioButton = (RadioButton) findViewById(R.id.rbt_register);
		radioButton.setOnClickListener(this);
		
		btn_agreement.setOnClickListener(this);
	}

	/**
	 * Mirrors the agreement radio button: each click flips it and sets the button to match, so the
	 * first click unchecks it, which a radio button can't do by itself.
	 */
	public Boolean kaiguan = true;
	private RadioButton radioButton;
	private Button button_next;
	private Button button_huoqu;
	private Button button_tijiao;
	/**
	 * Static, so it keeps the last server value across instances; the handler passes it on to
	 * PhoneRegisterNextActivity.
	 */
	public static String wx_money;

	/**
	 * Every view in both layouts routes here; buttons that exist in only one layout are matched by
	 * their ids.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:// 返回
			// This block matches the one in onKeyDown. Any change here should be made there too.
			if (!"已绑定".equals(type)) {
				//删除微信登录信息
				startActivity(new Intent(BangPhongActivitys.this, New_LoginActivity.class));
				finish();
				SharedPreferences sp = getSharedPreferences("WeiXin", 0);
				SharedPreferences.Editor edit = sp.edit();
				edit.clear().commit();
				
//		    	清除手机登录信息   SMI还原
				SharedPreferences	sp2 = getSharedPreferences("PhoneLogin", 0);
				SharedPreferences.Editor	edit2 = sp2.edit();
//				还原SMI
				SharedPreferences spsmi =getSharedPreferences(Constant.ZHUYUMING, 0);
				// Restores the device id kept under Constant.DEVICID2, or keeps the current
				// Constant.SMI if none is saved.
				String device_id = spsmi.getString(Constant.DEVICID2,Constant.SMI);
				Constant.SMI=device_id;
				Log.e("Constant.SMI =====",Constant.SMI+"");
//				清除保存的URL
				SP_Utils.saveURL(this, "", "time");
				SP_Utils.saveURL(this, "", "posters1");
				edit2.clear().commit();
				// MainActivity is closed through its static reference before MyApp.exit, so it
				// doesn't stay on the back stack.
				if (MainActivity.mainActivity != null) {
					MainActivity.mainActivity.finish();
				}
				MyApp.getInstance().exit();
			} else {
				Intent intent = new Intent(this, PersonSettingActivity.class);
				intent.putExtra("phone", mobile);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_b_next:
			if(radioButton.isChecked()){
			phone = et_phone.getText().toString().trim();
			if (Common.isMobileNum(phone)) {// 查询此手机是否存在
			// Disabled so repeated taps don't send duplicate queries. Network failure, a parse
			// failure, a null reply or handler message 0 enables it again.
			button_next.setClickable(false);
			IFbindPhone();
			} else {
			new ToastUtils().showToast(BangPhongActivitys.this,"该手机号码不存在");
			}
			}else{
				new ToastUtils().showToast(BangPhongActivitys.this,"请阅读并勾选用户协议");
			}
			break;
		
		case R.id.rbt_register:
			kaiguan =! kaiguan;
			if (kaiguan) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
			break;
			
		case R.id.btn_agreement:
			Intent intent =new Intent(this,AgreementWebviewtActivity.class);
			startActivity(intent);
			break;

		case R.id.button2:// 获取验证码
			newphone = et_newphone.getText().toString();
			if (Common.isMobileNum(newphone)) {
				// The current number is rejected, since replacing a number with itself is
				// pointless.
				if (newphone.equals(mobile)) {
					new ToastUtils().showToast(BangPhongActivitys.this, "请输入新的手机号码");
				} else {
					// Greyed and disabled while the request runs. IFbindPhone2 restores it on
					// failure or when the status is "0".
					button_huoqu.setBackgroundResource(R.drawable.yanzhenmahou);
					button_huoqu.setClickable(false);
					IFbindPhone2();
				}
			} else {
				new ToastUtils().showToast(BangPhongActivitys.this, "手机号码格式有误");
			}
			break;
		case R.id.button1:// 提交
			String code = et_code.getText().toString();
			// Only the empty string is refused; the code isn't trimmed, so whitespace passes
			// through to the server.
			if(!"".equals(code)){
				BnagPhone(code);//保存手机号码
			}else{
				new ToastUtils().showToast(BangPhongActivitys.this, "验证码不能为空");
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * In the bound mode this holds the current number from the intent; both back paths send it to
	 * PersonSettingActivity.
	 */
	private String mobile;// 手机号码
	/**
	 * Status from ismobilereg: "1" and "0" lead to screens in the handler, and "2" only shows the
	 * server's info text.
	 */
	private String isbindmobile;// 此手机是否绑定
	/**
	 * Balance text from ismobilereg, parsed as a float in the handler.
	 */
	private String money;// 用余额

	/** 查询是否有此手机号码的用户,记录状况 */
	private void IFbindPhone() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			button_next.setClickable(true);
		} else {
			SharedPreferences sp = getSharedPreferences("uid", 0);
			// Falls back to an empty uid when none has been saved.
			String Uid = sp.getString("uid", "");
			Log.e("Uid", Uid);
			Response.Listener<String> listener = new Response.Listener<String>() {
				public void onResponse(String arg0) {
					Log.e("bind", arg0 + "");
					// isSucceedObject yields the data object, or null when the reply is not a
					// success, and the button is then enabled again.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(BangPhongActivitys.this, arg0);
					if (dataObject != null) {
						try {
							JSONObject jsonObject2 = dataObject.getJSONObject("body");
							isbindmobile = jsonObject2.optString("status");
							money = jsonObject2.optString("money");
							puid = jsonObject2.optString("uid");
							wx_money = jsonObject2.optString("wx_money");
							String info = jsonObject2.optString("info");
							if ("2".equals(isbindmobile)) {

								new ToastUtils().showToast(BangPhongActivitys.this,
										info);
							}
						} catch (JSONException e) {
							button_next.setClickable(true);
							e.printStackTrace();
						}
					} else {
						button_next.setClickable(true);
					}
					// Sent even after a parse failure or a null reply, so the handler acts on
					// whatever isbindmobile and money hold at that moment.
					handler.sendEmptyMessage(0);

				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("mobile", phone);
			map.put("check_uid", Uid);
			VolleyUtil
					.getDefaultVolleyUtil()
					.TestLoad(
							Constant.DOMAIN_NAME + "index.php?s=/App/Base/ismobilereg",
							listener, map);
		}
	}

	/**
	 * Checks the new number with replace_mobile (type "1") before the user can submit a code.
	 */
	private void IFbindPhone2() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			button_huoqu.setClickable(true);
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				public void onResponse(String arg0) {
					Log.e("bind", arg0 + "");
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(BangPhongActivitys.this, arg0);
					if (dataObject != null) {
						try {
							JSONObject jsonObject2 = dataObject.getJSONObject("body");
							String status = jsonObject2.optString("status");
							// Status "0" re-enables the get-code button at once. Any other status
							// instead starts the countdown through message 1.
							if ("0".equals(status)) {//可以绑定手机
								button_huoqu
										.setBackgroundResource(R.drawable.selector_bing_phone);
								button_huoqu.setClickable(true);
							} else {
								String nickname = jsonObject2
										.optString("nickname");
								// The warning dialog appears only when the server names the
								// account that already holds this number.
								if (!"".equals(nickname)) {
									new DialogBangPhong(
											BangPhongActivitys.this,
											"此手机号已绑定到["
													+ nickname
													+ "]，更换后将无法使用此手机号登录["
													+ nickname
													+ "]，也可能导致此账号永久丢失，是否继续操作？",
											new DialogBangPhong.queding() {

												@Override
												public void qd(View v) {
												}
											}).show();
								}
								handler.sendEmptyMessage(1);
							}
							// The server's info text is shown whatever the status.
							String info = jsonObject2.optString("info");
							new ToastUtils().showToast(BangPhongActivitys.this, info);
						} catch (JSONException e) {
							button_huoqu
									.setBackgroundResource(R.drawable.selector_bing_phone);
							button_huoqu.setClickable(true);
							e.printStackTrace();
						}
					} else {
						button_huoqu
								.setBackgroundResource(R.drawable.selector_bing_phone);
						button_huoqu.setClickable(true);
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("mobile", newphone);
			map.put("type", "1");
			VolleyUtil
					.getDefaultVolleyUtil()
					.TestLoad(
							Constant.DOMAIN_NAME + "index.php?s=/App/User/replace_mobile",
							listener, map);
		}
	}

	/** 更换绑定 */
	private void BnagPhone(String code) {
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Log.e("Uid", Uid);
		if (!NetWorkUtil.isNetworkConnected(this)) {
			new ToastUtils().showToast(this, "无法连接至网络");
		} else {
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.show();
			Response.Listener<String> listener = new Response.Listener<String>() {
				public void onResponse(String arg0) {
					Log.e("BnagPhone", arg0 + "");
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						String strSucceed = jsonObject.getJSONObject("status")
								.getString("succeed");
						// Read before succeed is checked, so a reply without "data" throws
						// JSONException and nothing is shown.
						JSONObject jsonobject = jsonObject.getJSONObject("data");
						if ("0".equals(strSucceed)) {
							String errorinfo = jsonobject.optString("body");
							new ToastUtils().showToast(BangPhongActivitys.this,
									errorinfo);
						} else if ("1".equals(strSucceed)) {
							String successinfo = jsonobject.optString("body");
							new ToastUtils().showToast(BangPhongActivitys.this,
									successinfo);
							Intent intent = new Intent(BangPhongActivitys.this,
									PersonSettingActivity.class);
							intent.putExtra("phone", newphone);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the try/catch so the loading dialog closes even when the reply
					// can't be parsed.
					dialog.dismiss();//进度条消失
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("mobile", newphone);
			map.put("safecode", code);
			map.put("type", "1");
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
							Constant.DOMAIN_NAME + "index.php?s=/App/User/bindmobile",
							listener, map);
		}
	}

	private TimeCount timeCount;
	private String phone;
	private DialogPhoneApprove dialogPhoneApprove;
	private String puid;

	/**
	 * Runs on the main thread, so the Volley listeners can move to the next screen through it.
	 * Message 0 ends the number query, 1 starts a 99-second countdown and 3 starts one of
	 * Constant.TIME seconds.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// 99 * 1000L = 99000 ms, ticking every 1000 ms, with button_huoqu as the button
				// shown.
				timeCount = new TimeCount(99 * 1000L, 1000L, button_huoqu);
				timeCount.start();
				break;
			case 0:
				// "1" opens BangPhongNextActivitys. "0" branches on the balance, and any other
				// status just re-enables the button.
				if ("1".equals(isbindmobile)) {
					Intent intent = new Intent(BangPhongActivitys.this,
							BangPhongNextActivitys.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
				} else if ("0".equals(isbindmobile)) {
					// money should be a numeric string when the status is "0". An empty or
					// non-numeric value is treated as no balance.
					Float num=0f;
					try {
						num=Float.valueOf(money);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// A money of "12.5" shows the approval dialog. An empty string fails to parse,
					// leaves num at 0 and goes to registration.
					if(num>0){
					dialogPhoneApprove = new DialogPhoneApprove(
							BangPhongActivitys.this,
							new DialogPhoneApprove.PhoneApprove() {

								@Override
								public void bangPhone(View v) {
									Intent intent = new Intent(
											BangPhongActivitys.this,
											PhoneApproveActivity.class);
									
									intent.putExtra("phone", phone);
									startActivity(intent);

								}
							});
					dialogPhoneApprove.show();
					new ToastUtils().showToast(BangPhongActivitys.this,"该手机号码已注册");
					}else{
						// Type "2" plus the uid and wx_money from the query are handed to the
						// registration screen.
						Intent intent = new Intent(BangPhongActivitys.this, PhoneRegisterNextActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("Type", "2");
						intent.putExtra("PhoneUid", puid);
						intent.putExtra("wx_money",
								BangPhongActivitys.wx_money);
						startActivity(intent);
					}
				}
				// Reached for every status, so the next button is usable again after any reply.
				button_next.setClickable(true);
				break;
			case 3:
				timeCount = new TimeCount(Constant.TIME * 1000L, 1000L,
						button_huoqu);
				timeCount.start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * MobclickAgent onResume/onPause calls bracket the analytics session for this screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Takes the activity out of MyApp's list.
		MyApp.getInstance().removeActivity(this);
	}

	/**
	 * Back does the same as the title bar's back arrow and is consumed. The volume keys get
	 * default handling, and every other key returns true and is swallowed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!"已绑定".equals(type)) {
				//删除微信登录信息
				startActivity(new Intent(BangPhongActivitys.this, New_LoginActivity.class));
				finish();
				SharedPreferences sp = getSharedPreferences("WeiXin", 0);
				SharedPreferences.Editor edit = sp.edit();
				edit.clear().commit();
				
//		    	清除手机登录信息   SMI还原
				SharedPreferences	sp2 = getSharedPreferences("PhoneLogin", 0);
				SharedPreferences.Editor	edit2 = sp2.edit();
//				还原SMI
				SharedPreferences spsmi =getSharedPreferences(Constant.ZHUYUMING, 0);
				String device_id = spsmi.getString(Constant.DEVICID2,Constant.SMI);
				Constant.SMI=device_id;
				Log.e("Constant.SMI =====",Constant.SMI+"");
//				清除保存的URL
				SP_Utils.saveURL(this, "", "time");
				SP_Utils.saveURL(this, "", "posters1");
				edit2.clear().commit();
				if (MainActivity.mainActivity != null) {
					MainActivity.mainActivity.finish();
				}
				MyApp.getInstance().exit();
			} else {
				Intent intent = new Intent(this, PersonSettingActivity.class);
				intent.putExtra("phone", mobile);
				startActivity(intent);
				finish();
			}
		}
		switch (keyCode) {
		// 按减小音量键
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			flag = super.onKeyDown(keyCode, event);
			break;
		// 按加大音量键
		case KeyEvent.KEYCODE_VOLUME_UP:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
