/*
 * Lets the user enter and confirm a new password for the phone number passed in the "phone" extra,
 * and submits both to the server's password-reset address. A Volley listener reads the reply, and
 * on success posts message 0 to the Handler, which finishes this screen, calls MyApp.exit_finish
 * and opens New_LoginActivity. Input is checked locally for emptiness and equality before any
 * request is sent.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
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

public class Forgotpassword3Activity extends Activity implements View.OnClickListener{
	private EditText password,cpassword;
	private String phonenum, ss;
	
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// finish runs before exit_finish and the new login screen is started last, so the
			// login screen is started after the exit_finish call.
			case 0:// 找回密码成功
				finish();
				MyApp.getInstance().exit_finish();
				Intent intent = new Intent(Forgotpassword3Activity.this, New_LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_forgotpassword3);
		MyApp.getInstance().addActivity(this);
		initBar();
		initUI();
	}
	
	/**
	 * 实例化UI
	 */
	private void initUI() {
		// Read here rather than in onCreate; it must be set before any click sends a request.
		phonenum = getIntent().getStringExtra("phone");
		findViewById(R.id.btn_reg_next).setOnClickListener(this);
		
		password = (EditText)findViewById(R.id.EditText01);
		cpassword = (EditText)findViewById(R.id.EditText02);	
	}
	/**
	 * 标题栏
	 */
	public void initBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("找回密码");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_reg_next:
			String password1 = password.getText().toString().trim();
			String password2 = cpassword.getText().toString().trim();
			if (!NetWorkUtil.isNetworkConnected(this.getApplicationContext()))//没有网络
			{
				new ToastUtils().showToast(this, "网络不给力！");
				return;
			}
			// Checks run in order: an empty first field asks for the new password, an empty second
			// field asks for it again, and a mismatch shows an error. Only two equal, non-empty,
			// trimmed values reach Alatepassword, so " abc" and "abc" count as equal.
			if (!TextUtils.isEmpty(password1)) {
				if(!TextUtils.isEmpty(password2)){	
					if(password1.equals(password2)){
						Alatepassword(password1,password2);
						
					}else {
						new ToastUtils().showToast(this, "两次密码不一致，请重新输入");
					}
				}else {
					new ToastUtils().showToast(this, "请再次输入新密码");
				}
			}else {
				new ToastUtils().showToast(this, "请输入新密码");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 找回密码接口
	 */
    public void Alatepassword(String newpassword,String nextpassword){
    	// Network is checked again here, because Alatepassword is public and can be called without
    	// onClick's checks.
    	if (!NetWorkUtil.isNetworkConnected(this)) {
			new ToastUtils().showToast(this, "网络不给力");
		}else{
			Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("修改密码", ""+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					JSONObject statusjsonObject = jsonObject.getJSONObject("status");
					String	strSucceed = statusjsonObject.getString("succeed");
					// A "0" reply shows the server's data.body text, and a "1" reply reports
					// success and posts message 0. Any other value does nothing, and JSON errors
					// are only printed.
					if ("0".equals(strSucceed)) {
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");		
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(Forgotpassword3Activity.this, info);
					}else if ("1".equals(strSucceed)){
						new ToastUtils().showToast(Forgotpassword3Activity.this, "修改成功");
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e1) {				
					e1.printStackTrace();				
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// pwd and cpwd carry the two entries, which are equal after onClick's check.
		map.put("mobile", phonenum);
		map.put("pwd", newpassword);
		map.put("cpwd", nextpassword);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.FORGETPWD, listener, map);
		Log.e("网址",Constant.DOMAIN_NAME + Constant.FORGETPWD);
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
		MyApp.getInstance().removeActivity(this);
	}
}
