/*
 * Handles JPush broadcasts by dispatching on the intent action. Registration, custom-message,
 * rich-push, connection-change and unknown actions are only logged. A received notification, for a
 * logged-in user with Constant.SMI set, starts a throttled server lookup through Push_Msgid that
 * ends in MainActivity.ShowDialog. An opened notification parses the extra JSON and routes on its
 * "type" field to an activity, or falls back to SplashActivity. Push_Msgid sends the request
 * through VolleyUtil and acts in its asynchronous listener; printBundle only builds the log text.
 */
package com.dratanor.myjpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.JumpWithdrawal;
import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.MyMessageActivity;
import com.dratanor.activity.SplashActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.InviteRecordActivity;
import com.dratanor.webactivity.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Time in milliseconds of the last lookup started by a received notification. It begins at 0,
	 * so the first notification this instance handles always passes the 10-second check; the
	 * throttle spans only broadcasts delivered to the same instance.
	 */
	private long mLastTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras carry the JPush keys read by every branch below and by printBundle.
		Bundle bundle = intent.getExtras();

		// The user counts as logged in if either the "WeiXin" login flag or the "PhoneLogin" flag
		// is true.
		SharedPreferences sp = context.getSharedPreferences("WeiXin", 0);
		boolean isLogin = sp.getBoolean("login", false);

		SharedPreferences sp2 = context.getSharedPreferences("PhoneLogin", 0);
		boolean phonelogin = sp2.getBoolean("phonelogin", false);

		// Defaults to true, so opened notifications are routed unless a false value has been
		// saved.
		SharedPreferences sp3 = context.getSharedPreferences("isPush", 0);
		boolean isPush = sp3.getBoolean("Push", true);

		Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			if (isLogin || phonelogin) {
				if (Constant.SMI != null && !"".equals(Constant.SMI)) {
					// Example: a lookup at time T sets mLastTime to T. A notification at T+4000 is
					// skipped, and one at T+10000 starts a new lookup.
					if (System.currentTimeMillis() - mLastTime >= 10000) {
						mLastTime = System.currentTimeMillis();
						Push_Msgid(context, bundle, 1);
					}
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			Log.e("接收到的数据：", bundle + "");
			try {
				// A missing extra defaults to "{}", which makes type "" so that none of the type
				// branches match.
				JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));
				Log.e("接收到的自定义数据：", jsonObject + "");
				Log.e("用户是否已经登录：", isLogin + "" + phonelogin + isPush);
				if (isPush) {
					String type = jsonObject.optString("type");
					Log.e("接收到的自定义数据参数type：", type + "");
					// && binds tighter than ||, so this reads as (logged in by neither means) or
					// (SMI empty). Either case opens SplashActivity instead of the target screen.
					if (!isLogin && !phonelogin || (Constant.SMI == null || "".equals(Constant.SMI))) {
						Intent Login_intent = new Intent(context, SplashActivity.class);
						Login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(Login_intent);
					} else {
						// For these four types a broadcast with action "action" is sent before the
						// type-specific navigation below.
						if (type.equals("message_url") || type.equals("authname") || type.equals("withdraw")
								|| type.equals("signin")) {
							Intent intent1 = new Intent();
							intent1.setAction("action");
							context.sendBroadcast(intent1);
						}
						// Mode 0: the screen opens later in the response listener, and only if the
						// server returns a non-empty Html5Url.
						if (type.equals("article")) {// 文章详情
							Push_Msgid(context, bundle, 0);
						} else if (type.equals("url_push")) {// 普通url
							// Starts the server request but does not wait for it; the page below
							// opens straight from the pushed url.
							Push_Msgid(context, bundle, 0);
							String url = jsonObject.optString("url");
							String title = jsonObject.optString("title");
							Log.e(" url数据：", url + "");
							if (!TextUtils.isEmpty(url)) {
								Intent myintent = new Intent(context, AgreementWebviewtActivity.class);
								myintent.setFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								// The web page gets the pushed link and title. Its share fields
								// are blank and the "slide_share" flag is "0".
								myintent.putExtra("Banner", "Banner");
								myintent.putExtra("slide_link", url);
								myintent.putExtra("slide_name", title);
								myintent.putExtra("slide_share_pi", "");
								myintent.putExtra("slide_share_title", "");
								myintent.putExtra("slide_share", "0");
								context.startActivity(myintent);
							}
						} else if (type.equals("jianyi")) {// 建议
							Intent myintent = new Intent(context, MyMessageActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							// Both "jianyi" and "notice" open MyMessageActivity, told apart only
							// by this extra: "Push" here, "Push2" for notices.
							myintent.putExtra("Push", "Push");
							context.startActivity(myintent);
						} else if (type.equals("notice")) {// 公告
							Intent myintent = new Intent(context, MyMessageActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							myintent.putExtra("Push", "Push2");
							context.startActivity(myintent);
						} else if (type.equals("sub")) {
							Intent myintent = new Intent(context, InviteRecordActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myintent);
						} else if (type.equals("signin")) {// 签到
							Intent myintent = new Intent(context, MainActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myintent);
							// The static tab call runs after startActivity; it does not go through
							// the intent.
							MainActivity.settabIndicator(3);
						} else if (type.equals("withdraw")) {
							// Uses the static MainActivity.mainActivity reference rather than the
							// receiver's context.
							JumpWithdrawal.NewLimitWithdraw(MainActivity.mainActivity);
						} else if (type.equals("authname")) {// 认证
							Intent myintent = new Intent(context, CertificationActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myintent);
						} else if (type.equals("message_url")) {// html
							Intent myintent = new Intent(context, AgreementWebviewtActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							String url = jsonObject.optString("url");
							String title = jsonObject.optString("title");
							myintent.putExtra("type", "url_Open");
							myintent.putExtra("title", title);
							// Appends the device id as a query parameter, so the pushed url is
							// expected to contain "?" already. For example, "page?id=5" becomes
							// "page?id=5&app=" followed by Constant.SMI.
							myintent.putExtra("url", url + "&app=" + Constant.SMI);
							context.startActivity(myintent);
						}
					}
				} else {
					// With push disabled, every opened notification just opens SplashActivity.
					Intent Login_intent = new Intent(context, SplashActivity.class);
					Login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Login_intent);
				}

			} catch (JSONException e) {
				// If the extra is not valid JSON, nothing is started.
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty extra adds no line at all.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.e(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Expands the JSON extra into one line per field. For example,
						// {"type":"article","id":"7"} gives "[type - article]" and "[id - 7]"
						// lines, both under the EXTRA key.
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Invalid JSON is logged, and no lines are added for this key.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}


	/**通过msg_id来接口请求文章的详情数据
	 * 
	 */
	private void Push_Msgid(final Context context, Bundle bundle, final int type) {
		String msg_id = bundle.getString("cn.jpush.android.MSG_ID");
		try {
			// If the extra does not parse, the exception is caught below and no request is sent.
			JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
			String id = jsonObject.optString("id");
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("data:", arg0 + "");
					// When isSucceedObject returns null, the response is ignored.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(context, arg0);
					if (dataObject != null) {
						try {
							// getJSONObject throws if "body" is missing, and the catch below stops
							// the handling.
							JSONObject jsonObject = dataObject.getJSONObject("body");
							if (jsonObject != null) {
								String mTitle = jsonObject.optString("title");
								String mContent = jsonObject.optString("content");
								String mHtmlUrl = jsonObject.optString("Html5Url");
								String mT_img = jsonObject.optString("t_img");
								String mShareNum = jsonObject.optString("share");
								String mShareHtmlUrl = jsonObject.optString("share_url");
								String mImagUrl = jsonObject.optString("cover_img");
								String mPriceUnit = jsonObject.optString("price");
								String mArticleID = jsonObject.optString("doc_id");
								String ID = jsonObject.optString("id");
								String mType = jsonObject.optString("type");
								// Fields absent from the body come through optString as empty
								// strings, not null.
								if (type == 1) {
									MainActivity mainActivity = MainActivity.mainActivity;
									MainActivity.ShowDialog(mTitle, mContent, mHtmlUrl, mT_img, mShareNum,
											mShareHtmlUrl, mImagUrl, mPriceUnit, mArticleID, ID, mType);
								} else {
									Log.e("文章详情页url数据：", mHtmlUrl + "");
									// With an empty Html5Url, mode 0 opens nothing.
									if (!TextUtils.isEmpty(mHtmlUrl)) {
										Intent myintent = new Intent(context, WebViewActivity.class);
										myintent.setFlags(
												Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										myintent.putExtra("title", mTitle);
										myintent.putExtra("content", mContent);
										myintent.putExtra("htmlUrl", mHtmlUrl);
										myintent.putExtra("t_img", mT_img);
										myintent.putExtra("shareNum", mShareNum);
										myintent.putExtra("shareHtmlUrl", mShareHtmlUrl);
										myintent.putExtra("imagUrl", mImagUrl);
										myintent.putExtra("priceUnit", mPriceUnit);
										myintent.putExtra("articleID", mArticleID);
										myintent.putExtra("ID", ID);
										myintent.putExtra("type", mType);
										context.startActivity(myintent);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// The request sends the device id, the "id" from the push extra, and the JPush message
			// id.
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("id", id);
			map.put("msg_id", msg_id);
			if (type == 1) {
				map.put("type", "1");
			}
			// The endpoint is the concatenation of Constant.DOMAIN_NAME and Constant.PUSH_MSG_ID;
			// the response goes to the listener above.
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.PUSH_MSG_ID, listener, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
