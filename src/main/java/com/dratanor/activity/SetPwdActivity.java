/*
 * Sets a new password: the user types it twice, the screen checks for a connection, for two
 * non-empty entries and that they match, then posts it to the server with the device id. A reply
 * whose status.succeed is "1" sends message 0 to the handler, which opens MainActivity. The
 * activity adds itself to MyApp in onCreate and removes itself in onDestroy, and it reports resume
 * and pause to Umeng analytics.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.example.dratanor.Constant;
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

/**
 * 密码设置
 */
public class SetPwdActivity extends Activity implements OnClickListener {
	/** 密码输入框 */
	private EditText editText_pwd;
	/** 密码重复验证输入框 */
	private EditText editText_pwd2;
	/** 下一步 */
	private Button button_next;
	
	/** 输入的密码 */
	private String password1;
	/** 验证的密码 */
	private String password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_accounts_re_set_passwor);
		// Paired with removeActivity in onDestroy, so MyApp's register of open activities stays
		// balanced.
		MyApp.getInstance().addActivity(this);
		initUI();
		initBar();
	}

	private void initBar() {
		 ImageView title_imag_back =(ImageView)findViewById(R.id.title_imag_back);
		 // INVISIBLE hides the back arrow but keeps its space in the title bar, so the title does
		 // not shift.
		 title_imag_back.setVisibility(View.INVISIBLE);
		  TextView tv_title =(TextView)findViewById(R.id.tv_title);
		 tv_title.setText("密码设置");
		
	}



	private void initUI() {
		editText_pwd = (EditText) this.findViewById(R.id.et_first_password);
		editText_pwd2 = (EditText) this.findViewById(R.id.et_second_password);
		button_next = (Button) this.findViewById(R.id.btn_sure);
		button_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			this.finish();
			break;
		case R.id.btn_sure:
			// Both entries are trimmed, so input made only of spaces counts as empty, and " abc"
			// matches "abc".
			password1 = editText_pwd.getText().toString().trim();
			password2 = editText_pwd2.getText().toString().trim();
			// Connectivity is checked before the fields, so an offline user gets the network toast
			// even when both fields are empty.
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(this,"网络不给力！");
				return;
			}
			// The checks run in this order: first field empty, second field empty, mismatch. For
			// example, "123" and "" gives "请再次输入新密码" and sends no request.
			if (!TextUtils.isEmpty(password1)) {
				if(!TextUtils.isEmpty(password2)){
					if (password1.equals(password2)) {
						Alatepassword(password1,password2);
						return;
					} else {
						new ToastUtils().showToast(this,"两次密码不一致，请重新输入");
						return;
					}
				}else{
					new ToastUtils().showToast(this,"请再次输入新密码");
					return;
				}
			} else {
				new ToastUtils().showToast(this,"请输入新密码");
				return;
			}
		}
	}
	/*** 修改密码 */
	public void Alatepassword(String newpassword,String nextpassword) {
		// The method checks connectivity again on its own, so it gives a toast and sends nothing
		// even when it is called without onClick.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			new ToastUtils().showToast(this,"网络不给力");
		} else {
			// Expects {"status":{"succeed":...}}. "0" shows a failure toast and "1" shows success
			// and posts message 0. Any other value does nothing, and a parse error is only
			// printed.
			Listener<String> listener = new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("修改密码", "" + arg0);
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						JSONObject jsonStatus = jsonObject.getJSONObject("status");
						String succeed = jsonStatus.getString("succeed");
						if ("0".equals(succeed)) {
							new ToastUtils().showToast(SetPwdActivity.this, "修改失败");
						} else if ("1".equals(succeed)) {
							new ToastUtils().showToast(SetPwdActivity.this, "修改成功");
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

			};
			// pwd and cpwd carry the two entries, which onClick has already found equal.
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("pwd", newpassword);
			map.put("cpwd",nextpassword);
			VolleyUtil volleyUtil = VolleyUtil.getDefaultVolleyUtil();
			volleyUtil.TestLoad(Constant.DOMAIN_NAME
					+ Constant.TIXIANMIMA,
					listener, map);
			Log.e("网址", Constant.DOMAIN_NAME
					+ Constant.TIXIANMIMA);
		}
	}
	/**
	 * Created during field initialisation on the UI thread, so dispatchMessage runs on the main
	 * thread. This activity is not finished, so it stays in the back stack behind MainActivity.
	 */
	Handler	handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(SetPwdActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			}

		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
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
		MyApp.getInstance().removeActivity(this);
	}
}
