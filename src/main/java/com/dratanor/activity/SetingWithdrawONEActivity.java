/*
 * First step of changing the withdrawal password: it verifies the old password with the server
 * before the new one can be entered. It reads the stored phone number, and only when one exists
 * does it wire the back, next and forgot-password controls. Submit sends the device id, the typed
 * password and the uid kept in the "uid" preferences. When succeed is "1", the handler opens
 * SetingWithdrawTWOActivity and closes this screen. The forgot link opens
 * AccountsRetrievePassworActivity and passes the phone along.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.example.dratanor.ClearEditText;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改提现密码——验证旧密码
 * 
 */
public class SetingWithdrawONEActivity extends Activity implements OnClickListener {
	private ClearEditText ed_oldpassword;
	private LoadingDialog loadingdialog;
	/**
	 * Filled in initview from SP_Utils and passed as the "phone" extra to the retrieval screen.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_seting_withdraw_one);
		initview();	
	}

	private void initview() {
		phone=SP_Utils.readURL(this,"phone");
		// With no stored phone, no listener is attached and ed_oldpassword stays null, so the
		// screen is shown but clicks never reach onClick.
		if(!TextUtils.isEmpty(phone)){
			View actionbar = (View) findViewById(R.id.include1);
			actionbar.findViewById(R.id.title_imag_back).setOnClickListener(this);
			TextView actionbar_title = (TextView) actionbar.findViewById(R.id.tv_title);
			actionbar_title.setText("修改提现密码");
			ed_oldpassword=(ClearEditText) findViewById(R.id.ed_oldpassword);
			Button btn_next =(Button) findViewById(R.id.btn_next);
			btn_next.setOnClickListener(this);
			findViewById(R.id.tv_forgerpasswordone).setOnClickListener(this);
			Common.Upkeyboard(ed_oldpassword);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_imag_back:finish();break;
		case R.id.btn_next:Submit();break;
		case R.id.tv_forgerpasswordone:
			Intent intent = new Intent(SetingWithdrawONEActivity.this,AccountsRetrievePassworActivity.class);
			intent.putExtra("phone",phone);
			startActivity(intent);
			break;
		}
	}
	/** 提交旧密码验证 */
	public void Submit() {
		// The password is trimmed, so blank input gets the empty-password toast and no request is
		// sent.
		String password=ed_oldpassword.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			new ToastUtils().showToast(SetingWithdrawONEActivity.this,"密码不能为空");
		}else{
			if(!NetWorkUtil.isNetworkConnected(this)){
				new ToastUtils().showToast(SetingWithdrawONEActivity.this,"网络不给力");
			}else{
				// A new dialog is made for each submit and stays up until the listener dismisses
				// it.
				loadingdialog = new LoadingDialog(SetingWithdrawONEActivity.this);
				loadingdialog.show();
				Listener<String> listener = new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.e("修改提现密码", "" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// "0" means wrong password and shows a toast. "1" goes on to the next
							// step. Any other value only closes the dialog.
							String succeed = jsonObject.getJSONObject("status").getString("succeed");
							if ("0".equals(succeed)) {
								new ToastUtils().showToast(SetingWithdrawONEActivity.this,"密码错误");
							} else if ("1".equals(succeed)) {
								jsonObject.getJSONObject("data").getJSONObject("body").getString("info");
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Placed after the try/catch, so the dialog closes even when the reply
						// fails to parse.
						loadingdialog.dismiss();
					}
				};
				Map<String, String>map=new HashMap<String, String>();
				map.put("device_id", Constant.SMI);
				map.put("pwd", password);
				// 用户id
				SharedPreferences preferences = getSharedPreferences("uid", MODE_PRIVATE);
				// Falls back to "" when no uid is stored, so check_uid is always present in the
				// request.
				String sharedUid = preferences.getString("uid", "");
				map.put("check_uid",sharedUid);
				VolleyUtil volleyUtil = VolleyUtil.getDefaultVolleyUtil();
				volleyUtil.TestLoad(Constant.DOMAIN_NAME+ Constant.SUBMIPWD,listener, map);
			}
		}
	}
	// handler处理
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:// 跳转到输入新密码页面
				startActivity(new Intent(SetingWithdrawONEActivity.this,SetingWithdrawTWOActivity.class));
				// Finishing here means pressing back on the new-password screen does not return to
				// the old-password check.
				finish();
				break;
			}
		};
	};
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
