/*
 * Collects a phone number, password and verification code, then hands them to
 * GetWeiXinInfo.WXBDmobile. Every click goes through onClick. It checks the phone with
 * Common.isMobileNum and requires a password of at least six characters. Only then does it either
 * request a code through getLoginData or submit all three fields. getLoginData is created in
 * initUI, used by the clicks, and told to DeleteTimeCount in onStop.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.my.getdata.GetLoginData;
import com.my.getdata.GetWeiXinInfo;
import com.lornenex.R;

/**
 * 微信用户绑定手机
 */
public class New_BangPhoneActivity extends Activity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_password;
	private EditText et_code;
	private Button tv_code;
	private GetLoginData getLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(New_BangPhoneActivity.this);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_new__bang_phone);
		// Only warns; initUI still runs, so the screen stays usable offline.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toast = new ToastUtils();
			toast.showToast_Login_Error(getApplicationContext(), "无法连接至网络", 3000);
		}
		initUI();
	}

	private void initUI() {
		// Created here because onClick and onStop call it; onCreate always runs initUI first, so
		// it is never null there.
		getLoginData = new GetLoginData(New_BangPhoneActivity.this, "");
		findViewById(R.id.ll_kf).setOnClickListener(this);
		findViewById(R.id.rl_fanhui).setOnClickListener(this);
		findViewById(R.id.tv_login_phone).setOnClickListener(this);
		findViewById(R.id.img_delete).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_code = (Button) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_fanhui:
			New_BangPhoneActivity.this.finish();
			break;
		case R.id.ll_kf:
			getLoginData.joinQQGroup(Constant.QUN_KEY);
			break;
		case R.id.img_delete:
			et_phone.setText("");
			break;
		case R.id.tv_code:
			// The checks stop at the first failure with one toast each: the phone format first,
			// then password presence, then password length.
			String mPhone =  et_phone.getText().toString().trim();
			if (!Common.isMobileNum(mPhone)) {
				ToastUtils toast = new ToastUtils();
				toast.showToast_Login_Error(New_BangPhoneActivity.this, "请输入正确手机号码 ", 3000);
				return;
			}

			String pwd = et_password.getText().toString().trim();
			if (!TextUtils.isEmpty(pwd)) {
				// length() > 5 means at least six characters, so "12345" is rejected and "123456"
				// passes.
				if (pwd.length() > 5) {
					// A code is only requested once both phone and password are valid, even though
					// the password is not passed to getsafecode.
					String login_code = SP_Utils.readURL(New_BangPhoneActivity.this, "login_code");
					getLoginData.getsafecode(mPhone, tv_code,login_code);
				} else {
					ToastUtils toast = new ToastUtils();
					toast.showToast_Login_Error(New_BangPhoneActivity.this,"密码不能低于6位数", 3000);
				}
			} else {
				ToastUtils toast = new ToastUtils();
				toast.showToast_Login_Error(New_BangPhoneActivity.this,"请先输入密码 ", 3000);
			}
			break;
		case R.id.tv_login_phone:
			String phone= et_phone.getText().toString().trim();
			if (!Common.isMobileNum(phone)) {
				ToastUtils toast = new ToastUtils();
				toast.showToast_Login_Error(New_BangPhoneActivity.this, "请输入正确手机号码 ", 3000);
				return;
			}
			String code = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				if (password.length() > 5) {
					// The code is only checked for presence here; its content is not checked.
					if (!TextUtils.isEmpty(code)) {
						GetWeiXinInfo getWeiXinInfo = new GetWeiXinInfo(New_BangPhoneActivity.this);
						getWeiXinInfo.WXBDmobile(code,phone,password);
					}else{
						ToastUtils toast = new ToastUtils();
						toast.showToast_Login_Error(New_BangPhoneActivity.this,"请输入验证码", 3000);
					}
				} else {
					ToastUtils toast = new ToastUtils();
					toast.showToast_Login_Error(New_BangPhoneActivity.this,"密码不能低于6位数", 3000);
				}
			} else {
				ToastUtils toast = new ToastUtils();
				toast.showToast_Login_Error(New_BangPhoneActivity.this,"请输入密码 ", 3000);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, not only on finish, so leaving the screen briefly also calls
		// DeleteTimeCount.
		getLoginData.DeleteTimeCount();
	}
}
