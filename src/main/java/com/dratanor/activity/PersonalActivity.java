/*
 * Shows the signed-in user's account screen: the stored uid, and whether a phone number, a WeChat
 * wallet and a withdrawal password are set up. initData posts the device id to the account_info
 * endpoint. Its Volley listener stores the three status flags in fields (the password flag also
 * through SP_Utils) and sends message 0 to the handler, which redraws the labels. onClick sends
 * each row to a follow-up activity or dialog based on those flags. onActivityResult calls initData
 * again when any of the three request codes returns, so the labels catch up. Logging out clears
 * several preference stores and closes this screen and MainActivity.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogExitLogn;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.DialoghintSetingPassword;
import com.example.dratanor.MyApp;
import com.example.dratanor.Mydialog_bangtelphoto;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Activity implements View.OnClickListener {

	private TextView mTv_id;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them only to decide
	 * whether to reload the account status.
	 */
	private static int BANGDINGPHONE = 1;
	private static int XIUGAITIXIAN = 3;
	private static int WEIXINWELLET = 4;
	/**
	 * Comes from the launching intent's "phone" extra; together with phonesuccess it decides in
	 * onClick whether the phone counts as bound.
	 */
	private String phone;
	private TextView mTv_banPhone;
	private Mydialog_bangtelphoto mdialog;
	private TextView tv_mima;
	private DialoghintSetingPassword dialogsetingPassword;
	/**
	 * The status fields start at "0" until an account_info response replaces them with the
	 * server's strings.
	 */
	private String passwordstatus = "0";
	private String weixinWalletStatus = "0";
	private TextView tv_weixinwallet;
	private String phonesuccess = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal);
		initview();
	}

	private void initview() {
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING,
				MODE_PRIVATE);
		// Reads the stored device id under Constant.DEVICID, falling back to the current
		// Constant.SMI, and writes it back to the static field so initData sends it as device_id.
		String device_id = spsmi.getString(Constant.DEVICID, Constant.SMI);
		Constant.SMI = device_id;
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		View actionbar = findViewById(R.id.include1);
		ImageView title_image_back = (ImageView) actionbar
				.findViewById(R.id.title_imag_back);
		title_image_back.setOnClickListener(this);
		TextView tv_title = (TextView) actionbar.findViewById(R.id.tv_title);
		tv_title.setText("我的账户");
		findViewById(R.id.layout_banPhone).setOnClickListener(this);
		mTv_banPhone = (TextView) findViewById(R.id.tv_banPhone);
		mTv_id = (TextView) findViewById(R.id.tv_id);
		// An empty string is used when no uid is stored, so the id label is then blank.
		SharedPreferences sp = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = sp.getString("uid", "");
		mTv_id.setText("" + Uid);
		findViewById(R.id.layout_pay).setOnClickListener(this);
		tv_mima = (TextView) findViewById(R.id.tv_xiugaimima);
		findViewById(R.id.layout_password).setOnClickListener(this);
		findViewById(R.id.layout_exitlogn).setOnClickListener(this);
		findViewById(R.id.layout_weixinwallet).setOnClickListener(this);
		tv_weixinwallet = (TextView) findViewById(R.id.tv_weixinwallet);
		initData();

		// Shown when the password row is tapped without a bound phone; confirming opens phone
		// binding with type "2", the same as the unbound branch of the phone row, and the other
		// action only dismisses.
		mdialog = new Mydialog_bangtelphoto(PersonalActivity.this,
				new Mydialog_bangtelphoto.Bang() {

					@Override
					public void result(View v) {
						mdialog.dismiss();
						Intent intent = new Intent(PersonalActivity.this,
								MobileApproveActivity.class);
						intent.putExtra("type", "2");
						startActivityForResult(intent, BANGDINGPHONE);

					}
				}, new Mydialog_bangtelphoto.Late() {

					@Override
					public void result(View v) {
						mdialog.dismiss();
					}
				});
		// Shown when a phone is bound but no withdrawal password is set; it opens the setup screen
		// with type "设置" and then finishes this activity.
		dialogsetingPassword = new DialoghintSetingPassword(
				PersonalActivity.this, new DialoghintSetingPassword.setonclick() {

					@Override
					public void setonclick(View v) {
						Intent intent = new Intent(PersonalActivity.this,
								SetingWithdrawTWOActivity.class);
						intent.putExtra("type", "设置");
						startActivityForResult(intent, XIUGAITIXIAN);
						finish();
					}
				});
	}

	private void initData() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("是否绑定和设置", "" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// getJSONObject and getString throw JSONException when "status" or "succeed"
					// is missing, which lands in the catch block below.
					String strSucceed = jsonObject.getJSONObject("status")
							.getString("succeed");
					// Only succeed "1" updates the flags; any other value leaves the fields
					// unchanged and sends no message, so the labels keep their earlier text.
					if ("1".equals(strSucceed)) {
						JSONObject jsonObject3 = jsonObject
								.getJSONObject("data");
						// getJSONObject throws on a missing key rather than returning null, so a
						// missing "data" or "body" ends in the catch block.
						if (jsonObject3 != null) {
							JSONObject jsonObject2 = jsonObject3
									.getJSONObject("body");
							// optString yields an empty string for a missing key; for phonesuccess
							// that is not "0", so the handler shows the bound label, while the
							// wallet and password flags need exactly "1".
							weixinWalletStatus = jsonObject2.optString("bindwx");
							phonesuccess = jsonObject2.optString("bindmobile");
							jsonObject2.optString("changelpwd");
							passwordstatus = jsonObject2
									.optString("changewpwd");
							// Saved under the key "passwordstatus" because the handler and the
							// password row read the flag back from preferences, not from the
							// field.
							SP_Utils.saveURL(PersonalActivity.this,
									passwordstatus, "passwordstatus");
							handler.sendEmptyMessage(0);
						}
					}
				} catch (JSONException e1) {
					// On a parse failure the labels are still redrawn, using whatever flags were
					// assigned before the failure, or the defaults.
					handler.sendEmptyMessage(0);
					e1.printStackTrace();
				}
			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME

				+ "index.php?s=/App/User/account_info", listener, map);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with tab index 3 and finishes this screen; volume keys go to the
		// default handling; every other key returns true, so it is consumed.
		boolean key = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
			startActivity(intent);
			MainActivity.settabIndicator(3);
			this.finish();
		case KeyEvent.KEYCODE_VOLUME_UP:
			key = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			key = super.onKeyDown(keyCode, event);
			break;

		default:
			key = true;
			break;
		}

		return key;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			// Same navigation as the Back key: reopen MainActivity with tab 3 selected.
			Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
			startActivity(intent);
			MainActivity.settabIndicator(3);
			finish();
			break;
		case R.id.layout_banPhone:
			// The phone counts as bound only if the server said "1" and the launching intent
			// carried a non-empty phone; then the number is shown with type "已绑定", otherwise the
			// binding flow opens with type "2".
			if ("1".equals(phonesuccess) && !TextUtils.isEmpty(phone)) {
				Intent intent1 = new Intent(PersonalActivity.this,
						BangPhongActivitys.class);
				intent1.putExtra("type", "已绑定");
				intent1.putExtra("mobile", phone);
				finish();
				startActivityForResult(intent1, BANGDINGPHONE);
			} else {
				Intent intent1 = new Intent(PersonalActivity.this,
						MobileApproveActivity.class);
				intent1.putExtra("type", "2");
				startActivityForResult(intent1, BANGDINGPHONE);
			}
			break;
		case R.id.layout_weixinwallet:
			Intent intent2 = new Intent(PersonalActivity.this,
					WeixinWalletContantActivity.class);
			// The wallet screen gets type "关联" when the server flag is "1" (case ignored), else an
			// empty type.
			if ("1".equalsIgnoreCase(weixinWalletStatus)) {
				intent2.putExtra("type", "关联");
			} else {
				intent2.putExtra("type", "");
			}
			startActivityForResult(intent2, WEIXINWELLET);
			break;
		case R.id.layout_password:

			if ("1".equals(phonesuccess) && !TextUtils.isEmpty(phone)) {
				// The saved flag is re-read here: "1" opens the change-password flow, anything
				// else shows the setup prompt.
				passwordstatus = SP_Utils.readURL(PersonalActivity.this,
						"passwordstatus");
				if ("1".equals(passwordstatus)) {
					Intent intent3 = new Intent(PersonalActivity.this,
							SetingWithdrawONEActivity.class);
					startActivityForResult(intent3, XIUGAITIXIAN);
				} else {
					dialogsetingPassword.show();
				}
			} else {
				mdialog.show();
			}
			break;
		case R.id.layout_exitlogn:
			// 只是退出登录
			DialogExitLogn dialogExitLogn = new DialogExitLogn(
					PersonalActivity.this, new DialogExitLogn.Exitence() {
						@Override
						public void Exitencelence(View v) {
							// Logout opens the WeChat login screen, clears the WeiXin, PhoneLogin
							// and Constant.PERSONAL stores, blanks several SP_Utils keys, turns
							// off new_guide and finally finishes MainActivity through its static
							// reference.
							startActivity(new Intent(PersonalActivity.this,
									WeiXinLoginAcitivity.class));
							Toast.makeText(PersonalActivity.this, "成功退出登录", 0)
									.show();
							finish();
							SharedPreferences sp = getSharedPreferences(
									"WeiXin", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.clear().commit();
							SharedPreferences sp2 = getSharedPreferences(
									"PhoneLogin", MODE_PRIVATE);
							SharedPreferences.Editor edit2 = sp2.edit();
							edit2.clear().commit();

							SharedPreferences spsmi = getSharedPreferences(
									Constant.ZHUYUMING, MODE_PRIVATE);
							// After logout the device id is taken from DEVICID2 instead of
							// DEVICID, again falling back to the current SMI.
							String device_id = spsmi.getString(
									Constant.DEVICID2, Constant.SMI);
							Constant.SMI = device_id;

							SharedPreferences PERSONALsp = getSharedPreferences(
									Constant.PERSONAL, MODE_PRIVATE);
							SharedPreferences.Editor PERSONALedit = PERSONALsp.edit();
							PERSONALedit.clear().commit();

							SP_Utils.saveURL(PersonalActivity.this, "", "time");
							SP_Utils.saveURL(PersonalActivity.this, "",
									"posters1");
							SP_Utils.saveBoolean(PersonalActivity.this, false,
									"new_guide");
							SP_Utils.saveURL(PersonalActivity.this, "",
									"task_invite_time");

							MainActivity.mainActivity.finish();

						}
					});
			dialogExitLogn.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three request codes trigger the same reload; any other code skips it.
		if (requestCode == BANGDINGPHONE) {
			initData();
		} else if (requestCode == XIUGAITIXIAN) {
			initData();
		} else if (requestCode == WEIXINWELLET) {
			initData();
		}
		// resultCode 1 is checked for any request code; the "price" extra fills the red packet
		// dialog, whose doOpen does nothing, so the dialog only displays before ISBONUS_two is set
		// to "0".
		if (resultCode == 1) {
			String price = data.getStringExtra("price");
			Dialog_Redpacket red = new Dialog_Redpacket(this, "获得新手红包", price,
					new Dialog_Redpacket.OnClickListener() {
						@Override
						public void doOpen() {
						}
					});
			red.show();
			Constant.ISBONUS_two = "0";
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes only the phone label from the current field, which keeps its old value until
		// the reload from onActivityResult answers.
		if ("0".equals(phonesuccess)) {
			mTv_banPhone.setText("未绑定");
		} else {
			mTv_banPhone.setText("已绑定");
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * Volley listener are handled there and can touch the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs first; the label updates below then run for every message
			// regardless of handleMessage.
			super.dispatchMessage(msg);
			// Only what 0 is used; it redraws all three labels from the current flags.
			switch (msg.what) {
			case 0:
				if ("1".equalsIgnoreCase(weixinWalletStatus)) {
					tv_weixinwallet.setText("已绑定");
				} else {
					tv_weixinwallet.setText("未绑定");
				}
				passwordstatus = SP_Utils.readURL(PersonalActivity.this,
						"passwordstatus");
				if ("1".equals(passwordstatus)) {
					tv_mima.setText("已设置");
				} else {
					tv_mima.setText("未设置");
				}
				if ("0".equals(phonesuccess)) {
					mTv_banPhone.setText("未绑定");
				} else {
					mTv_banPhone.setText("已绑定");
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to MyApp's activity list.
		MyApp.getInstance().removeActivity(this);
	}

}
