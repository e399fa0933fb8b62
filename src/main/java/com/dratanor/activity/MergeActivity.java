/*
 * Lets a user who holds both a WeChat-linked and a phone-linked account choose which one to keep
 * and merge the other into it. On create it reads a phone number, or failing that a unionid, from
 * the launching intent and asks the server for both accounts' uid and balance. Pressing next, once
 * the agreement box is ticked and one side is chosen, posts the kept uid as cuid and the other as
 * uncuid. The network callbacks only store results in fields and send message codes 0 to 3 to the
 * Handler, which updates the views and navigates.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogMerger_illustrate;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.webactivity.RedPackageActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeActivity extends Activity implements View.OnClickListener {
	private Button btn_More;
	private TextView tv_wxmoney;
	private TextView tv_phonemoney;
	private CheckBox checkbox;
	private RadioButton radiobt;
	private RadioButton radiobt2;

	/**
	 * wx_money, money, wx_uid and phone_uid are filled by the approveAccountDate response; the two
	 * uids are later passed to approveAccount, so they stay null until that lookup succeeds.
	 */
	private String wx_money;
	private String money;
	private Button btn_varify;
	private String wx_uid;
	private String phone_uid;
	private String unionid;
	String phone;
	LoadingDialog mLoadingDialog;
	/**
	 * status, info and is_login are written by the merge response and read by the Handler in cases
	 * 2 and 3.
	 */
	private String status;
	private String info;
	private String is_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		OpenWindow_Utils.openImmerseStatasBarMode(MergeActivity.this);
		setContentView(R.layout.activity_account_combine);
		// Registered with MyApp here and removed again in onDestroy.
		MyApp.getInstance().addActivity(this);
		initUI();
		initBar();
	}

	private void initBar() {
		((TextView) findViewById(R.id.tv_title)).setText("选择账户");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		btn_More = (Button) findViewById(R.id.btn_more);
		btn_More.setVisibility(View.VISIBLE);
		btn_More.setText("合并说明");
		btn_More.setOnClickListener(this);
		imagBack.setOnClickListener(this);
	}

	private void initUI() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		// unionid is only read when no phone was passed; approveAccountDate applies the same test
		// to decide which key to send.
		if(phone==null||"".equals(phone)){
			unionid = intent.getStringExtra("unionid");
		}
		checkbox = (CheckBox) findViewById(R.id.CheckBox1);
		radiobt = (RadioButton) findViewById(R.id.btn_wx);
		radiobt2 = (RadioButton) findViewById(R.id.btn_phone);

		btn_varify = (Button) findViewById(R.id.btn_next_varify);
		tv_wxmoney = (TextView) findViewById(R.id.tv_wxmoney);
		tv_phonemoney = (TextView) findViewById(R.id.tv_Phonemoney);
		radiobt.setOnClickListener(this);
		radiobt2.setOnClickListener(this);
		btn_varify.setOnClickListener(this);
		// The account lookup starts as soon as the views are bound, so Handler case 0 can fill the
		// two balance views.
		approveAccountDate();
	}

	// 开启和关闭
	public Boolean kaiguan = false;
	/**
	 * kaiguan and kaiguan2 track which option the user last switched on; both start false, so the
	 * first tap on either button checks that button.
	 */
	public Boolean kaiguan2 = false;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_more:// 合并说明
			DialogMerger_illustrate dbd = new DialogMerger_illustrate(
					MergeActivity.this);
			dbd.show();
			break;
		case R.id.btn_wx:// 微信
			// Each tap flips kaiguan, and when it turns off the phone option is checked instead.
			// Example: first tap gives kaiguan true and WeChat checked; a second tap gives kaiguan
			// false, phone checked and kaiguan2 true.
			kaiguan = !kaiguan;
			if (kaiguan) {
				radiobt.setChecked(true);
				radiobt2.setChecked(false);
				kaiguan2 = false;
			} else {
				radiobt.setChecked(false);
				radiobt2.setChecked(true);
				kaiguan2 = true;
			}
			break;
		case R.id.btn_phone:// 手机
			// Mirror of the WeChat case, keeping the two flags and the two checked states
			// opposite.
			kaiguan2 = !kaiguan2;
			if (kaiguan2) {
				radiobt2.setChecked(true);
				radiobt.setChecked(false);
				kaiguan = false;
			} else {
				radiobt2.setChecked(false);
				radiobt.setChecked(true);
				kaiguan = true;
			}
			break;
		case R.id.btn_next_varify:// 下一步
			// The agreement box must be ticked first. Choosing WeChat keeps wx_uid with type 0;
			// choosing phone keeps phone_uid with type 1. The other uid becomes the account that
			// is overwritten.
			if (checkbox.isChecked()) {
				if (radiobt.isChecked()) {
					approveAccount(wx_uid, 0, phone_uid);
				} else if (radiobt2.isChecked()) {
					approveAccount(phone_uid, 1, wx_uid);
				} else {
					new ToastUtils().showToast(MergeActivity.this,
							"请选择微信或者手机进行账户合并");
				}
			} else {
				new ToastUtils().showToast(MergeActivity.this, "请先同意账户合并");
			}
			//通过UID 进行账户合并
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are paired across the two lifecycle methods.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 账户合并
	 * 
	 * @param cuid
	 *            主账号UID
	 * @param type
	 *            主账号类型，微信账号是0，手机账号是1
	 * @param uncuid
	 *            会被盖掉的账号ID
	 */
	private void approveAccount(String cuid, int type, String uncuid) {
		// With no network only a toast is shown and no dialog or request is made. Otherwise an
		// existing loading dialog is reused, or a new one is created that cannot be dismissed by
		// touching outside it.
		boolean isNetworkConnected = NetWorkUtil
				.isNetworkConnected(getApplicationContext());
		if (!isNetworkConnected) {
			new ToastUtils().showToast(getApplicationContext(), "没有网络");
		} else {
			if (mLoadingDialog != null) {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
			} else {
				mLoadingDialog = new LoadingDialog(MergeActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.show();
			}
			SharedPreferences preferences = getSharedPreferences("uid",
					MODE_PRIVATE);
			// The saved uid is sent as check_uid; an empty string is sent if none is stored.
			String Uid = preferences.getString("uid", "");
			Log.e("Uid", Uid);
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("绑定数据：", "" + response);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(MergeActivity.this, response);
					if (dataObject != null) {
						try {
							JSONObject jsonObject2 = dataObject
									.getJSONObject("body");
							 status = jsonObject2.optString("status");
							 info = jsonObject2.optString("info");
							 is_login = jsonObject2.optString("is_login");
						    // A status of "1" in any letter case sends message 2. Any other
						    // status, a missing body, or an unparsable response sends message 3.
						    if("1".equalsIgnoreCase(status)){  
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e1) {
							handler.sendEmptyMessage(3);
							e1.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			};
			// The request sends the stored uid, the device id from Constant.SMI, the kept and
			// overwritten uids, and the type as a string.
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("check_uid", Uid);
			map.put("device_id", Constant.SMI);
			map.put("cuid", cuid);
			map.put("uncuid", uncuid);
			map.put("type", String.valueOf(type));
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.APPROVEACCOUNT, listener,
					map);
			Log.e("域名", phone + Constant.DOMAIN_NAME + Constant.APPROVEACCOUNT);
		}
	}

	/**
	 * 获取微信账户和手机账户的UID与余额
	 */
	private void approveAccountDate() {
		// Uses the same network check and loading-dialog handling as approveAccount.
		boolean isNetworkConnected = NetWorkUtil
				.isNetworkConnected(getApplicationContext());
		if (!isNetworkConnected) {
			new ToastUtils().showToast(getApplicationContext(), "没有网络");
		} else {
			if (mLoadingDialog != null) {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
			} else {
				mLoadingDialog = new LoadingDialog(MergeActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.show();
			}
			SharedPreferences preferences = getSharedPreferences("uid",
					MODE_PRIVATE);
			String Uid = preferences.getString("uid", "");
			Log.e("Uid", Uid);
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("bind", "" + response);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(MergeActivity.this, response);
					if (dataObject != null) {
						try {
							JSONObject jsonObject2 = dataObject
									.getJSONObject("body");
							// The body must contain both a "mobile" and a "wx" object. If "wx" is
							// missing, getJSONObject throws after the mobile values are already
							// stored, and message 1 shows zero balances.
							JSONObject isbindmobile = jsonObject2
									.getJSONObject("mobile");
							money = isbindmobile.optString("money");
							phone_uid = isbindmobile.optString("uid");
							JSONObject wx = jsonObject2.getJSONObject("wx");
							wx_money = wx.optString("money");
							wx_uid = wx.optString("uid");
							handler.sendEmptyMessage(0);
						} catch (JSONException e1) {
							handler.sendEmptyMessage(1);
							e1.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			// A non-empty phone wins over unionid, matching the choice made in initUI.
			if(phone!=null&&!"".equals(phone)){
				map.put("mobile", phone);
			}else{
				map.put("unionid", unionid);
			}
			
			map.put("check_uid", Uid);
			map.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.APPROVEACCOUNTDATE,
					listener, map);
			Log.e("域名", phone + Constant.DOMAIN_NAME + Constant.LOGINPWDVERIFY);
		}

	}

	// 设置数据显示
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				tv_wxmoney.setText(wx_money);
				tv_phonemoney.setText(money);
				break;
			case 1:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				// A failed lookup shows fixed zero balances instead of leaving the views empty.
				tv_wxmoney.setText("00.00");
				tv_phonemoney.setText("00.00");
				break;
			case 2://合并成功
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				// When is_login is "1", the user must sign in again. The code opens the login
				// screen, clears the WeiXin and PhoneLogin preferences, and reloads Constant.SMI
				// from saved preferences, keeping the current value if none is stored. It then
				// blanks the saved time and posters1 entries, finishes the main activity and calls
				// MyApp's exit.
				if("1".equals(is_login)){
					Intent intent = new Intent(MergeActivity.this,
							New_LoginActivity.class);
					MergeActivity.this.startActivity(intent);
					new ToastUtils().showToast(getApplicationContext(),
							info);
					SharedPreferences sp = getSharedPreferences(
							"WeiXin", 0);
					SharedPreferences.Editor edit = sp.edit();
					edit.clear().commit();
					SharedPreferences sp2 = getSharedPreferences(
							"PhoneLogin", 0);
					SharedPreferences.Editor edit2 = sp2.edit();
					SharedPreferences spsmi = getSharedPreferences(
							Constant.ZHUYUMING, 0);
					Constant.SMI = spsmi.getString(
							Constant.DEVICID2, Constant.SMI);
					Log.e("Constant.SMI =====","" + Constant.SMI);
					SP_Utils.saveURL(MergeActivity.this, "", "time");
					SP_Utils.saveURL(MergeActivity.this, "", "posters1");
					edit2.clear().commit();
					if (MainActivity.mainActivity != null) {
						MainActivity.mainActivity.finish();
					}
					MyApp.getInstance().exit();
				}else{
				new ToastUtils().showToast(getApplicationContext(),
						info);
				// Otherwise navigation depends on Constant.APPFIRST: "1" opens RedPackageActivity,
				// and any other value opens MainActivity.
				if(!"1".equals(Constant.APPFIRST)){
					Intent intent = new Intent(MergeActivity.this,
							MainActivity.class);
					MergeActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(MergeActivity.this,
							RedPackageActivity.class);
					MergeActivity.this.startActivity(intent);
				}
				
				
				}
				
				// finish runs after either branch of case 2, so this screen is always closed on
				// success.
				finish();
				break;
			case 3:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				// The toast shows info from the last parsed merge response. With no break, case 3
				// falls into default, which only breaks.
				new ToastUtils().showToast(getApplicationContext(),
						info);
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate so MyApp no longer holds this finished screen.
		MyApp.getInstance().removeActivity(this);
	}
	}
