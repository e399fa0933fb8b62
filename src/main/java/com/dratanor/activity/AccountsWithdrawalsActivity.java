/*
 * Drives the withdrawal screen: it loads the balance, phone binding, WeChat wallet binding,
 * withdrawal-password state and the server's withdrawal tiers, then enables or greys out each tier
 * row. Every request goes through VolleyUtil with the same device_id and check_uid parameters, and
 * each reply listener stores its result in a field. Replies that need a view update post a message
 * to `handler`: 0 for phone binding, 1 for tiers, 2 for the wallet flag and 3 for the openid
 * check. onResume repeats the refresh on every return, and exchanges a stored WeChat auth code for
 * an openid. A tier click runs tixian, which checks status, binding, balance, payment way and
 * password before starting WeChat authorization, and the openid check then opens the password
 * screen.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogForceQuit;
import com.example.dratanor.DialogWeixinCantact;
import com.example.dratanor.Dialog_Guide;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.DialoghintSetingPassword;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.Mydialog_bangtelphoto;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.evenbus.EventbusWithdrals;
import com.dratanor.model.AccountsPaymentsInfo;
import com.dratanor.model.TiXianJineInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 * */
@SuppressLint("ResourceAsColor")
public class  AccountsWithdrawalsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Created in getdata. It is shown by initSumData(true) and by IFbindPhone(true), and the same
	 * instance is dismissed when the phone-binding reply arrives, so getdata must run before
	 * either call.
	 */
	private LoadingDialog loadingDialog;// 提示信息
	/**
	 * Holds labels "￥10" to "￥50", appended by initSumData(true). onItemClick reads it by list
	 * position, so each call with true appends five more entries after the existing ones.
	 */
	private ArrayList<String> sumList = new ArrayList<String>();// 所需金额数据
	/**
	 * Three default payment ways built by DefaultPayWay. IFcontact reads the account text of entry
	 * 0, the bank card.
	 */
	private ArrayList<AccountsPaymentsInfo> paymentsList = new ArrayList<AccountsPaymentsInfo>();// 绑定提现账户信息数据
	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on TIXIANPOSITION,
	 * SETINTMIMA and SETINTWEIXIN.
	 */
	private static int TIXIANPOSITION = 1;
	private static int BANGDINGDIANHUA = 2;
	private static int GUANLIANYINHK = 3;
	private static int SETINTMIMA = 4;
	private static int SETINTWEIXIN = 5;
	/**
	 * Set from the isbindmobile reply and false on any failure. It decides whether tixian and the
	 * binding button go to phone binding first.
	 */
	private boolean isbind = false;
	private boolean isBank = false;
	private DialoghintSetingPassword dialoghintpassword;
	/**
	 * Mobile number from the binding reply, passed as the "phone" extra to
	 * AccountsPasswordActivity.
	 */
	private String mobile = "";
	/**
	 * Balance text from the basic-info reply. It can contain thousands commas, which are stripped
	 * before parsing, and onEvent lowers it after a withdrawal.
	 */
	private String money = "0"; // 用户总金额
	/**
	 * Stored with the currency sign in front, so substring(1) gives the number, e.g. "￥10" becomes
	 * "10". It is used when no tier amount is known.
	 */
	private String selectMoney = "￥10";// 默认选中第一种金额
	/**
	 * Only the value "1", together with a linked first account, makes IFcontact return true.
	 */
	private String contactsuccess = "0";
	/**
	 * Payment way checked by tixian: "2" takes the WeChat wallet branch and "1" the bank card
	 * branch.
	 */
	private String bankpayment_id = "2";
	/**
	 * Withdrawal state from WhetherWithdrawals: "1" means open and "0" means closed, with `info`
	 * as the reason. While it is still null, tixian does nothing.
	 */
	private String datawithdrawal;
	/**
	 * Password state from JudgePassword. Only "0" counts as set in IFsetPassword; the initial "1"
	 * counts as not set.
	 */
	private String passwordstatus = "1";
	/**
	 * Wallet-binding status from the isbindwx reply. tixian proceeds only on "0", and the binding
	 * button opens the wallet page only on "1".
	 */
	private String weixinWalletStatus = "0";
	/**
	 * Server message shown on the tier rows and in a toast when withdrawals are closed.
	 */
	private String info = "";
	/**
	 * Intent extra. "new_guide" makes message 0 create and show the guide dialog, after which it
	 * is cleared to "" so the guide is shown only once.
	 */
	private String type = "";
	private RelativeLayout goBang;
	private RelativeLayout rel0, rel1, rel2, rel3, rel4, relayou_yi, relayou_shi, relayou_ershi, relayou_sanshi,
			relayou_wushi;
	private ProgressBar progressBar_shi, progressBar_ershi, progressBar_sanshi, progressBar_wushi;
	private TextView tv_shiyuan, tv_ershiyuan, tv_sanshiyuan, tv_wushiyuan, tv_bang, tv_jiner1, tv_jiner2, tv_jiner3,
			tv_jiner4, tv_yiyuan, tv_tishi, tv_jiner11, tv_jiner12, tv_jiner13, tv_jiner14;
	private Button btn_shi, btn_ershi, btn_sanshi, btn_wushi, btn_yiyuan;
	/**
	 * Price of the last tier clicked, sent as withdraw_money once the openid check passes.
	 */
	public String Tixian_money;
	private DialogWeixinCantact wexincontact;// 微信绑定弹窗
	/**
	 * One-yuan state from the server: "0" hides row rel0, "1" enables it and "2" shows it as
	 * pending and unclickable.
	 */
	private String one_yuan = "0";
	/**
	 * Tier list rebuilt from each WhetherWithdrawals reply. It is null until the first reply, and
	 * indexes 0 to 3 map to the shi, ershi, sanshi and wushi rows.
	 */
	private ArrayList<TiXianJineInfo> jinelist;
	private Dialog_Guide dialog_Guide = null;
	/**
	 * Wallet status from the WEIXINBAGNDINGIF reply. Message 2 saves it as the IFWEIXINQIANBAO
	 * flag, true only for "1".
	 */
	private String weixinWalletStatus2;
	/**
	 * Round-tripped with AccountsPasswordActivity: sent as the "position" extra and replaced by
	 * the extra of the same name in its result.
	 */
	int position = 0;
	private Mydialog_bangtelphoto bangtelphoto;

	/**
	 * The order matters here. initBar sets Constant.SMI before any request uses it, initUI binds
	 * the views that the handler touches, and getdata creates loadingDialog before initSumData
	 * shows it. The password and wallet queries go out last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_withdrawals);
		// Registration pairs with the unregister call in onDestroy; while registered,
		// EventbusWithdrals posts reach onEvent.
		EventBus.getDefault().register(this);
		type = getIntent().getStringExtra("type");
		initBar();
		initUI();
		DefaultPayWay();
		getdata();
		initSumData(true);
		JudgePassword();
		IfbindWeixinWallet();

	}

	/**
	 * Built as a field on the main thread, so it is bound to the main looper and all four cases
	 * update views on the UI thread. dispatchMessage is overridden, with super called first.
	 */
	Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Phone-binding refresh, posted after every isbindmobile reply.
			case 0:// 手机绑定状态刷新
				Log.e("isbind", isbind + "");
				SharedPreferences preferences = getSharedPreferences("AccountsWithdrawal", MODE_PRIVATE);
				int withdrawalNum = preferences.getInt(Constant.ACCOUNTSWITHDRAWALS, 0);
				// The counter in the "AccountsWithdrawal" preferences is incremented below each
				// time this case runs. The bind dialog therefore pops up only while it is 0: the
				// first pass shows it and stores 1, and later passes skip it.
				if (withdrawalNum == 0 && !isbind) {
					bangtelphoto.show();
					tv_bang.setText("绑定手机后方可提现");
				}
				// The binding banner is hidden only when the phone is bound and the wallet status
				// is not "1". The guide image is chosen to match the banner state, and the guide
				// dialog is created at most once.
				if (isbind && !"1".equalsIgnoreCase(weixinWalletStatus)) {
					goBang.setVisibility(View.GONE);
					if ("new_guide".equals(type)) {
						if (dialog_Guide == null) {
							dialog_Guide = new Dialog_Guide(AccountsWithdrawalsActivity.this, "1",
									R.style.Dialog_Fullscreen, R.drawable.djtx);
						}
					}
				} else {
					goBang.setVisibility(View.VISIBLE);
					if ("new_guide".equals(type)) {
						if (dialog_Guide == null) {
							dialog_Guide = new Dialog_Guide(AccountsWithdrawalsActivity.this, "1",
									R.style.Dialog_Fullscreen, R.drawable.djtx2);
						}
					}
				}
				// Shows the guide only while `type` is non-empty, then clears it, so later
				// refreshes do not show it again.
				if (dialog_Guide != null) {
					if (!"".equals(type)) {
						dialog_Guide.show();
						type = "";
					}
				}
				// commit writes synchronously, so the next refresh reads the incremented count.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt(Constant.ACCOUNTSWITHDRAWALS, ++withdrawalNum);
				edit.commit();
				break;
			// Tier refresh, posted after each WhetherWithdrawals reply. yuer_jiner first sets row
			// visibility and labels, then the withdrawal state decides the per-tier enablement.
			case 1:// 提现提醒修改
				yuer_jiner();
				// "1" hands off to the balance and limit checks. "0" writes the server reason on
				// all four rows, greys them and makes their buttons unclickable.
				if ("1".equalsIgnoreCase(datawithdrawal)) {
					yuer_sufficient();
				} else if ("0".equalsIgnoreCase(datawithdrawal)) {
					tv_shiyuan.setText(info);
					tv_ershiyuan.setText(info);
					tv_sanshiyuan.setText(info);
					tv_wushiyuan.setText(info);
					relayou_shi.setBackgroundResource(R.drawable.jindutiao2);
					relayou_ershi.setBackgroundResource(R.drawable.jindutiao2);
					relayou_sanshi.setBackgroundResource(R.drawable.jindutiao2);
					relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
					btn_shi.setClickable(false);
					btn_ershi.setClickable(false);
					btn_sanshi.setClickable(false);
					btn_wushi.setClickable(false);
				}
				break;
			// Posted by both wallet queries, including on parse failure.
			case 2:

				SharedPreferences preferences1 = getSharedPreferences(Constant.PERSONAL, MODE_PRIVATE);
				SharedPreferences.Editor edit1 = preferences1.edit();
				// Any status other than "0" replaces the banner text with the bind-WeChat prompt.
				if (!"0".equalsIgnoreCase(weixinWalletStatus)) {
					tv_bang.setText("绑定微信后方可提现");
				}

				// Persists the flag that tixian later reads. A null or missing status stores
				// false.
				if ("1".equalsIgnoreCase(weixinWalletStatus2)) {
					edit1.putBoolean(Constant.IFWEIXINQIANBAO, true);
				} else {
					edit1.putBoolean(Constant.IFWEIXINQIANBAO, false);
				}
				edit1.commit();

				break;
			// Posted once getWeiXinInfo has an openid. It runs the overload that sends that openid
			// to the server.
			case 3:
				IfbindWeixin(openId);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 检测是否绑定微信钱包
	 */
	private void IfbindWeixinWallet() {
		// Queries the WEIXINBAGNDINGIF endpoint. The reply only sets weixinWalletStatus2 and posts
		// message 2, without checking the succeed value.
		Response.Listener<String> succeedlistener = new Response.Listener<String>() {
			public void onResponse(String arg0) {
				Log.e("IfbindWeixinWallet ===", "" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// getJSONObject throws rather than returning null, so a missing "data" or
					// "body" goes to the catch, which still posts message 2.
					if (dataObject != null) {
						JSONObject jsonObject2 = dataObject.getJSONObject("body");
						weixinWalletStatus2 = jsonObject2.optString("status");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		};
		// Uid is "" when the "uid" preference is absent, and it is sent as is.
		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.WEIXINBAGNDINGIF, succeedlistener,
				params);
	}

	/**
	 * Asks isbindwx without an openid. It only updates weixinWalletStatus, and only when succeed
	 * is "1".
	 */
	private void IfbindWeixin() {
		Response.Listener<String> succeedlistener = new Response.Listener<String>() {
			public void onResponse(String arg0) {
				Log.e("arg0", "" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					// Any other succeed value leaves the previous status and posts nothing.
					if ("1".equals(strSucceed)) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						if (dataObject != null) {
							JSONObject jsonObject2 = dataObject.getJSONObject("body");
							weixinWalletStatus = jsonObject2.optString("status");
							String info = jsonObject2.optString("info");
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		};
		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/User/isbindwx",
				succeedlistener, params);
	}

	/**
	 * 用户是否提现过
	 */
	private void WhetherWithdrawals() {
		// Fetches the withdrawal state, reason text, tier array and one-yuan state. It posts
		// message 1 only when the whole reply parses; otherwise the screen keeps its previous tier
		// state.
		Response.Listener<String> succeedlistener = new Response.Listener<String>() {
			public void onResponse(String arg0) {
				Log.e("提现时间", "" + arg0);
				try {
					JSONObject dataObject;
					JSONObject jsonObject = new JSONObject(arg0);
					dataObject = jsonObject.getJSONObject("data");
					if (dataObject != null) {
						JSONObject jsonObject2 = dataObject.getJSONObject("body");
						datawithdrawal = jsonObject2.optString("status");
						info = jsonObject2.optString("info");
						// A fresh list per reply, so tiers from an earlier reply are not kept.
						jinelist = new ArrayList<TiXianJineInfo>();
						jinelist.clear();
						// Each element becomes TiXianJineInfo(price, count, limit, is_show).
						// Missing keys become "" through optString.
						JSONArray jsonArray = jsonObject2.getJSONArray("user_withdrawed_grop");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jb = jsonArray.getJSONObject(i);
							String is_show = jb.optString("is_show");
							String limit = jb.optString("limit");
							String price = jb.optString("price");
							String count = jb.optString("count");
							jinelist.add(new TiXianJineInfo(price, count, limit, is_show));
						}
						one_yuan = jsonObject2.optString("one_yuan_cash");
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);
		Log.e("用户ID", "" + Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.WETHERWITHDRAWAL, succeedlistener,
				params);
	}

	/**
	 * 初始化弹窗
	 * */
	private void getdata() {
		// Builds the loading dialog and three prompt dialogs. Each dialog button starts an
		// activity whose result code is handled in onActivityResult.
		loadingDialog = new LoadingDialog(AccountsWithdrawalsActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		// "Bind" opens MobileApproveActivity with type "2" under BANGDINGDIANHUA. "Later" only
		// dismisses the dialog and, the first time, records a timestamp.
		bangtelphoto = new Mydialog_bangtelphoto(AccountsWithdrawalsActivity.this, new Mydialog_bangtelphoto.Bang() {

			@Override
			public void result(View v) {
				Intent mintent = new Intent(AccountsWithdrawalsActivity.this, MobileApproveActivity.class);
				mintent.putExtra("type", "2");
				startActivityForResult(mintent, BANGDINGDIANHUA);
				bangtelphoto.dismiss();
			}

		}, new Mydialog_bangtelphoto.Late() {

			@Override
			public void result(View v) {

				bangtelphoto.dismiss();

				SharedPreferences config = getSharedPreferences(Constant.ACCOUNTBANGDING, Context.MODE_PRIVATE);
				// IFCHUXIAN defaults to true and is set to false here, so LISTTIME holds the time
				// of the first "later" tap and is not overwritten by later ones.
				boolean isEnter = config.getBoolean(Constant.IFCHUXIAN, true);
				if (isEnter) {
					long currentMl = System.currentTimeMillis();
					SharedPreferences.Editor edit = config.edit();
					edit.putLong(Constant.LISTTIME, currentMl);
					edit.putBoolean(Constant.IFCHUXIAN, false);
					edit.commit();
					Log.e("提现提现绑定手机号码时间开始", "1");

				}
			}

		});
		// Its button opens the password setup screen under SETINTMIMA, and that result triggers
		// JudgePassword to read the new status.
		dialoghintpassword = new DialoghintSetingPassword(AccountsWithdrawalsActivity.this,
				new DialoghintSetingPassword.setonclick() {
					@Override
					public void setonclick(View v) {
						Intent intent = new Intent(AccountsWithdrawalsActivity.this,
								SetingWithdrawTWOActivity.class);
						intent.putExtra("type", "设置");
						startActivityForResult(intent, SETINTMIMA);
					}
				});
		// Its button opens the wallet binding screen under SETINTWEIXIN, and that result re-runs
		// IfbindWeixin.
		wexincontact = new DialogWeixinCantact(AccountsWithdrawalsActivity.this,
				new DialogWeixinCantact.SetOnclickdialog() {
					@Override
					public void SetOnLick(View v) {
						Intent it = new Intent(AccountsWithdrawalsActivity.this, WeixinWalletContantActivity.class);
						it.putExtra("type", "");
						startActivityForResult(it, SETINTWEIXIN);
					}
				});

	}

	/**
	 * Run from onResume. It refreshes the balance, the phone binding (with the loading dialog) and
	 * the wallet binding on every return to the screen.
	 */
	private void EnterFist() {
		initBasicData();
		IFbindPhone(true);
		IfbindWeixin();

	}

	/**
	 * 查询是否已绑定手机号
	 */
	private void IFbindPhone(final boolean isdialog) {
		// The isdialog flag controls both showing and dismissing the loading dialog, so the two
		// stay paired.
		if (isdialog) {
			loadingDialog.show();
		}

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("bind", "" + arg0);
				JSONObject body;
				// When the helper yields null, or the body cannot be read, isbind becomes false.
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(
						AccountsWithdrawalsActivity.this, arg0);
				if (dataObject != null) {
					try {
						body = dataObject.getJSONObject("body");
						String hadbindmobile = body.optString("hadbindmobile");
						mobile = body.optString("mobile");
						if ("1".equals(hadbindmobile)) {
							isbind = true;
						} else {
							isbind = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isbind = false;
					}
				} else {
					isbind = false;
				}
				// Posted whether or not the reply parsed, so message 0 reruns the banner and the
				// first-visit dialog each time.
				handler.sendEmptyMessage(0);
				if (isdialog) {
					loadingDialog.dismiss();
				}
			}
		};

		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);

		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/User/isbindmobile",
				listener, params);
		Log.e("域名 手机", Constant.DOMAIN_NAME + "index.php?s=/App/User/isbindmobile");
	}

	/**
	 * 余额界面修改
	 */
	public void yuer_jiner() {
		// Sets the fixed hint text and the one-yuan row, then shows or hides tier rows rel1 to
		// rel4 by their is_show flag.
		String style = "新用户专享提现1元提现，提现日仅限每周二、四、六、日，打款时间为每周一、三、五。（节假日顺延）";
		tv_tishi.setText(style);
		// Any one_yuan value other than "0", "1" or "2", such as "" from a missing key, leaves
		// rel0 as it was.
		if ("0".equals(one_yuan)) {
			rel0.setVisibility(View.GONE);
		} else if ("2".equals(one_yuan)) {
			rel0.setVisibility(View.VISIBLE);
			tv_yiyuan.setText("有一笔金额正在提现中");
			relayou_yi.setBackgroundResource(R.drawable.jindutiao2);
			btn_yiyuan.setClickable(false);
		} else if ("1".equals(one_yuan)) {
			rel0.setVisibility(View.VISIBLE);
			tv_yiyuan.setText("0/" + "1");
			relayou_yi.setBackgroundResource(R.drawable.jindutiao1);
			btn_yiyuan.setClickable(true);
		}
		// Only indexes 0 to 3 have rows. Further tiers are ignored, and rows for absent indexes
		// keep their earlier visibility and labels.
		for (int i = 0; i < jinelist.size(); i++) {
			String is_show = jinelist.get(i).getIs_show();
			if (i == 0) {
				if ("1".equals(is_show)) {
					rel1.setVisibility(View.VISIBLE);
					tv_jiner1.setText("财神道" + jinelist.get(i).getprice() + "元现金提现");
					tv_jiner11.setText(jinelist.get(i).getprice() + "元");
				} else {
					rel1.setVisibility(View.GONE);
				}
			} else if (i == 1) {
				if ("1".equals(is_show)) {
					rel2.setVisibility(View.VISIBLE);
					tv_jiner2.setText("财神道" + jinelist.get(i).getprice() + "元现金提现");
					tv_jiner12.setText(jinelist.get(i).getprice() + "元");
				} else {
					rel2.setVisibility(View.GONE);
				}

			} else if (i == 2) {
				if ("1".equals(is_show)) {
					rel3.setVisibility(View.VISIBLE);
					tv_jiner3.setText("财神道" + jinelist.get(i).getprice() + "元现金提现");
					tv_jiner13.setText(jinelist.get(i).getprice() + "元");
				} else {
					rel3.setVisibility(View.GONE);
				}

			} else if (i == 3) {
				if ("1".equals(is_show)) {
					rel4.setVisibility(View.VISIBLE);
					tv_jiner4.setText("财神道" + jinelist.get(i).getprice() + "元现金提现");
					tv_jiner14.setText(jinelist.get(i).getprice() + "元");
				} else {
					rel4.setVisibility(View.GONE);
				}

			}

		}

	}

	/**
	 * 余额充足和不足时的处理
	 */
	public void yuer_sufficient() {
		// Strips thousands commas before parsing, e.g. "1,234.5" becomes "1234.5".
		if (money.contains(",")) {
			money = money.replace(",", "");
		}
		// All four rows start enabled and are then switched off below by balance and by limit. The
		// later steps override the earlier ones.
		relayou_shi.setBackgroundResource(R.drawable.jindutiao1);
		relayou_ershi.setBackgroundResource(R.drawable.jindutiao1);
		relayou_sanshi.setBackgroundResource(R.drawable.jindutiao1);
		relayou_wushi.setBackgroundResource(R.drawable.jindutiao1);
		btn_shi.setClickable(true);
		btn_ershi.setClickable(true);
		btn_sanshi.setClickable(true);
		btn_wushi.setClickable(true);
		// Needs at least four tiers with numeric price, getOld and getLimit values. An empty
		// balance counts as 0.
		float floatmoney = TextUtils.isEmpty(money) ? 0 : Float.parseFloat(money);
		float selectmoney = Float.parseFloat(jinelist.get(0).getprice());
		float selectmoney2 = Float.parseFloat(jinelist.get(1).getprice());
		float selectmoney3 = Float.parseFloat(jinelist.get(2).getprice());
		float selectmoney5 = Float.parseFloat(jinelist.get(3).getprice());
		float valueOf1 = Float.valueOf(jinelist.get(0).getOld());
		float valueOf12 = Float.valueOf(jinelist.get(0).getLimit());
		float valueOf2 = Float.valueOf(jinelist.get(1).getOld());
		float valueOf22 = Float.valueOf(jinelist.get(1).getLimit());
		float valueOf3 = Float.valueOf(jinelist.get(2).getOld());
		float valueOf32 = Float.valueOf(jinelist.get(2).getLimit());
		float valueOf5 = Float.valueOf(jinelist.get(3).getOld());
		float valueOf52 = Float.valueOf(jinelist.get(3).getLimit());
		// A limit of 0 means no cap: the bar stays at 0 and the label shows "∞". Otherwise
		// progress is getOld/limit×100, truncated, e.g. 2 of 5 gives 40.
		if (valueOf12 == 0) {
			progressBar_shi.setProgress(0);
		} else {
			progressBar_shi.setProgress((int) (valueOf1 / valueOf12 * 100));
		}
		if (valueOf22 == 0) {
			progressBar_ershi.setProgress(0);
		} else {
			progressBar_ershi.setProgress((int) (valueOf2 / valueOf22 * 100));
		}
		if (valueOf32 == 0) {
			progressBar_sanshi.setProgress(0);
		} else {
			progressBar_sanshi.setProgress((int) (valueOf3 / valueOf32 * 100));
		}
		if (valueOf52 == 0) {
			progressBar_wushi.setProgress(0);
		} else {
			progressBar_wushi.setProgress((int) (valueOf5 / valueOf52 * 100));
		}
		// The one-yuan row is enabled only when the balance is at least 1.
		if (floatmoney >= 1) {
			relayou_yi.setBackgroundResource(R.drawable.jindutiao1);
			tv_yiyuan.setText("0/" + "1");
			btn_yiyuan.setClickable(true);
		} else {
			relayou_yi.setBackgroundResource(R.drawable.jindutiao2);
			tv_yiyuan.setText("可提现余额不足");
			btn_yiyuan.setClickable(false);
		}
		// The cascade compares the balance with tier 3's price, then tier 2, tier 1 and tier 0,
		// treating the prices as ascending. Each level greys every tier above it. With prices 10,
		// 20, 30, 50 and a balance of 25, the balance fails 50 and 30 and passes 20, so tiers 0
		// and 1 show their counts and tiers 2 and 3 show the insufficient text.
		if (floatmoney >= selectmoney5) {
			if (valueOf12 == 0) {
				tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + "∞");
			} else {
				tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + jinelist.get(0).getLimit());
			}
			if (valueOf22 == 0) {
				tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + "∞");
			} else {
				tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + jinelist.get(1).getLimit());
			}
			if (valueOf32 == 0) {
				tv_sanshiyuan.setText(jinelist.get(2).getOld() + "/" + "∞");
			} else {
				tv_sanshiyuan.setText(jinelist.get(2).getOld() + "/" + jinelist.get(2).getLimit());
			}
			if (valueOf52 == 0) {
				tv_wushiyuan.setText(jinelist.get(3).getOld() + "/" + "∞");
			} else {
				tv_wushiyuan.setText(jinelist.get(3).getOld() + "/" + jinelist.get(3).getLimit());
			}

		} else {
			if (floatmoney >= selectmoney3) {
				if (valueOf12 == 0) {
					tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + "∞");
				} else {
					tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + jinelist.get(0).getLimit());
				}
				if (valueOf22 == 0) {
					tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + "∞");
				} else {
					tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + jinelist.get(1).getLimit());
				}
				if (valueOf32 == 0) {
					tv_sanshiyuan.setText(jinelist.get(2).getOld() + "/" + "∞");
				} else {
					tv_sanshiyuan.setText(jinelist.get(2).getOld() + "/" + jinelist.get(2).getLimit());
				}
			} else {
				if (floatmoney >= selectmoney2) {
					if (valueOf12 == 0) {
						tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + "∞");
					} else {
						tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + jinelist.get(0).getLimit());
					}
					if (valueOf22 == 0) {
						tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + "∞");
					} else {
						tv_ershiyuan.setText(jinelist.get(1).getOld() + "/" + jinelist.get(1).getLimit());
					}
				} else {
					if (floatmoney >= selectmoney) {
						if (valueOf12 == 0) {
							tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + "∞");
						} else {
							tv_shiyuan.setText(jinelist.get(0).getOld() + "/" + jinelist.get(0).getLimit());
						}
					} else {
						// The balance is below the lowest price, so all four tiers are greyed.
						tv_shiyuan.setText("可提现余额不足");
						tv_ershiyuan.setText("可提现余额不足");
						tv_sanshiyuan.setText("可提现余额不足");
						tv_wushiyuan.setText("可提现余额不足");
						relayou_shi.setBackgroundResource(R.drawable.jindutiao2);
						relayou_ershi.setBackgroundResource(R.drawable.jindutiao2);
						relayou_sanshi.setBackgroundResource(R.drawable.jindutiao2);
						relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
						btn_shi.setClickable(false);
						btn_ershi.setClickable(false);
						btn_sanshi.setClickable(false);
						btn_wushi.setClickable(false);
					}
					tv_ershiyuan.setText("可提现余额不足");
					tv_sanshiyuan.setText("可提现余额不足");
					tv_wushiyuan.setText("可提现余额不足");
					relayou_ershi.setBackgroundResource(R.drawable.jindutiao2);
					relayou_sanshi.setBackgroundResource(R.drawable.jindutiao2);
					relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
					btn_ershi.setClickable(false);
					btn_sanshi.setClickable(false);
					btn_wushi.setClickable(false);
				}
				tv_sanshiyuan.setText("可提现余额不足");
				tv_wushiyuan.setText("可提现余额不足");
				relayou_sanshi.setBackgroundResource(R.drawable.jindutiao2);
				relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
				btn_sanshi.setClickable(false);
				btn_wushi.setClickable(false);
			}
			tv_wushiyuan.setText("可提现余额不足");
			relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
			btn_wushi.setClickable(false);
		}
		// 已达到提现次数上限的金额不可再点击
		if (valueOf12 == 0) {
		} else {
			// Runs after the balance checks, so a capped tier whose count reaches its limit is
			// disabled even when affordable. For example, 3 of limit 3 gives 100 and shows "3/3".
			int i = (int) (valueOf1 / valueOf12 * 100);
			if (i >= 100) {
				relayou_shi.setBackgroundResource(R.drawable.jindutiao2);
				btn_shi.setClickable(false);
				tv_shiyuan.setText(jinelist.get(0).getLimit() + "/" + jinelist.get(0).getLimit());
			}
		}
		if (valueOf22 == 0) {
		} else {
			int i = (int) (valueOf2 / valueOf22 * 100);
			if (i >= 100) {
				relayou_ershi.setBackgroundResource(R.drawable.jindutiao2);
				btn_ershi.setClickable(false);
				tv_ershiyuan.setText(jinelist.get(1).getLimit() + "/" + jinelist.get(1).getLimit());
			}

		}
		if (valueOf32 == 0) {
		} else {
			int i = (int) (valueOf3 / valueOf32 * 100);
			if (i >= 100) {
				relayou_sanshi.setBackgroundResource(R.drawable.jindutiao2);
				btn_sanshi.setClickable(false);
				tv_sanshiyuan.setText(jinelist.get(2).getLimit() + "/" + jinelist.get(2).getLimit());
			}

		}
		if (valueOf52 == 0) {
		} else {
			int i = (int) (valueOf5 / valueOf52 * 100);
			if (i >= 100) {
				relayou_wushi.setBackgroundResource(R.drawable.jindutiao2);
				btn_wushi.setClickable(false);
				tv_wushiyuan.setText(jinelist.get(3).getLimit() + "/" + jinelist.get(3).getLimit());
			}

		}

	}

	/**
	 * 获取界面对象
	 * */
	public void initUI() {
		// Binds every view the handler and the two tier methods update, and routes all clicks to
		// onClick.
		tv_bang = (TextView) findViewById(R.id.textView3);
		findViewById(R.id.btn_binding).setOnClickListener(this);
		goBang = (RelativeLayout) findViewById(R.id.go_bang);
		// 百分比
		relayou_yi = (RelativeLayout) findViewById(R.id.relayou_yi);
		relayou_shi = (RelativeLayout) findViewById(R.id.relayou_shi);
		relayou_ershi = (RelativeLayout) findViewById(R.id.relayou_ershi);
		relayou_sanshi = (RelativeLayout) findViewById(R.id.relayou_sanshi);
		relayou_wushi = (RelativeLayout) findViewById(R.id.relayou_wushi);

		rel0 = (RelativeLayout) findViewById(R.id.rel0);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		rel3 = (RelativeLayout) findViewById(R.id.rel3);
		rel4 = (RelativeLayout) findViewById(R.id.rel4);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_jiner1 = (TextView) findViewById(R.id.tv_jiner1);
		tv_jiner2 = (TextView) findViewById(R.id.tv_jiner2);
		tv_jiner3 = (TextView) findViewById(R.id.tv_jiner3);
		tv_jiner4 = (TextView) findViewById(R.id.tv_jiner4);

		tv_jiner11 = (TextView) findViewById(R.id.tv_jiner11);
		tv_jiner12 = (TextView) findViewById(R.id.tv_jiner12);
		tv_jiner13 = (TextView) findViewById(R.id.tv_jiner13);
		tv_jiner14 = (TextView) findViewById(R.id.tv_jiner14);

		tv_yiyuan = (TextView) findViewById(R.id.tv_yiyuan);
		tv_shiyuan = (TextView) findViewById(R.id.tv_shiyuan);
		tv_ershiyuan = (TextView) findViewById(R.id.tv_ershiyuan);
		tv_sanshiyuan = (TextView) findViewById(R.id.tv_sanshiyuan);
		tv_wushiyuan = (TextView) findViewById(R.id.tv_wushiyuan);

		progressBar_shi = (ProgressBar) findViewById(R.id.progressBar_shi);
		progressBar_ershi = (ProgressBar) findViewById(R.id.progressBar_ershi);
		progressBar_sanshi = (ProgressBar) findViewById(R.id.progressBar_sanshi);
		progressBar_wushi = (ProgressBar) findViewById(R.id.progressBar_wushi);

		findViewById(R.id.img_guanggao).setOnClickListener(this);
		btn_shi = (Button) findViewById(R.id.btn_shi);
		btn_ershi = (Button) findViewById(R.id.btn_ershi);
		btn_sanshi = (Button) findViewById(R.id.btn_sanshi);
		btn_wushi = (Button) findViewById(R.id.btn_wushi);
		btn_yiyuan = (Button) findViewById(R.id.btn_yiyuan);
		btn_yiyuan.setOnClickListener(this);
		btn_shi.setOnClickListener(this);
		btn_ershi.setOnClickListener(this);
		btn_sanshi.setOnClickListener(this);
		btn_wushi.setOnClickListener(this);
		// The four tier buttons stay unclickable until yuer_sufficient enables them, so they
		// cannot be pressed before jinelist exists.
		btn_shi.setClickable(false);
		btn_ershi.setClickable(false);
		btn_sanshi.setClickable(false);
		btn_wushi.setClickable(false);
	}

	/**
	 * 金额列表
	 * */
	public void initSumData(boolean isrefresh) {
		// With true, it appends "￥10" to "￥50" (i×10 for i from 1 to 5) and shows the loading
		// dialog. With false, as from the wallet-binding result, it does nothing.
		if (isrefresh) {
			for (int i = 1; i < 6; i++) {
				String s = new String();
				s = String.valueOf(i * 10);
				sumList.add("￥" + s);
			}
			loadingDialog.show();
			// Offline, the dialog is dismissed right away; online, it is dismissed by the
			// IFbindPhone(true) reply.
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(getApplicationContext(), "没有网络");
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * 初始化提现默认数据
	 */
	public void DefaultPayWay() {
		// Clears and rebuilds three entries: the bank card (selected, id "1"), the WeChat wallet
		// (id "2") and a third with no payment id.
		paymentsList.clear();
		for (int i = 0; i < 3; i++) {
			AccountsPaymentsInfo paymentsInfo = new AccountsPaymentsInfo();
			if (i == 0) {
				paymentsInfo.setType("银行卡");
				paymentsInfo.setAccount("未关联");
				paymentsInfo.setSelect(true);
				paymentsInfo.setPayment_id("1");
			} else if (i == 1) {
				paymentsInfo.setAccount("未关联");
				paymentsInfo.setSelect(false);
				paymentsInfo.setType("微信钱包");
				paymentsInfo.setPayment_id("2");
			} else if (i == 2) {
				paymentsInfo.setAccount("即将开通");
				paymentsInfo.setSelect(false);
				paymentsInfo.setType("支付宝");
			}
			paymentsList.add(paymentsInfo);
		}
	}

	/**
	 * 初始化标题栏
	 * */
	public void initBar() {

		// Copies the stored device id into the static Constant.SMI, which every request in this
		// class sends as device_id. This is why initBar runs first in onCreate.
		SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
		String device_id = spsmi.getString(Constant.DEVICID, Constant.SMI);
		Constant.SMI = device_id;
		((TextView) findViewById(R.id.tv_title)).setText("提现");
		ImageView ivBack = (ImageView) findViewById(R.id.title_imag_back);
		ivBack.setOnClickListener(this);
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setText("提现进度");
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(this);
	}

	/**
	 * Back returns result 2 before finishing. The tier buttons pass their tier's price to tixian,
	 * and the one-yuan button passes "1".
	 */
	@Override
	public void onClick(View _v) {
		switch (_v.getId()) {
		case R.id.title_imag_back:
			setResult(2, new Intent());
			AccountsWithdrawalsActivity.this.finish();
			break;
		case R.id.btn_more:
			startActivity(new Intent(AccountsWithdrawalsActivity.this, AccountsWithdrawalsProgressActivity.class));
			break;
		// An unbound phone goes to phone binding first. Once the phone is bound, the wallet page
		// opens only when the wallet status is "1".
		case R.id.btn_binding:
			if (!isbind) {
				Intent mintent = new Intent(AccountsWithdrawalsActivity.this, MobileApproveActivity.class);
				mintent.putExtra("type", "2");
				startActivityForResult(mintent, BANGDINGDIANHUA);
			} else {
				if ("1".equals(weixinWalletStatus)) {
					startActivity(new Intent(AccountsWithdrawalsActivity.this, WeixinWalletContantActivity.class));
				}
			}

			break;
		// Closes this screen and switches MainActivity to tab 1.
		case R.id.img_guanggao:
			finish();
			MainActivity.settabIndicator(1);
			break;
		case R.id.btn_yiyuan:
			tixian("1");
			break;
		case R.id.btn_shi:
			tixian(jinelist.get(0).getprice());
			break;
		case R.id.btn_ershi:
			tixian(jinelist.get(1).getprice());
			break;
		case R.id.btn_sanshi:
			tixian(jinelist.get(2).getprice());
			break;
		case R.id.btn_wushi:
			tixian(jinelist.get(3).getprice());
			break;
		default:
			break;
		}
	}

	/**
	 * 点击提现
	 */
	public void tixian(String tixian_money) {
		// Stores the amount for the later password screen, then checks in order: the withdrawal
		// state, the phone binding, the balance, the payment way and the wallet state. Only a
		// passing wallet check reaches StartacTivity.
		this.Tixian_money = tixian_money;
		SharedPreferences preferences1 = getSharedPreferences(Constant.PERSONAL, MODE_PRIVATE);
		boolean ifweixin = preferences1.getBoolean(Constant.IFWEIXINQIANBAO, false);
		// A state other than "0" or "1", including null before WhetherWithdrawals replies, leaves
		// the click without effect.
		if ("0".equalsIgnoreCase(datawithdrawal)) {
			Toast.makeText(AccountsWithdrawalsActivity.this, info, Toast.LENGTH_SHORT).show();
		} else if ("1".equalsIgnoreCase(datawithdrawal)) {

			if (!isbind) {
				bangtelphoto.show();
			} else {
				// 检测余额
				Log.e("money2", "" + money);
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(AccountsWithdrawalsActivity.this, "余额不足", Toast.LENGTH_SHORT)
							.show();
					yuer_sufficient();
				} else {
					if (money.contains(",")) {
						money = money.replace(",", "");
					}
					// The balance and the amount are compared as floats, e.g. a balance of "25.5"
					// against "20" passes.
					float floatmoney = Float.parseFloat(money);
					float selectmoney;
					// An empty amount falls back to selectMoney without its currency sign.
					if ("".equals(tixian_money)) {
						selectmoney = Float.parseFloat(selectMoney.substring(1));
					} else {
						selectmoney = Float.parseFloat(tixian_money);
					}
					if (floatmoney >= selectmoney) {

						// 当点击选中微信钱包时
						if ("2".equalsIgnoreCase(bankpayment_id)) {

							// 第一步检测是否关联微信钱包
							if ("0".equalsIgnoreCase(weixinWalletStatus)) {
								Log.e("ifweixin =====", "" + ifweixin);
								// The flag comes from message 2's saved wallet status. Without it,
								// the user is sent to CertificationActivity and this screen
								// closes.
								if(ifweixin){
									StartacTivity();
								}else{
										Intent intent1=new Intent(AccountsWithdrawalsActivity.this, CertificationActivity.class);
										startActivity(intent1);
										finish();
								}

							} else {
								// 微信钱包未绑定
								Toast.makeText(AccountsWithdrawalsActivity.this, "您还未绑定微信",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(AccountsWithdrawalsActivity.this,
										WeixinWalletContantActivity.class);
								startActivity(intent);
							}
						} else if ("1".equalsIgnoreCase(bankpayment_id)) {
							// 是银行卡
							StartacTivity();
						}
					} else {
						// 余额不足
						Toast.makeText(AccountsWithdrawalsActivity.this, "余额不足",
								Toast.LENGTH_SHORT).show();
						yuer_sufficient();
					}
				}
			}
		}
	}

	/**
	 * Exchanges an authorization code at the WeChat OAuth access_token endpoint, using the app key
	 * and secret from Constant.
	 */
	public void getWeiXinInfo(String code) {
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid="
				+ Constant.WEIXINAPPKEY + "&secret=" + Constant.WEIXINAPPSECRET + "&code=" + code
				+ "&grant_type=authorization_code";
		Response.Listener<String> listener = new Response.Listener<String>() {
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String access_token = jsonObject.getString("access_token");// 网页授权接口调用凭证
					// getString throws when the reply has no openid, so an error reply is caught
					// and message 3 is not posted.
					openId = jsonObject.getString("openid");// 用户唯一标识
					Log.e("openid = ", openId);
					if (!"".equals(openId)) {
						// 判断该账户 是否 安全
						handler.sendEmptyMessage(3);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(getWeiXinOpenIdUrl, listener, null);
	}

	/**
	 * Sends the openid to isbindwx. Status "2" shows the mismatch dialog; any other status opens
	 * AccountsPasswordActivity with payment_id "2" under TIXIANPOSITION.
	 */
	private void IfbindWeixin(String openId) {
		Response.Listener<String> succeedlistener = new Response.Listener<String>() {
			public void onResponse(String arg0) {
				Log.e("判断微信账号是否一致 = ", "" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					if ("1".equals(strSucceed)) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						if (dataObject != null) {
							JSONObject jsonObject2 = dataObject.getJSONObject("body");
							String status = jsonObject2.optString("status");
							if ("2".equals(status)) {// 微信账号不相同
								new DialogForceQuit(
										AccountsWithdrawalsActivity.this,
										new DialogForceQuit.Quit() {
											@Override
											public void Quitcelence(View v) {
											}
										},
										"当前微信号与账户提现微信号不一致，请重新更换微信号后再重新进行授权认证，如仍有问题请联系客服进行修改。")
										.show();
							} else {
								Intent intent = new Intent(AccountsWithdrawalsActivity.this,
										AccountsPasswordActivity.class);
								intent.putExtra("phone", mobile);
								intent.putExtra("payment_id", "2");
								// An empty balance sends the selectMoney amount; otherwise the
								// clicked tier's amount is sent.
								if ("".equals(money)) {
									intent.putExtra("withdraw_money", selectMoney
											.substring(1));
								} else {
									intent.putExtra("withdraw_money", Tixian_money);
								}
								intent.putExtra("position", position);
								startActivityForResult(intent, TIXIANPOSITION);
							}
							String info = jsonObject2.optString("info");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);
		params.put("openid", openId);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/User/isbindwx",
				succeedlistener, params);
	}

	/**
	 * startAcTivity
	 */
	public void StartacTivity() {
		// Starts WeChat authorization only if IFsetPassword reports a password. Otherwise it shows
		// the dialog that leads to password setup.
		boolean iFsetPassword = IFsetPassword();
		if (iFsetPassword) {
			// 进行微信授权
			initOpengId();
		} else {
			// 提示设置提现密码
			dialoghintpassword.show();
		}
	}

	/**
	 * Written by the getWeiXinInfo reply and then passed to the openid check.
	 */
	public String openId;

	/**
	 * 获取微信的 OpenID
	 */
	private void initOpengId() {

		// Registers the app key and sends a SendAuth request with the snsapi_userinfo scope.
		// onResume later reads the auth response from Constant.RESP.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WEIXINAPPKEY, true);
		api.registerApp(Constant.WEIXINAPPKEY);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);

	}

	/**
	 * Dispatches on the request code: it stores the returned position, re-queries the password
	 * state, or re-queries the wallet binding. onResume runs after this and refreshes the rest.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TIXIANPOSITION) {
			if (data != null && data.getExtras() != null) {
				int positon = data.getExtras().getInt("position");
				position = positon;
			}
			Log.e("onactivityposition", "" + position);
		} else if (requestCode == SETINTMIMA) {
			JudgePassword();
		} else if (requestCode == SETINTWEIXIN) {
			IfbindWeixin();
			initSumData(false);
		}
		// Checked for any request code. It reads the "price" extra from data, shows the red-packet
		// dialog and sets Constant.ISBONUS_two to "0".
		if (resultCode == 1) {
			String price = data.getStringExtra("price");
			new Dialog_Redpacket(AccountsWithdrawalsActivity.this, "获得新手红包", price,
					new Dialog_Redpacket.OnClickListener() {

						@Override
						public void doOpen() {

						}
					}).show();
			Constant.ISBONUS_two = "0";
		}
	}

	/**
	 * Returns true only for status "0". "1", "" and anything else count as not set.
	 */
	private boolean IFsetPassword() {
		boolean z = false;
		if (passwordstatus.equalsIgnoreCase("0")) {// 已设置提现密码

			z = true;
		} else if (passwordstatus.equalsIgnoreCase("1")) {// 未设置提现密码

		}
		return z;
	}

	/**
	 * 判断是否设置提现密码
	 */
	private void JudgePassword() {
		// Updates passwordstatus without posting a message, so StartacTivity uses whichever value
		// has arrived by the time of the click. A missing status becomes "", which counts as not
		// set.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@SuppressWarnings("unused")
			@Override
			public void onResponse(String arg0) {
				Log.e("arg0", "" + arg0);
				try {
					JSONObject dataObject;
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					dataObject = jsonObject.getJSONObject("data");

					if (dataObject != null) {
						JSONObject jsonObject2 = dataObject.getJSONObject("body");
						passwordstatus = jsonObject2.optString("status");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
		String Uid = spUID.getString("uid", "");
		params.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SHEZHITIXIANPWD, listener,
				params);
	}

	/**
	 * True only when contactsuccess is "1" and the bank entry's account is no longer the unlinked
	 * placeholder.
	 */
	public boolean IFcontact() {
		if ("1".equals(contactsuccess) && !"未关联".equals(paymentsList.get(0).getAccount())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Stores the chosen amount from sumList by position, then greys every child and highlights the
	 * tapped one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		selectMoney = sumList.get(position);
		int count = parent.getCount();
		if (parent != null) {
			for (int i = 0; i < count; i++) {
				TextView btn_Sum = (TextView) parent.getChildAt(i).findViewById(R.id.btn_sum);
				btn_Sum.setBackgroundResource(R.drawable.shape_withawal_price_hui);
				btn_Sum.setTextColor(getResources().getColor(R.color.pricecolor));
			}
			TextView btn_Sum1 = (TextView) parent.getChildAt(position).findViewById(R.id.btn_sum);
			btn_Sum1.setBackgroundResource(R.drawable.button_style_likai);
			btn_Sum1.setTextColor(getResources().getColor(R.color.White));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 提现后更新余额
	 */
	public void onEvent(EventbusWithdrals withdrals) {
		// EventBus delivers EventbusWithdrals here through the onEvent method name. It subtracts
		// the withdrawn amount from the cached balance, e.g. "50" minus "10" gives "40.0".
		String selectormoney = withdrals.getSelectormoney();
		if (!TextUtils.isEmpty(selectormoney)) {
			float floatmoney = Float.parseFloat(money);
			float selectmoney = Float.parseFloat(selectormoney);
			money = floatmoney - selectmoney + "";
			Log.e("提现后的money", "" + money);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns result 2 and closes the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(2, new Intent());
			AccountsWithdrawalsActivity.this.finish();
			break;
		}
		// The call still passes on to super after finish, so the default key handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The refreshes run before super on every resume: basic info, phone and wallet binding, then
	 * the tier state.
	 */
	@Override
	protected void onResume() {
		EnterFist();
		WhetherWithdrawals();
		// 微信授权返回后获取用户信息
		if (null != Constant.RESP) {
			// Casts the stored response to SendAuth.Resp and exchanges its code for an openid,
			// which continues the flow through message 3.
			String code = ((SendAuth.Resp) Constant.RESP).code;
			getWeiXinInfo(code);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Unregisters from EventBus and removes this activity from MyApp's list, pairing with the
	 * calls in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		MyApp.getInstance().removeActivity(this);
	}

	/**
	 * Offline, it shows a toast and leaves the balance as it is. Online, it first reloads
	 * Constant.DOMAIN_NAME from preferences, so this request and those built after it use the
	 * stored domain.
	 */
	private void initBasicData() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
			String domain = spDomain.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spUID = getSharedPreferences("uid", Context.MODE_PRIVATE);
			String Uid = spUID.getString("uid", "");
			Log.e("Uid", Uid);

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("用户基本信息 =", "" + arg0);
					JSONObject body;
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(
							AccountsWithdrawalsActivity.this, arg0);
					if (dataObject != null) {
						try {
							body = dataObject.getJSONObject("body");
							// Only the balance field is updated. The tier rows reflect it the next
							// time yuer_sufficient runs.
							money = body.optString("money");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<String, String>();
			params.put("device_id", Constant.SMI);
			params.put("check_uid", Uid);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.ACCOUNTJIBENINFO, listener,
					params);
		}

	}

}
