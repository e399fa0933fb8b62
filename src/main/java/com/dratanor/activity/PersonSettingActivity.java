/*
 * Profile screen. onCreate takes the phone number from the intent or from SP_Utils. initUI wires
 * the rows and fills the area from the "WeiXin" preferences. initData then fetches the profile and
 * fills avatar, nickname, sex, age, occupation and phone. Every edit goes through saveData, which
 * posts one key/value pair and writes the display text into its TextView only after the server
 * reports success. The phone field is shared state: it can be replaced by the server's mobile or
 * re-read from SP_Utils after binding, and showPhone masks it each time. Occupation and first-time
 * binding come back through onActivityResult under JOB and BANGDINGPHONE.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.example.pickerview.MyView;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、性别、年龄（生日）、地区、职业和绑定的手机号。
 * 昵称、性别、生日、职业保存到服务器；手机一行与旧的 PersonalActivity 相同：已绑定去更换绑定，未绑定去绑定。
 */
public class PersonSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for MobileApproveActivity, matched in onActivityResult.
	 */
	private static final int BANGDINGPHONE = 1;
	/**
	 * Request code for JobListActivity, matched in onActivityResult.
	 */
	private static final int JOB = 2;
	/**
	 * Index 0 shows server sex "1" and index 1 shows "2". The sex dialog sends which + 1, so the
	 * array order and the codes must stay aligned.
	 */
	private static final String[] SEX = { "男", "女" };
	/**
	 * Unmasked bound number. Empty or null means not bound, which decides where the phone row
	 * leads.
	 */
	private String phone;
	private ImageView touxiang;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_area;
	private TextView textjob;
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_person_setting);
		// 更换绑定后带回新手机号，否则用“我的”页面保存的手机号
		phone = getIntent().getStringExtra("phone");
		if (TextUtils.isEmpty(phone)) {
			// Same key that initData writes with SP_Utils.saveURL(this, phone, "phone").
			phone = SP_Utils.readURL(this, "phone");
		}
		initBar();
		initUI();
		initData();
	}

	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人资料");
	}

	private void initUI() {
		touxiang = (ImageView) findViewById(R.id.touxiang);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_area = (TextView) findViewById(R.id.tv_area);
		textjob = (TextView) findViewById(R.id.textjob);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.layout_name).setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.layout_job).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		// 地区来自微信资料
		SharedPreferences sp = getSharedPreferences("WeiXin", 0);
		// Missing values become empty strings, so with nothing stored the row shows a single
		// space.
		tv_area.setText(sp.getString("province", "") + " " + sp.getString("city", ""));
		showPhone();
	}

	/**
	 * Masks characters 3 to 6, e.g. 13812345678 becomes 138****5678. Numbers shorter than 7
	 * characters are shown unmasked.
	 */
	private void showPhone() {
		if (TextUtils.isEmpty(phone)) {
			tv_phone.setText("未绑定");
		} else if (phone.length() >= 7) {
			tv_phone.setText(new StringBuffer(phone).replace(3, 7, "****"));
		} else {
			tv_phone.setText(phone);
		}
	}

	/** 获取个人资料 */
	private void initData() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("个人资料 =", "" + response);
				JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(PersonSettingActivity.this, response);
				if (obj != null) {
					try {
						JSONObject body = obj.getJSONObject("body");
						String headimgurl = body.optString("headimgurl");
						// optString gives "" for a missing key, so only a non-empty URL is loaded.
						if (!"".equals(headimgurl)) {
							Glide.with(PersonSettingActivity.this).load(headimgurl).into(touxiang);
						}
						tv_name.setText(body.optString("nickname"));
						String sex = body.optString("sex");
						// Any value other than "1" or "2" leaves the sex row as it was. For
						// example, "2" gives 2 - 1 = 1, which is SEX[1].
						if ("1".equals(sex) || "2".equals(sex)) {
							tv_sex.setText(SEX[Integer.parseInt(sex) - 1]);
						}
						String birthday = body.optString("birthday");
						if (!"".equals(birthday)) {
							try {
								// The yyyy-MM-dd birthday is shown as the value MyView.getAge
								// returns for the parsed date. A parse failure is only logged, and
								// the row stays as it was.
								tv_birthday.setText(MyView.getAge(MyView.stringToDate(birthday, "yyyy-MM-dd")) + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						textjob.setText(body.optString("occupation"));
						String mobile = body.optString("mobile");
						// The server number replaces the local one and is saved only when
						// non-empty. An empty mobile keeps what onCreate loaded.
						if (!"".equals(mobile)) {
							phone = mobile;
							SP_Utils.saveURL(PersonSettingActivity.this, phone, "phone");
						}
						// Called even when mobile is empty, so the row shows the final phone value
						// either way.
						showPhone();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Request body is the device id plus the stored uid; an empty uid is sent when none is
		// saved.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.ACCOUNTJIBENINFO, listener, map);
	}

	/**
	 * 保存一项资料，成功后把 text 显示到 view 上
	 */
	private void saveData(String key, String value, final TextView view, final String text) {
		// The view keeps its old text when there is no network or the server reports failure,
		// because only the success branch calls setText.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("保存资料 =", "" + response);
				JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(PersonSettingActivity.this, response);
				if (obj != null) {
					new ToastUtils().showToast(PersonSettingActivity.this, obj.optString("body"));
					view.setText(text);
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// Unlike the profile fetch, this body carries no check_uid, only the device id and the one
		// changed field.
		map.put("device_id", Constant.SMI);
		map.put(key, value);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SAVEDATA, listener, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.layout_name:
			final EditText edit_name = new EditText(this);
			edit_name.setSingleLine(true);
			// The dialog starts from the nickname currently on screen.
			edit_name.setText(tv_name.getText());
			new AlertDialog.Builder(this).setTitle("修改昵称").setView(edit_name)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = edit_name.getText().toString().trim();
							// A nickname of only spaces trims to empty and is rejected before any
							// request.
							if (TextUtils.isEmpty(name)) {
								new ToastUtils().showToast(PersonSettingActivity.this, "昵称不能为空");
							} else {
								saveData("nickname", name, tv_name, name);
							}
						}
					}).show();
			break;
		case R.id.layout_sex:
			new AlertDialog.Builder(this).setTitle("性别")
					.setItems(SEX, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 1 男，2 女（与微信资料相同）
							saveData("sex", String.valueOf(which + 1), tv_sex, SEX[which]);
						}
					}).show();
			break;
		case R.id.layout_birthday:
			// 选好后显示年龄并上传生日
			MyView.pickDate(this, tv_birthday);
			break;
		case R.id.layout_job:
			// The chosen job comes back in onActivityResult under JOB.
			startActivityForResult(new Intent(this, JobListActivity.class), JOB);
			break;
		case R.id.rl_phone:
			// The choice depends only on whether phone is empty. The unbound path keeps this
			// screen open so it can receive the result; the bound path closes it.
			if (!TextUtils.isEmpty(phone)) {
				// 更换绑定，完成或返回时带着手机号重新打开本页
				Intent intent = new Intent(this, BangPhongActivitys.class);
				intent.putExtra("type", "已绑定");
				intent.putExtra("mobile", phone);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, MobileApproveActivity.class);
				intent.putExtra("type", "2");
				startActivityForResult(intent, BANGDINGPHONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == JOB) {
			// 只有选中一项时才带回 jobname、jobid
			if (resultCode == 2 && data != null) {
				String jobname = data.getStringExtra("jobname");
				// The job id is what gets saved as occupation, while the job name is what the row
				// shows after success.
				saveData("occupation", data.getStringExtra("jobid"), textjob, jobname);
			}
		} else if (requestCode == BANGDINGPHONE) {
			// Re-read for any result code, so the row shows whatever number is stored when the
			// bind screen returns.
			phone = SP_Utils.readURL(this, "phone");
			showPhone();
			// 绑定手机后领到的新手红包
			if (resultCode == 1) {
				// The price extra goes into the red packet dialog, whose open action is empty.
				String price = data.getStringExtra("price");
				new Dialog_Redpacket(this, "获得新手红包", price, new Dialog_Redpacket.OnClickListener() {
					@Override
					public void doOpen() {
					}
				}).show();
				// Static flag set to "0" once the new-user packet dialog is shown; any other code
				// reading Constant.ISBONUS_two sees the change.
				Constant.ISBONUS_two = "0";
			}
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
