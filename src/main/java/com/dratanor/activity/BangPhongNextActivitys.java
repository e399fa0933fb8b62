/*
 * Second step of phone binding. The number arrives as the "phone" intent extra and is shown
 * read-only. One button sends it to GetLoginData.getsafecode with type "reg". The bind button
 * checks the code and the two passwords, then passes code, phone and password to
 * GetWeiXinInfo.WXBDmobile. One GetLoginData instance, created in initUI, serves both the code
 * request and DeleteTimeCount in onStop. The activity adds itself to MyApp on create and removes
 * itself on destroy.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.my.getdata.GetLoginData;
import com.my.getdata.GetWeiXinInfo;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

/**
 * 绑定手机第二步：给上一步查好的手机号获取验证码、设置登录密码并绑定到微信账户
 */
public class BangPhongNextActivitys extends Activity implements View.OnClickListener {

	/**
	 * Number passed in by the previous step. It is null if the extra is missing, and it is used
	 * unchanged for both the code request and the bind call.
	 */
	private String phone;
	private EditText ed_bang_yanz;
	private EditText ed_bang_pwd1;
	private EditText ed_bang_pwd2;
	/**
	 * Handed to getsafecode together with the number, so the code request receives the button
	 * itself.
	 */
	private Button btn_band_code;
	/**
	 * Created once in initUI with an empty second argument. The code request and onStop both use
	 * this same instance.
	 */
	private GetLoginData getLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_bang_phone_next);
		// Must be read before initUI, which writes it into the locked number field.
		phone = getIntent().getStringExtra("phone");
		initBar();
		initUI();
	}

	private void initBar() {
		((TextView) findViewById(R.id.tv_title)).setText("绑定手机号码");
		findViewById(R.id.title_imag_back).setOnClickListener(this);
	}

	private void initUI() {
		// 手机号已在上一步查过，这里不能再改
		EditText ed_Phonenum = (EditText) findViewById(R.id.ed_Phonenum);
		ed_Phonenum.setText(phone);
		ed_Phonenum.setEnabled(false);
		ed_bang_yanz = (EditText) findViewById(R.id.ed_bang_yanz);
		ed_bang_pwd1 = (EditText) findViewById(R.id.ed_bang_pwd1);
		ed_bang_pwd2 = (EditText) findViewById(R.id.ed_bang_pwd2);
		btn_band_code = (Button) findViewById(R.id.btn_band_code);
		btn_band_code.setOnClickListener(this);
		findViewById(R.id.btn_band_next).setOnClickListener(this);
		getLoginData = new GetLoginData(BangPhongNextActivitys.this, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_band_code:// 获取验证码
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			} else {
				// The number sent is the one from the intent, not text read back from the disabled
				// field.
				getLoginData.getsafecode(phone, btn_band_code, "reg");
			}
			break;
		case R.id.btn_band_next:// 绑定
			String code = ed_bang_yanz.getText().toString().trim();
			String pwd1 = ed_bang_pwd1.getText().toString().trim();
			String pwd2 = ed_bang_pwd2.getText().toString().trim();
			// The checks stop at the first failure: empty code, password shorter than 6 after
			// trimming, mismatch, then no network. For example, "abc12" (5 characters) fails the
			// length check even when both fields match, while " abc123 " trims to 6 and passes.
			if (TextUtils.isEmpty(code)) {
				new ToastUtils().showToast(this, "验证码不能为空");
			} else if (pwd1.length() < 6) {
				new ToastUtils().showToast(this, "密码不能低于6位数");
			} else if (!pwd1.equals(pwd2)) {
				new ToastUtils().showToast(this, "两次输入的密码不一致");
			} else if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			} else {
				// 成功后进入首页并关闭本页
				new GetWeiXinInfo(BangPhongNextActivitys.this).WXBDmobile(code, phone, pwd1);
			}
			break;
		default:
			break;
		}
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
		// Runs on every stop, including when the user only switches away, through the GetLoginData
		// that sent the code request.
		getLoginData.DeleteTimeCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}
}
