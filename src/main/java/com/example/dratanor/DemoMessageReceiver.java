/*
 * Handles Xiaomi push callbacks. Each callback formats a localized log line and posts it as a
 * Message to MyApp's handler, and all except onReceiveRegisterResult also prepend it, timestamped,
 * to MainActivity.logList. Command and register results store the registration id in the static
 * mRegId, along with the latest alias, account, topic or accept times. A clicked notification is
 * parsed as JSON and, depending on saved login and push preferences and its "type" field, opens
 * the matching screen. The "article" and "url_push" types first go through Push_Msgid, which sends
 * mRegId to the server and opens the article page from the reply.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.lornenex.R;
import com.dratanor.activity.AccountsWithdrawalsActivity;
import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.MyMessageActivity;
import com.dratanor.activity.SplashActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.InviteRecordActivity;
import com.dratanor.webactivity.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushMessageReceiver 是个抽象类，该类继承了 BroadcastReceiver。<br/>
 * 需要将自定义的 DemoMessageReceiver 注册在 AndroidManifest.xml 文件中:
 * 
 * <pre>
 * {@code
 *  <receiver
 *      android:name="com.xiaomi.mipushdemo.DemoMessageReceiver"
 *      android:exported="true">
 *      <intent-filter>
 *          <action android:name="com.xiaomi.mipush.RECEIVE_MESSAGE" />
 *      </intent-filter>
 *      <intent-filter>
 *          <action android:name="com.xiaomi.mipush.MESSAGE_ARRIVED" />
 *      </intent-filter>
 *      <intent-filter>
 *          <action android:name="com.xiaomi.mipush.ERROR" />
 *      </intent-filter>
 *  </receiver>
 * }
 * </pre>
 */
public class DemoMessageReceiver extends PushMessageReceiver {
	/**
	 * Static, so the id stored by a register result stays visible to later callbacks and to
	 * Push_Msgid whichever receiver instance handles them; it stays null until a register command
	 * succeeds.
	 */
	public static String mRegId;
	/**
	 * Last topic seen, set from incoming messages or from topic command results.
	 */
	private String mTopic;
	private String mAlias;
	private String mAccount;
	/**
	 * Set together with mEndTime from the two arguments of a successful accept-time result.
	 */
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.v("com.lornenex", "onReceivePassThroughMessage is called. " + message.toString());
		String log = context.getString(R.string.recv_passthrough_message, message.getContent());
		MainActivity.logList.add(0, getSimpleDate() + " " + log);
		// A topic, when present, wins over the alias; the alias is recorded only for messages
		// without a topic.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		// Message.obtain takes a pooled Message; the handler receives the log text in obj.
		Message msg = Message.obtain();
		msg.obj = log;
		// 消息透传，不会接入通知栏
		MyApp.getHandler().sendMessage(msg);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.v("com.lornenex", "onNotificationMessageClicked is called. " + message.toString());
		String log = context.getString(R.string.click_notification_message, message.getContent());
		MainActivity.logList.add(0, getSimpleDate() + " " + log);
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		Message msg = Message.obtain();
		// When the click did not come from a shown notification, obj stays null, yet the Message
		// is still sent, so the handler gets a null obj.
		if (message.isNotified()) {
			msg.obj = log;
		}
		MyApp.getHandler().sendMessage(msg);
		Log.e("小米推送 Extra ======", "" + message.getExtra());
		Log.e("小米推送 MessageId ======", "" + message.getMessageId());
		Log.e("小米推送 Content======", "" + message.getContent());

