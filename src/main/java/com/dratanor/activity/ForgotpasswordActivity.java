/*
 * Collects a phone number as the first step of password recovery. The field is prefilled from the
 * launching intent's "Phone" extra. The next button passes the trimmed number to
 * Forgotpassword2Activity under the lowercase "phone" key once Common.isMobileNum accepts it. The
 * back icon opens New_LoginActivity and finishes this screen. onCreate and onDestroy register and
 * unregister the activity with MyApp, and onResume and onPause report to Umeng analytics.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.Common;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

/**
 * 验证手机 
 * @category 找回密码界面 
 * 
 *
 */
public class ForgotpasswordActivity extends Activity implements View.OnClickListener {
	
	EditText phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_forgotpassword);
		MyApp.getInstance().addActivity(this);
		MyApp.getInstance().addActivity_finish(this);
		initBar();
		initUI();
	}
	
	private void initUI() {
		findViewById(R.id.btn_reg_next).setOnClickListener(this);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and setText(null) leaves the field
		// empty.
		String Phonenum = intent.getStringExtra("Phone");

		phone = (EditText) findViewById(R.id.et_register_phone);
		phone.setText(Phonenum);
	}

	// 标题栏
		public void initBar() {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("找回密码");
			ImageView imag_back = (ImageView) findViewById(R.id.title_imag_back);
			imag_back.setOnClickListener(this);
		}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_imag_back: {
			startActivity(new Intent(ForgotpasswordActivity.this,New_LoginActivity.class));
			finish();
		}
		break;
		case R.id.btn_reg_next: {
			// Trimming first means surrounding spaces don't fail the check. finish is not called
			// on this path, so this activity stays open behind the next screen.
			String phonenum = phone.getText().toString().trim();
			if(Common.isMobileNum(phonenum)){
				intent = new Intent(ForgotpasswordActivity.this,Forgotpassword2Activity.class);
				intent.putExtra("phone", phonenum);
				startActivity(intent);
			}else {
				new ToastUtils().showToast(this, "该手机号码不存在");
			}
			
		}
		break;

		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

}
