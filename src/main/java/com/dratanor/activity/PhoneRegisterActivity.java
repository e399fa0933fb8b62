/*
 * Runs the first registration step. The next button is enabled only while the number field holds
 * exactly 11 characters. On tap, the code checks the network, the agreement option, an empty or
 * invalid number, and then asks the server through IFbindPhone whether the number is registered.
 * The reply sets isbind, and handler message 0 either opens PhoneRegisterNextActivity with the
 * phone and finishes, or reports that the number is registered. The keyboard is shown on every
 * resume.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *注册界面第一个
 */
public class PhoneRegisterActivity extends Activity implements View.OnClickListener {

	private EditText editText;
	private RadioButton radioButton;
	private TextView btn_agreement;
	private ImageView imageView;
	private String phone;//接收注册后的手机号
	
	private Button button;
	private boolean isbind = false;//是否绑定
	/**
	 * Tracks the agreement option; it starts true and flips on each tap of the radio button.
	 */
	public Boolean kaiguan = true;//协议开关
	/**
	 * Handles message 0, which IFbindPhone sends once for each server reply.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				if (!isbind) {
					Intent intent = new Intent(PhoneRegisterActivity.this,
							PhoneRegisterNextActivity.class);
					// 将手机号传到第二个注册界面
					intent.putExtra("phone", phone);
					startActivity(intent);
					PhoneRegisterActivity.this.finish();
				} else {
					new ToastUtils().showToast(PhoneRegisterActivity.this,
							"该手机号码已注册");
				}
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
		MyApp.getInstance().addActivity(this);
		// Also goes into MyApp's second list; onDestroy calls only removeActivity.
		MyApp.getInstance().addActivity_finish(this);
		setContentView(R.layout.activity_phone_register);
		initUI();
		initBar();
	}
	private void initBar() {
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("手机号注册");
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
	}

	private void initUI() {
		btn_agreement = (TextView) findViewById(R.id.btn_agreement);
		button = (Button) findViewById(R.id.btn_reg_next);
		button.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.et_register_phone);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String data = editText.getText().toString();
				// Counts any characters, so 10 or 12 characters disable the button. Whether the
				// number is valid is checked later by Common.isMobileNum.
				if (data.length() == 11) {
					button.setClickable(true);
					button.setBackgroundResource(R.drawable.selector_accountnext);
				} else {
					button.setBackgroundResource(R.drawable.account_next_press);
					button.setClickable(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		radioButton = (RadioButton) findViewById(R.id.rbt_register);
		imageView = (ImageView) findViewById(R.id.delnum);
		radioButton.setOnClickListener(this);
		btn_agreement.setOnClickListener(this);
		imageView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			// The keyboard is hidden here because the screen is closing.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			break;
		case R.id.rbt_register: // 同意条款选项开关
			// A RadioButton cannot be unchecked by tapping it, so the flag sets the checked state
			// explicitly on each tap.
			kaiguan = !kaiguan;
			if (kaiguan) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
			break;
		case R.id.btn_agreement: // 财神道用户协议
			startActivity(new Intent(this,AgreementWebviewtActivity.class));
			break;
		case R.id.btn_reg_next:// 下一步
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(this, "网络不给力！");
			} else {
				// The checks run in order: network, agreement, empty number, format, and only then
				// the server query.
				if (radioButton.isChecked()) {
					phone = editText.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						new ToastUtils().showToast(this, "请输入手机号码！");  // 检测是否输入
					} else if (!Common.isMobileNum(phone)) {
						new ToastUtils().showToast(this, "该手机号码不存在");  
					} else {
						IFbindPhone();  // 检测是否绑定
					}
				} else {
					new ToastUtils().showToast(this, "请同意财神道用户协议");
				}
			}
			
			break;
			case R.id.delnum:
				editText.setText("");
				break;
		}
	}
	/*
	 * 判断是否绑定手机
	 */
	private void IFbindPhone() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("bind",response+"");

				// A null result skips parsing and leaves isbind false, so the flow continues to
				// the next step.
				JSONObject dataJsonObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(PhoneRegisterActivity.this,response);

				if(dataJsonObject!=null){

					try {
						JSONObject jsonObject = dataJsonObject.getJSONObject("body");
						//手机注册状态返回
						String isbindmobile = jsonObject.optString("status");
						jsonObject.optString("info");
						// Status "0" or "2" means the number is already registered. Any other
						// value, including the empty string optString gives for a missing key,
						// lets registration continue.
						if("0".equals(isbindmobile)||"2".equals(isbindmobile)){
							isbind = true;
						}else {
							isbind = false;
						}


					} catch (JSONException e) {
						e.printStackTrace();
						isbind = false;
					}
				}else{
					isbind = false;
				}
				// Sent on every path, including errors, so every reply ends in the handler's
				// decision.
				handler.sendEmptyMessage(0);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+"index.php?s=/App/Base/ismobilereg", listener, map);
		Log.e("域名", phone + Constant.DOMAIN_NAME + "index.php?s=/App/User/isbindmobile");
	}

	// 自动打开软键盘
	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Forces the keyboard open for the number field each time the screen returns to the
		// foreground.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);   
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);   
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
