/*
 * Collects the withdrawal password for an amount passed in through the launching intent, checks
 * the password with the server and, if it is accepted, submits the withdrawal request. A tap on
 * the apply button runs Submit. Submit shows a loading dialog, validates the input locally and
 * posts the password. Only a succeed value of "1" in its JSON reply chains into SubmitApply, which
 * posts the amount and shows the result. The loading dialog field is shared by both requests, so
 * the dialog stays up from the first post until the second reply arrives or the first reply
 * reports failure.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.ClearEditText;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Withdrawal_Error;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsPasswordActivity extends Activity  implements View.OnClickListener{
	/**
	 * Read from the "withdraw_money" intent extra in initBar and sent unchanged as the
	 * withdraw_money parameter in SubmitApply.
	 */
	private String withdraw_money;
	private ClearEditText ed_password;
	/**
	 * A new instance is created on every Submit call, and the response listeners dismiss whichever
	 * instance is current.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏
		OpenWindow_Utils. openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_password);
		initBar();
		initUI();
	}

	public void initUI() {
		
		findViewById(R.id.tv_forgerpassword).setOnClickListener(this);
		findViewById(R.id.btn_apply).setOnClickListener(this);
		
		//软键盘
		ed_password = (ClearEditText) findViewById(R.id.et_password);
		Common.Upkeyboard(ed_password);
	}
	public void initBar() {
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a withdraw_money extra.
		Bundle extras = getIntent().getExtras();
		 withdraw_money = extras.getString("withdraw_money");
		
		((TextView) findViewById(R.id.tv_title)).setText("提现");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.tv_forgerpassword:{
			Intent intent = new Intent(AccountsPasswordActivity.this,AccountsRetrievePassworActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_apply:{
			Submit();
			// The ifwithdraw flag in the "withdraw" preferences is written as soon as Submit
			// returns, before either network reply. It is also written when Submit stops early on
			// an empty password or no network.
			SharedPreferences spconfiguration = getSharedPreferences("withdraw",MODE_MULTI_PROCESS);
			spconfiguration.edit().putBoolean("ifwithdraw", true).commit();
			break;
		}
		default:
			break;
		}
	}

	public void Submit(){
		String password = ed_password.getText().toString().trim();
		
		// The dialog is shown before the checks, so each early-exit branch below dismisses it
		// itself.
		loadingDialog = new LoadingDialog(AccountsPasswordActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
		
		if (TextUtils.isEmpty(password)) {
			new ToastUtils().showToast(AccountsPasswordActivity.this, "密码不能为空");
			loadingDialog.dismiss();
		}else if(!NetWorkUtil.isNetworkConnected(this)){
			new ToastUtils().showToast(AccountsPasswordActivity.this, "网络不给力");
			loadingDialog.dismiss();
		}else {
			  // Expects a reply shaped like {status:{succeed}, data:{body:{info}}}. A missing key
			  // throws JSONException, which is only printed.
			  Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("验证密码", "" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject status = jsonObject.getJSONObject("status");
						String strSucceed = status.getString("succeed");
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject body = data.getJSONObject("body");
						String info = body.getString("info");
						// On "0" the server's info text is shown and the dialog is closed. On "1"
						// the dialog is left open for SubmitApply, which dismisses it when its own
						// reply arrives.
						if ("0".equals(strSucceed)) {
							new ToastUtils().showToast(AccountsPasswordActivity.this, info);
							loadingDialog.dismiss();
						} else if ("1".equals(strSucceed)) {
							SubmitApply();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id",Constant.SMI);
			map.put("pwd", password);
			// The uid comes from the private "uid" preferences file and is an empty string if it
			// was never stored.
			SharedPreferences preferences = getSharedPreferences("uid", Context.MODE_PRIVATE);
			String Uid = preferences.getString("uid", "");
			map.put("check_uid", Uid);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.SUBMIPWD, listener,map);
		}
		
	}
	public void SubmitApply(){
		Log.e("withdraw_money", withdraw_money+"");
		SharedPreferences preferences = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = preferences.getString("uid", "");
		Log.e("Uid", Uid);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("验证密码", "" + response);
				// Dismissed before parsing, so the dialog closes even when the reply cannot be
				// parsed.
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject status = jsonObject.getJSONObject("status");
					String strSucceed = status.getString("succeed");
					JSONObject data = jsonObject.getJSONObject("data");
					if ("0".equals(strSucceed)) {
						JSONObject body = data.getJSONObject("body");
						String errorinfo = body.getString("info");
						new ToastUtils().showToast(AccountsPasswordActivity.this, errorinfo);
					} else if ("1".equals(strSucceed)) {
						JSONObject body = data.getJSONObject("body");
						String info = body.getString("info");
						// On success, a dialog shows the info text. Its doOpen callback finishes
						// this screen and calls MainActivity.settabIndicator with 1.
						Dialog_Withdrawal_Error tDig = new Dialog_Withdrawal_Error(AccountsPasswordActivity.this, 0, info, new Dialog_Withdrawal_Error.OnClickListener() {
							@Override
							public void doOpen() {
								finish();
								MainActivity.settabIndicator(1);
							}
						});
						tDig.show();
						// Posted on the password field's handler, so the screen also finishes 5000
						// ms after success whether or not the dialog was tapped.
						ed_password.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 5000);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("payment_id", "2");
		map.put("withdraw_money", withdraw_money);
		map.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.TIJIAOAPPLY, listener, map);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Reports resume to the analytics agent, paired with the onPause call below.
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
