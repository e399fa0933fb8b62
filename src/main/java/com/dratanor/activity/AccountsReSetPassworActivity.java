/*
 * Lets the user set a new withdrawal password by typing it twice, then posts it to the server with
 * type "reset". A tap on the confirm button reads both fields and checks, in order, that the first
 * is filled, that the second is filled and that they match. Only then does it call Alatepassword.
 * Alatepassword checks connectivity, sends the stored uid with both passwords and shows the
 * server's message, and a succeed value of "1" also closes the screen.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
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

public class AccountsReSetPassworActivity extends Activity implements
		View.OnClickListener {
	private EditText mEtFirstPassword;
	private EditText mEtSecondPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_re_set_passwor);
		initBar();
		initUI();
	}

	public void initUI() {
		mEtFirstPassword = (EditText) findViewById(R.id.et_first_password);
		mEtSecondPassword = (EditText) findViewById(R.id.et_second_password);
		Button btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		// 软键盘
		Common.Upkeyboard(mEtFirstPassword);
	}

	public void initBar() {
		((TextView) findViewById(R.id.tv_title)).setText("密码找回");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including the back button, because the text is
		// taken before the switch picks a branch.
		String strEtFirst = mEtFirstPassword.getText().toString().trim();
		String etSeconded = mEtSecondPassword.getText().toString().trim();

		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_sure:
			// Each failed check shows its own toast and sends nothing. Example: "abc" and "abd"
			// pass both empty checks and reach the mismatch toast.
			if (!TextUtils.isEmpty(strEtFirst)) {
				if (!TextUtils.isEmpty(etSeconded)) {
					if (strEtFirst.equals(etSeconded)) {

						Alatepassword(strEtFirst, etSeconded);
					} else {
						new ToastUtils().showToast(AccountsReSetPassworActivity.this,"两次密码不一致，请重新输入");
					}
				} else {
					new ToastUtils().showToast(AccountsReSetPassworActivity.this,"请再次输入新密码");
				}
			} else {
				new ToastUtils().showToast(AccountsReSetPassworActivity.this,"请输入新密码");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * When called from onClick both arguments are equal, yet both are sent, as pwd and cpwd.
	 */
	public void Alatepassword(String newpassword, String nextpassword){
		if (!NetWorkUtil.isNetworkConnected(this)) {
			new ToastUtils().showToast(AccountsReSetPassworActivity.this,"网络不给力");
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("修改密码", "" + response);
					try {
						JSONObject object = new JSONObject(response);
						JSONObject status = object.getJSONObject("status");
						String strSucceed = status.getString("succeed");
						JSONObject data = object.getJSONObject("data");
						// Here data.body is read as a plain string, not as an object holding info
						// as on the withdrawal screen. That string is the toast text for both
						// outcomes.
						String body = data.getString("body");
						if ("0".equals(strSucceed)) {
							new ToastUtils().showToast(AccountsReSetPassworActivity.this,
									body);
						} else if ("1".equals(strSucceed)) {
							new ToastUtils().showToast(AccountsReSetPassworActivity.this,
									body);
							// Only succeed "1" closes the screen, so after a "0" reply the user
							// can edit the input and try again.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = preferences.getString("uid", "");
			map.put("check_uid", Uid);
			map.put("device_id", Constant.SMI);
			map.put("pwd", newpassword);
			map.put("cpwd", nextpassword);
			// The type field is fixed to "reset" for every request from this screen.
			map.put("type","reset");
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.TIXIANPWD, listener, map);
			Log.e("网址", Constant.DOMAIN_NAME+Constant.TIXIANPWD);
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
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		MyApp.getInstance().removeActivity(this);
	}

}
