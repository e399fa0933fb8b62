/*
 * Password reset screen opened with the login phone number in the "mPhone" extra. It shows the
 * number masked and requests a verification code for it through a GetLoginData created with
 * "fpwd". After local checks it submits the code, phone and new password with New_ValiDate. The
 * eye toggle switches the password field between hidden and visible input types, and onStop tells
 * the same GetLoginData to stop its countdown.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.my.getdata.GetLoginData;
import com.lornenex.R;

/**
 * 修改密码
 */
public class New_ChangePasswordActivity extends Activity implements View.OnClickListener {

	private EditText et_code;
	private EditText et_password;
	private TextView tv_show;
	private Button btn_code;
	// 登陆手机号
	private String mPhone;

	// 显示或者隐藏 密码
	// false为隐藏(默认)，true为显示
	private boolean passwordVisible = false;

	private GetLoginData getLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApp.getInstance().addActivity(this);

		// 沉浸模式
		OpenWindow_Utils.openImmerseStatasBarMode(this);

		setContentView(R.layout.activity_new__change_password);

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast_Login_Error(getApplicationContext(), "无法连接至网络", 3000);
		}

		initUI();

	}

	private void initUI() {

		// One GetLoginData instance serves the code request, the QQ group link, submission and
		// onStop, so it must exist before any click or stop can happen.
		getLoginData = new GetLoginData(this, "fpwd");

		findViewById(R.id.ll_kf).setOnClickListener(this);
		findViewById(R.id.img_fanhui).setOnClickListener(this);
		findViewById(R.id.img_ok).setOnClickListener(this);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(this);

		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);

		TextView tv_num = (TextView) findViewById(R.id.tv_num);

		mPhone = getIntent().getStringExtra("mPhone");
		if (!TextUtils.isEmpty(mPhone)) {

			StringBuffer buffer = new StringBuffer(mPhone);
			// replace(3, 7, ...) swaps the characters at indices 3 to 6, e.g. 13812345678 becomes
			// 138****5678; the login screen only sends numbers that passed Common.isMobileNum.
			tv_num.setText("发送验证码到手机" + buffer.replace(3, 7, "****"));
		}

	}

	@Override
	protected void onStop() {
		// Activity停止的时候 停止计时
		super.onStop();
		getLoginData.DeleteTimeCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取验证码
		case R.id.btn_code:
			// The code is requested for mPhone with the purpose value "upassword", and btn_code is
			// handed to GetLoginData together with it.
			getLoginData.getsafecode(mPhone, btn_code, "upassword");
			break;

		// 加入QQ群
		case R.id.ll_kf:
			// 加入QQ群
			getLoginData.joinQQGroup(Constant.QUN_KEY);
			break;

		// 返回
		case R.id.img_fanhui:
			finish();
			break;

		// 密码眼睛
		case R.id.tv_show:
			// passwordVisible holds the current state, so each tap flips it and sets both the
			// label and the matching input type.
			if (passwordVisible) {
				passwordVisible = false;
				tv_show.setText("显示密码");

				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			} else {
				passwordVisible = true;
				tv_show.setText("隐藏密码");

				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			}

			// Changing the input type can move the cursor, so it is put back at the end of the
			// current text.
			CharSequence text = et_password.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

			break;

		// 完成 提交修改请求
		case R.id.img_ok:
			String code = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();

			// Checks run in order: empty password, then length, then empty code. The trimmed
			// password must be at least 6 characters ("12345" fails, "123456" passes), and only
			// then is New_ValiDate called.
			if (!TextUtils.isEmpty(password)) {

				if (password.length() > 5) {
					if (!TextUtils.isEmpty(code)) {
						getLoginData.New_ValiDate(code, mPhone, password);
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

			break;

		default:
			break;
		}
	}

}
