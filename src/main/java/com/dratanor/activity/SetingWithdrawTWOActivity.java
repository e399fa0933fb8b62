/*
 * Second step of setting the withdrawal password: the user enters the new password twice and it is
 * sent to the server. The "type" intent extra decides the title and the type field sent, "set" for
 * first-time setup and "" otherwise. Alatepassword posts the uid from the "uid" preferences, the
 * device id and both entries. It shows the server's body text as a toast. On succeed "1", the
 * handler uses the shared Timer to open MainActivity and finish after 3000 ms.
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.example.dratanor.BangPhoneOK_dialog;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现密码设置——输入新密码
 * 
 */
public class SetingWithdrawTWOActivity extends Activity implements OnClickListener {
	private EditText ed_newpassword;
	private EditText ed_nextpassword;
	private LoadingDialog loadingdialog;
	/** 绑定手机提交成功 */
	private BangPhoneOK_dialog	mBangok;
	/**
	 * Intent extra "type"; the value "设置" selects the setup title and the request type "set". Null
	 * or any other value means a change.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_seting_withdraw_two);
		initview();
	}

	private void initview() {
		type=getIntent().getStringExtra("type");
		View actionbar = findViewById(R.id.include1);
		actionbar.findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView actionbar_title = (TextView) actionbar.findViewById(R.id.tv_title);
		actionbar_title.setText("修改提现密码");
		ed_newpassword=(EditText) findViewById(R.id.ed_newpassword);
		ed_nextpassword=(EditText) findViewById(R.id.ed_nextpassword);
		Button btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		View layout_hint=findViewById(R.id.layout_hint);
		// The hint row is hidden in both modes; the "设置" branch hides it again.
		layout_hint.setVisibility(View.GONE);
		if("设置".equals(type)){
			actionbar_title.setText("设置提现密码");
			layout_hint.setVisibility(View.GONE);
		}
		// Built once here and shown only when the handler gets message 0.
		mBangok=new BangPhoneOK_dialog(this);
		Common.Upkeyboard(ed_newpassword);
		// The handler schedules on this Timer, so initview must run before any message reaches it.
		timer = new Timer();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_imag_back:finish();break;
		case R.id.btn_ok:
			String newpassword=ed_newpassword.getText().toString().trim();
			String nextpassword=ed_nextpassword.getText().toString().trim();
			if("设置".equalsIgnoreCase(type)){
				// Only newpassword is tested for emptiness. An empty new password does nothing,
				// with no toast. A filled new password with an empty confirmation fails equals and
				// shows the mismatch toast.
				if(!TextUtils.isEmpty(newpassword)&&!TextUtils.isEmpty(newpassword)){
					if(newpassword.equals(nextpassword)){
						Alatepassword(newpassword,nextpassword,"set");
					}else{
						new ToastUtils().showToast(SetingWithdrawTWOActivity.this,"两次密码不一致");
					}
				}
			}else{
				if(!TextUtils.isEmpty(newpassword)&&!TextUtils.isEmpty(newpassword)){
					if(newpassword.equals(nextpassword)){
						Alatepassword(newpassword,nextpassword,"");
					}else{
						new ToastUtils().showToast(SetingWithdrawTWOActivity.this,"两次密码不一致");
					}
				}
			}
			break;
		}
	}
	/** 修改密码 */
	public void Alatepassword(String newpassword,String nextpassword,String type) {
		if(!NetWorkUtil.isNetworkConnected(SetingWithdrawTWOActivity.this)){
			new ToastUtils().showToast(SetingWithdrawTWOActivity.this,"网络不给力");
		}else{
			loadingdialog = new LoadingDialog(SetingWithdrawTWOActivity.this);
			loadingdialog.show();

			Listener<String> listener = new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("验证密码", "" + arg0);
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						String succeed = jsonObject.getJSONObject("status").getString("succeed");
						// optString gives "" when body is missing, but a missing data object
						// throws and skips both toasts.
						String info = jsonObject.getJSONObject("data").optString("body");
						if ("0".equals(succeed)) {
							new ToastUtils().showToast(SetingWithdrawTWOActivity.this,info);
						} else if ("1".equals(succeed)) {
							new ToastUtils().showToast(SetingWithdrawTWOActivity.this,info);
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Sits after the try/catch, so the loading dialog closes even when parsing
					// fails.
					loadingdialog.dismiss();
				}
			};
			Map<String, String>map=new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("uid", MODE_PRIVATE);
			String sharedUid = preferences.getString("uid", "");
			map.put("check_uid",sharedUid);
			map.put("device_id", Constant.SMI);
			map.put("pwd", newpassword);
			map.put("cpwd", nextpassword);
			map.put("type", type);
			VolleyUtil volleyUtil = VolleyUtil.getDefaultVolleyUtil();
			volleyUtil.TestLoad(Constant.DOMAIN_NAME+Constant.TIXIANPWD,listener, map);
		}
	}
	/**
	 * One Timer is shared by both handler cases. Its tasks run on the Timer's own background
	 * thread after the delay.
	 */
	private Timer timer;
	// handler处理
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			switch(msg.what){
			case 0: 
				// Shows the confirmation dialog. After 3000 ms it dismisses it, opens
				// MainActivity, calls MainActivity.settabIndicator(1) and finishes this screen.
				mBangok.show();
				timer.schedule(new TimerTask() {

					public void run() {
						mBangok.dismiss();
						startActivity(new Intent(SetingWithdrawTWOActivity.this,MainActivity.class));
						MainActivity.settabIndicator(1);
					finish();
					}
				}, 3000);
				break;
			case 1:// 延时返回主页
				// Waits 3000 ms so the server's toast stays readable, then opens MainActivity and
				// finishes this screen.
				timer.schedule(new TimerTask() {

					public void run() {
						startActivity(new Intent(SetingWithdrawTWOActivity.this,MainActivity.class));
						finish();
					}
				}, 3000);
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
