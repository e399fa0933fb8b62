/*
 * Real-name verification screen. onClick rejects an empty name or ID number, and submit posts both
 * with the device id and stored uid through VolleyUtil to the certification path. The confirm
 * button is unclickable while a request is out and clickable again when a response reaches the
 * listener. On success the server's body text is shown, RESULT_OK is set and the screen closes, so
 * the calling screen learns of success through its onActivityResult.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证：提现前填写真实姓名和身份证号，认证成功后返回
 */
public class CertificationActivity extends Activity implements View.OnClickListener {

	private EditText edit_name;
	private EditText ed_idcard;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_certification);
		initBar();
		initUI();
	}

	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("实名认证");
	}

	private void initUI() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		// The ID number field uses the layout id ed_bankcard, so the field and that id must be
		// changed together.
		ed_idcard = (EditText) findViewById(R.id.ed_bankcard);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_sure:
			// Both values are trimmed, so input made only of spaces counts as empty.
			String name = edit_name.getText().toString().trim();
			String idcard = ed_idcard.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				new ToastUtils().showToast(this, "请输入真实姓名");
			} else if (TextUtils.isEmpty(idcard)) {
				new ToastUtils().showToast(this, "请输入身份证号码");
			} else {
				submit(name, idcard);
			}
			break;
		default:
			break;
		}
	}

	/** 提交实名认证 */
	private void submit(String name, String idcard) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		// 请求返回前不能重复提交
		btn_sure.setClickable(false);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("实名认证 =", "" + response);
				// Made clickable again before the result is checked, so a rejected verification
				// lets the user retry. This listener is the only place that restores it.
				btn_sure.setClickable(true);
				// 失败时 isSucceedObject 已提示服务器的原因
				JSONObject data = GsonUtils.getDefaultGsonUtils().isSucceedObject(CertificationActivity.this, response);
				if (data != null) {
					new ToastUtils().showToast(CertificationActivity.this, data.optString("body"));
					// setResult has to come before finish for the caller to receive RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		// The user id comes from the "uid" preferences file; an empty string is sent when none is
		// stored.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("realname", name);
		map.put("idcard", idcard);
		// The URL is the domain constant followed by the certification path.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.CERTIFICATION, listener, map);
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
		MyApp.getInstance().removeActivity(this);
	}
}
