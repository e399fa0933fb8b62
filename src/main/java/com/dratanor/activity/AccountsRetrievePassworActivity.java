/*
 * Lets the user recover a password by phone. The bound phone number is read from preferences and
 * shown masked, a button requests a safe code from the server for that number, and the entered
 * code is then checked by a second request. The safe code returned by the first request is
 * DES-decrypted into the safecode field, which the text watcher compares against the input as the
 * user types. Network callbacks hand control to the handler: message 0 starts a 99-second button
 * countdown, 3 resumes a countdown after returning to the screen, and 4 opens the reset screen and
 * closes this one. initBar must run before initUI, because initUI masks the phone that initBar
 * loads.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class AccountsRetrievePassworActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_phone, tv_codeok;
	private Button mBtn_code;
	/**
	 * phone is the number loaded in initBar; safecode stays null until a successful code request
	 * fills it with the decrypted code.
	 */
	private String phone, safecode;
	private TimeCount timeCount;// 倒计时器
	private EditText mEtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_retrieve_passwor);
		initBar();
		initUI();
	}

	public void initUI() {
		Button btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		mEtCode = (EditText) findViewById(R.id.et_code);

		Common.Upkeyboard(mEtCode);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		mBtn_code = (Button) findViewById(R.id.btn_code);
		mBtn_code.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_codeok = (TextView) findViewById(R.id.tv_codeok);

		// Masks characters 3 to 6 of the number, so 12345678901 is shown as 123****8901.
		if (!TextUtils.isEmpty(phone)) {
			StringBuffer sb = new StringBuffer(phone);
			tv_phone.setText(sb.replace(3, 7, "****"));
		}
		mEtCode.addTextChangedListener(textwatcher);
	}

	/**
	 * Field initializers run when the activity is constructed, so this watcher exists before
	 * onCreate calls initUI. Before any code has arrived, safecode is empty and the label is left
	 * untouched. After that, a case-insensitive match shows 正确 and anything else clears the label.
	 */
	TextWatcher textwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(safecode)) {
				if (safecode.equalsIgnoreCase(s.toString())) {
					tv_codeok.setText("正确");
				} else {
					tv_codeok.setText("");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public void initBar() {
		// 获取绑定的手机号码
		phone = SP_Utils.readURL(this, "phone");
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("密码找回");
		ImageView imag_back = (ImageView) findViewById(R.id.title_imag_back);
		imag_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_code:
			// 获取验证码
			mBtn_code.setBackgroundResource(R.drawable.yanzhenmahou);
			mBtn_code.setClickable(false);
			getsafecode(phone);
			break;
		case R.id.btn_next:
			// 验证
			if (!NetWorkUtil.isNetworkConnected(this)) {
				new ToastUtils()
						.showToast(AccountsRetrievePassworActivity.this, "网络异常");
				return;
			}
			// Input is trimmed before the empty check, so a code made only of spaces counts as
			// empty.
			String code = mEtCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				new ToastUtils().showToast(
						AccountsRetrievePassworActivity.this, "验证码不能为空");
				return;
			}
			ValiDate(phone, code);
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @param moblie
	 *            手机
	 * @param code
	 *            验证码
	 */
	private void ValiDate(final String moblie, final String code) {
		// Only the mobile number and the typed code are sent, so the server decides validity
		// whether or not the local safecode match showed 正确.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(
					AccountsRetrievePassworActivity.this.getApplicationContext(),
					"无法连接至网络");
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("验证信息", arg0 + "");
					JSONObject dataobject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(
									AccountsRetrievePassworActivity.this, arg0);
					// A non-null result means the response was treated as a success; any other
					// reply is reported as a wrong code.
					if (dataobject != null) {
						String info = dataobject.optString("body");
						new ToastUtils().showToast(
								AccountsRetrievePassworActivity.this, info);
						// Message 4 makes the handler open the reset screen and finish this one.
						handler.sendEmptyMessage(4);

					} else {
						new ToastUtils().showToast(
								AccountsRetrievePassworActivity.this, "验证码错误！");
					}
				}
			};
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", moblie);
			params.put("safecode", code);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.VERIFY, listener, params);
		}

	}

	/**
	 * Posts the device id and mobile number to the safe-code endpoint. A status.succeed of 0 shows
	 * data.body and re-enables the button. A value of 1 reads data.body, decrypts its safecode
	 * into the field of that name, shows its info text and posts message 0 to start the countdown.
	 */
	public void getsafecode(String phone) {
		Log.e("找回密码电话号码", phone + "");
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("bind", arg0 + "");
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String isSucceedString = jsonObject.getJSONObject("status")
							.getString("succeed");
					JSONObject jsonObjectData = jsonObject
							.getJSONObject("data");
					if ("0".equalsIgnoreCase(isSucceedString)) {
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast(
								AccountsRetrievePassworActivity.this, info);
						mBtn_code.setBackgroundResource(R.drawable.selector_bing_phone);
						mBtn_code.setClickable(true);
					} else if ("1".equalsIgnoreCase(isSucceedString)) {
						if (null != jsonObjectData) {
							JSONObject bodyJsonObject = jsonObjectData
									.getJSONObject("body");
							String safecodestr = bodyJsonObject
									.optString("safecode");
							String secretKey = "YOUR_DES_KEY";
							// The encrypted code is decrypted locally so the text watcher can
							// compare it with what the user types.
							String safecode2 = new DES(secretKey)
									.decrypt(safecodestr);
							safecode = safecode2;
							String info = bodyJsonObject.optString("info");
							new ToastUtils().showToast(
									AccountsRetrievePassworActivity.this, info);
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					// Missing keys throw JSONException from getJSONObject, and decrypt errors also
					// land here; either way the button is given back so the user can retry.
					e.printStackTrace();
					mBtn_code.setBackgroundResource(R.drawable.selector_bing_phone);
					mBtn_code.setClickable(true);

				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		// 设备ID
		params.put("device_id", Constant.SMI);
		// 手机号码
		params.put("mobile", phone);
		// Remembers which number the countdown belongs to; onResume only resumes a countdown when
		// the bound phone equals this value.
		Constant.COUNTDOWNPHONE = phone;
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + "index.php?s=/App/Withdraw/getsafecode",
				listener, params);
	}

	/**
	 * dispatchMessage runs super first, then acts on what. Case 0 builds a timer of 1000 * 99 =
	 * 99000 ms with 1000 ms ticks tied to mBtn_code. Case 3 uses Constant.TIME seconds instead, so
	 * a TIME of 40 gives 40000 ms.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// 创建计时器对象
				timeCount = new TimeCount(1000 * 99, 1000, mBtn_code);
				timeCount.start();
				break;
			case 3:
				timeCount = new TimeCount(Constant.TIME * 1000, 1000, mBtn_code);
				timeCount.start();
				break;
			case 4:
				Intent intent = new Intent(
						AccountsRetrievePassworActivity.this,
						AccountsReSetPassworActivity.class);
				startActivity(intent);
				AccountsRetrievePassworActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();

		// A new timer is built from Constant.TIME only when it is above 2 and the code was
		// requested for this same phone.
		if (Constant.TIME>2&&phone.equals(Constant.COUNTDOWNPHONE)) {
			handler.sendEmptyMessage(3);
		}
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the current timer when one exists; onResume may build a new one from
		// Constant.TIME.
		if (timeCount != null) {
			timeCount.cancel();
			Log.e("timeCount：", "计时器停止");
		} else {
			Log.e("timeCount：", "计时器为空");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity list that onCreate added it to.
		MyApp.getInstance().removeActivity(this);
	}

}
