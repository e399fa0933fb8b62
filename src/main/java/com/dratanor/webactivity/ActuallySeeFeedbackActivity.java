/*
 * Feedback screen: the user types text, taps submit, and the text is posted together with the
 * stored uid and device id. On a successful reply the screen shows the returned body as a toast,
 * reports RESULT_OK to its caller and closes. The title bar's extra button opens the feedback
 * history instead. The submit button is disabled while a request is in flight and re-enabled when
 * the response arrives.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.content.Intent;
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
import com.dratanor.activity.FeedbackRecordActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈：提交反馈内容，右上角进入反馈记录
 */
public class ActuallySeeFeedbackActivity extends Activity implements View.OnClickListener {

	private EditText textarea;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		// Registered with MyApp's activity list here and removed again in onDestroy, so the two
		// calls must stay paired.
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_actually_see_feedback);
		initBar();
		textarea = (EditText) findViewById(R.id.textarea);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setText("反馈记录");
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_more:// 反馈记录
			startActivity(new Intent(ActuallySeeFeedbackActivity.this, FeedbackRecordActivity.class));
			break;
		case R.id.btn_sure:
			// Trimming means input made only of spaces or line breaks counts as empty, gets the
			// prompt toast and is never sent.
			String desc = textarea.getText().toString().trim();
			if (TextUtils.isEmpty(desc)) {
				new ToastUtils().showToast(this, "请填写反馈内容");
			} else {
				submit(desc);
			}
			break;
		default:
			break;
		}
	}

	/** 提交反馈 */
	private void submit(String desc) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		// 请求返回前不能重复提交
		btn_sure.setClickable(false);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("意见反馈 =", "" + response);
				// Re-enabled before parsing, so the user can retry when the reply is a failure and
				// the page stays open.
				btn_sure.setClickable(true);
				// isSucceedObject returns either a JSONObject or null. Only the non-null case
				// toasts, sets the result and finishes; on null this listener does nothing more.
				JSONObject data = GsonUtils.getDefaultGsonUtils().isSucceedObject(ActuallySeeFeedbackActivity.this, response);
				if (data != null) {
					new ToastUtils().showToast(ActuallySeeFeedbackActivity.this, data.optString("body"));
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		// The uid comes from the preferences file named "uid"; if it was never stored, an empty
		// string is sent as check_uid.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("desc", desc);
		// The three form fields are posted to DOMAIN_NAME + FEEDBACK, so DOMAIN_NAME must already
		// be set or the request goes to a bare path.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.FEEDBACK, listener, map);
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