		try {
			// Login flags default to false and Push to true when the preference files hold no
			// value, so a fresh install with no login is sent to SplashActivity.
			SharedPreferences sp = context.getSharedPreferences("WeiXin", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			SharedPreferences sp2 = context.getSharedPreferences("PhoneLogin", Context.MODE_PRIVATE);
			boolean phonelogin = sp2.getBoolean("phonelogin", false);
			SharedPreferences sp3 = context.getSharedPreferences("isPush", Context.MODE_PRIVATE);
			boolean isPush = sp3.getBoolean("Push", true);
			// Parsed before any preference check: content that is not a JSON object throws
			// JSONException, the catch below only prints it, and no screen opens, not even the
			// splash screen.
			JSONObject jsonObject = new JSONObject(message.getContent());

			if (isPush) {
				// optString returns an empty string for a missing key, so type is never null; a
				// logged-in user clicking a message without a type matches no branch and nothing
				// opens.
				String type = jsonObject.optString("type");
				Log.e("接收到的自定义数据参数type：", type + "");

				// Without either login flag the user goes to SplashActivity whatever the type;
				// every start in this method uses FLAG_ACTIVITY_NEW_TASK because the context here
				// is not an Activity.
				if (!isLogin && !phonelogin) {
					Intent Login_intent = new Intent(context, SplashActivity.class);
					Login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Login_intent);
				} else {
					// These four types also send a broadcast with the action string "action"
					// before their screen opens, so any receiver registered for that action hears
					// of them.
					if (type.equals("message_url") || type.equals("authname") || type.equals("withdraw") || type.equals("signin")) {
						Intent intent1 = new Intent();
						intent1.setAction("action");
						context.sendBroadcast(intent1);
					}

					// Nothing opens here directly; Push_Msgid starts WebViewActivity later, and
					// only if the server reply carries a non-empty Html5Url.
					if (type.equals("article")) {
						String id = jsonObject.optString("id");
						Push_Msgid(context, id);

					} else if (type.equals("url_push")) {
						String id = jsonObject.optString("id");
						Push_Msgid(context, id);
						// 点击弹出新页面
						String url = jsonObject.optString("url");
						String title = jsonObject.optString("title");
						Log.e(" url数据：", url + "");
						// This page opens at once, independent of the Push_Msgid reply, so both
						// this page and the article page can start for a single click.
						if (!TextUtils.isEmpty(url)) {
							Intent myintent = new Intent(context, AgreementWebviewtActivity.class);
							myintent.setFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							myintent.putExtra("Banner", "Banner");
							myintent.putExtra("slide_link", url);
							myintent.putExtra("slide_name", title);
							myintent.putExtra("slide_share_pi", "");
							myintent.putExtra("slide_share_title", "");
							myintent.putExtra("slide_share", "0");
							context.startActivity(myintent);
						}
					} else if (type.equals("jianyi")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, MyMessageActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						myintent.putExtra("Push", "Push");
						context.startActivity(myintent);
					} else if (type.equals("notice")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, MyMessageActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						myintent.putExtra("Push", "Push2");
						context.startActivity(myintent);
					} else if (type.equals("sub")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, InviteRecordActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myintent);
					} else if (type.equals("signin")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, MainActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myintent);
						// Tab index 3 is set by a static call right after startActivity, which
						// only queues the launch.
						MainActivity.settabIndicator(3);
					} else if (type.equals("withdraw")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, AccountsWithdrawalsActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						// The amount is passed on as the raw string, "" when the key is absent.
						String money = jsonObject.optString("money");
						myintent.putExtra("money", money);
						context.startActivity(myintent);
					} else if (type.equals("authname")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, CertificationActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myintent);
					} else if (type.equals("message_url")) {
						// 点击弹出新页面
						Intent myintent = new Intent(context, AgreementWebviewtActivity.class);
						myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						String url = jsonObject.optString("url");
						String title = jsonObject.optString("title");
						myintent.putExtra("type", "url_Open");
						myintent.putExtra("title", title);
						// Appends with "&", so the url is expected to carry a query already:
						// "p?a=1" becomes "p?a=1&app=" followed by Constant.SMI.
						myintent.putExtra("url", url + "&app=" + Constant.SMI);
						context.startActivity(myintent);
					}
				}
			} else {
				// With push turned off in preferences, every click, whatever its type, only opens
				// SplashActivity.
				Intent Login_intent = new Intent(context, SplashActivity.class);
				Login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Login_intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// Arrival only logs and notifies the handler; navigation happens solely in
		// onNotificationMessageClicked.
		Log.v("com.lornenex", "onNotificationMessageArrived is called. " + message.toString());
		String log = context.getString(R.string.arrive_notification_message, message.getContent());
		MainActivity.logList.add(0, getSimpleDate() + " " + log);
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		Message msg = Message.obtain();
		msg.obj = log;
		// 消息已到达客户端
		MyApp.getHandler().sendMessage(msg);

		Log.e("小米 Extra ======", "" + message.getExtra());
		Log.e("小米 MessageId ======", "" + message.getMessageId());
		Log.e("小米 Content======", "" + message.getContent());

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String log;
		Log.v("com.lornenex", "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing or short argument lists give null instead of throwing; an empty list yields null
		// for both cmdArg1 and cmdArg2.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// A result code of 0 counts as success; on failure mRegId keeps its previous value.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The unset branches store the argument too, so after unset-alias mAlias holds the
				// command's first argument rather than being cleared.
				mAlias = cmdArg1;
				log = context.getString(R.string.set_alias_success, mAlias);
			} else {
				log = context.getString(R.string.set_alias_fail, message.getReason());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = context.getString(R.string.unset_alias_success, mAlias);
			} else {
				log = context.getString(R.string.unset_alias_fail, message.getReason());
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = context.getString(R.string.set_account_success, mAccount);
			} else {
				log = context.getString(R.string.set_account_fail, message.getReason());
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = context.getString(R.string.unset_account_success, mAccount);
			} else {
				log = context.getString(R.string.unset_account_fail, message.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = context.getString(R.string.subscribe_topic_success, mTopic);
			} else {
				log = context.getString(R.string.subscribe_topic_fail, message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = context.getString(R.string.unsubscribe_topic_success, mTopic);
			} else {
				log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
			} else {
				log = context.getString(R.string.set_accept_time_fail, message.getReason());
			}
		} else {
			// Commands not listed above log only the reason text from the result.
			log = message.getReason();
		}

		// Unlike onReceiveRegisterResult, this path also records the line in MainActivity.logList,
		// with four spaces after the time.
		MainActivity.logList.add(0, getSimpleDate() + "    " + log);
		Message msg = Message.obtain();
		msg.obj = log;
		MyApp.getHandler().sendMessage(msg);
	}

	/**
	 * Repeats the register branch of onCommandResult, so mRegId is set by whichever of the two
	 * callbacks reports success; any other command here only logs its reason.
	 */
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String log;
		Log.v("com.lornenex", "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else {
			log = message.getReason();
		}
		Message msg = Message.obtain();
		msg.obj = log;
		MyApp.getHandler().sendMessage(msg);

	}

	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate() {
		// Uses hh, a 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09 after the
		// month-day part; creating the formatter per call means no SimpleDateFormat instance is
		// shared between threads.
		return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
	}

	/**
	 * Reports the clicked message to the server and, on an accepted reply, opens WebViewActivity;
	 * the request is asynchronous, so the page opens only after the response arrives, and not at
	 * all if the request fails.
	 */
	private void Push_Msgid(final Context context, String id) {
		try {
			// 创建Listener
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// 获取服务器返回的Json数据
					Log.e("data:", response + "");
					// isSucceedObject yields null for a reply it does not accept, and then nothing
					// opens.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(context, response);
					if (dataObject != null) {
						try {
							// getJSONObject throws when "body" is missing or not an object, which
							// the catch below only prints.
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
								Log.e("文章详情页url数据：", mHtmlUrl + "");
								if (!TextUtils.isEmpty(mHtmlUrl)) {
									// Response keys are renamed into extras, e.g. "Html5Url"
									// becomes "htmlUrl", "cover_img" becomes "imagUrl" and
									// "doc_id" becomes "articleID"; missing keys arrive as empty
									// strings.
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
									myintent.putExtra("type",mType);
									context.startActivity(myintent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("id", id);
			// mRegId is sent as msg_id; before any successful registration it is null.
			map.put("msg_id", mRegId);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.PUSH_MSG_ID, listener, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
