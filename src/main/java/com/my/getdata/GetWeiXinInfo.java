/*
 * Runs the WeChat sign-in chain for this app. initWeiXin asks the installed WeChat app for
 * authorization. getWeiXinInfo trades the returned code for an access token and openid, and
 * getUserInfo loads the profile into mWeiXinUserInfo. The type then picks the next step: bangWX
 * binds the profile to the account whose uid is in the "uid" preferences, or WXLogin registers the
 * device and stores the returned uid, device id and server domains in Constant statics and
 * SharedPreferences. WXBDmobile and getRewardData later read those stored values back, and
 * callbacks that start activities or call finish need mContext to be an Activity.
 */
package com.my.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogBangPhong;
import com.example.dratanor.DialogMerge;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.ReadCommentUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.VolleyUtil;
import com.example.dratanor.WeiXinUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.New_BangPhoneActivity;
import com.dratanor.activity.New_LoginActivity;
import com.dratanor.activity.RSplashActivity;

import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeiXinInfo {
	/**
	 * Stays null until getUserInfo gets a reply. bangWX reads it without a check, while WXLogin's
	 * request falls back to the "WeiXin" preferences when it is null.
	 */
	public WeiXinUserInfo mWeiXinUserInfo;// 获取WeiXin用户信息
	private Context mContext;
	/**
	 * Only the value "sleep" changes behaviour: WXLogin then moves on through sleep after a 2 s
	 * delay instead of branching on the server's code.
	 */
	private String jmp = "";
	/**
	 * Created and shown by WXLogin and dismissed in its response callback; no other method uses
	 * it.
	 */
	private LoadingDialog loadingDialog;
	/** 来源类型：0、3 绑定微信，其余走微信登录 **/
	private int type = 0;

	/**
	 * Leaves type at 0, so a profile fetched through this instance goes to bangWX.
	 */
	public GetWeiXinInfo(Context context) {
		this.mContext = context;
	}

	/**
	 * type also decides, inside bangWX, which screen follows a successful bind: 2 goes to
	 * MainActivity, and 3 also finishes the current Activity.
	 */
	public GetWeiXinInfo(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	/** 微信启动登录的跳转 **/
	public GetWeiXinInfo(Context context, String jmp) {
		// type stays 0 here; jmp is read only by WXLogin.
		this.mContext = context;
		this.jmp = jmp;
	}

	/** 用户点击后查看是否装有微信客户端 **/
	public void initWeiXin() {
		// 通过WXAPIFactory工厂，获取IWXApI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.WEIXINAPPKEY, true);
		// 将应用的key注册到微信
		api.registerApp(Constant.WEIXINAPPKEY);
		// 判断是否装有微信
		if (!api.isWXAppInstalled()) {
			// Without the WeChat app no authorization request is sent, so none of the later steps
			// run.
			Toast.makeText(mContext, "你没有装微信，请先装微信", Toast.LENGTH_SHORT).show();
		} else {
			// 微信已安装，则发送消息给微信。
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope lets the token obtained later be used on the sns/userinfo
			// endpoint in getUserInfo.
			req.scope = "snsapi_userinfo";
			// A fixed state string that WeChat echoes back with the authorization result.
			req.state = "wechat_sdk_demo";
			api.sendReq(req);
		}
	}

	/**
	 * 根据微信返回的CODE，重新获取openid
	 *
	 * @param code
	 */
	public void getWeiXinInfo(String code) {
		// An OAuth authorization_code exchange: the one-time code plus the app credentials from
		// Constant return JSON carrying access_token and openid.
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + Constant.WEIXINAPPKEY + "&secret=" + Constant.WEIXINAPPSECRET
				+ "&code=" + code + "&grant_type=authorization_code";
		// getString throws when either key is missing, for example on an error reply, so the catch
		// only logs and the profile request is never made.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String access_token = jsonObject.getString("access_token");
					String openid = jsonObject.getString("openid");
					Log.e("openid", openid);
					// Both values are saved before the profile call, so they stay stored even if
					// that second request fails.
					SP_Utils.saveURL(mContext, access_token, "access_token");
					SP_Utils.saveURL(mContext, openid, "openid");
					getUserInfo(access_token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(getWeiXinOpenIdUrl, listener, null);
	}

	/** 获取微信用户信息 **/
	public void getUserInfo(String access_token, String openid) {
		String userHtml = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("获取微信用户信息 ==", response);
				// The object is replaced before parsing, so after a reply missing any of the eight
				// keys mWeiXinUserInfo is non-null but holds no values.
				mWeiXinUserInfo = new WeiXinUserInfo();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String openid = jsonObject.getString("openid");
					String nickname = jsonObject.getString("nickname");
					String sex = jsonObject.getString("sex");
					String province = jsonObject.getString("province");
					String city = jsonObject.getString("city");
					String country = jsonObject.getString("country");
					String headimgurl = jsonObject.getString("headimgurl");
					String unionid = jsonObject.getString("unionid");
					// Fields are copied only when openid is non-empty; with an empty openid
					// neither bangWX nor WXLogin runs.
					if (!(openid == null || openid.equalsIgnoreCase(""))) {
						mWeiXinUserInfo.setOpenid(openid);
						mWeiXinUserInfo.setNickname(nickname);
						mWeiXinUserInfo.setSex(sex);
						mWeiXinUserInfo.setProvince(province);
						mWeiXinUserInfo.setCity(city);
						mWeiXinUserInfo.setCountry(country);
						mWeiXinUserInfo.setHeadimgurl(headimgurl);
						mWeiXinUserInfo.setUnionid(unionid);
						// The first bind request passes an empty type_bang; bangWX resends with
						// "1" itself once the user confirms the conflict dialog.
						if (type == 0 || type == 3) {
							bangWX("");
						} else {
							WXLogin();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		};
		VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(userHtml, listener, null);

	}

	/** 绑定微信接口 **/
	private void bangWX(final String type_bang) {
		// With no connection, no dialog is shown and no request is made.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
			return;
		}
		// A local dialog rather than the loadingDialog field, so each bind attempt, including the
		// confirmed retry, has its own dialog closed by its own callback.
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Log.e("绑定微信数据 ====", response + "");
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Reply layout: status.succeed is "0" or "1". On "0", data.body is a message
					// string; on "1", it is an object with status, info and possibly nickname.
					JSONObject statusjsonObject = jsonObject.getJSONObject("status");
					String strSucceed = statusjsonObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					if ("0".equalsIgnoreCase(strSucceed)) {
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast_Login_Error(mContext, info, 3000);

					} else if ("1".equalsIgnoreCase(strSucceed)) { // succeed
						if (jsonObjectData != null) {
							JSONObject jsonObject2 = jsonObjectData.getJSONObject("body");
							String status = jsonObject2.optString("status");
							String info = jsonObject2.optString("info");
							// Body status "0" with a nickname is shown as an already-bound
							// conflict through DialogBangPhong, and confirming calls bangWX("1")
							// with the same profile. An empty nickname only shows info.
							if ("0".equalsIgnoreCase(status)) {
								String nickname = jsonObject2.optString("nickname");
								if (!"".equals(nickname)) {
									new DialogBangPhong(mContext, "此微信号已绑定其他账号，更换后将导致原来微信注册的账户消失，是否继续绑定？", new DialogBangPhong.queding() {

										@Override
										public void qd(View view) {
											bangWX("1");
										}
									}).show();
								} else {
									new ToastUtils().showToast_Login_Error(mContext, info, 3000);
								}

							}
							/** 绑定成功进入认证页面 **/
							else if ("1".equalsIgnoreCase(status)) {
								new ToastUtils().showToast_Login_Error(mContext, info, 3000);
								SharedPreferences preferences=mContext.getSharedPreferences(Constant.PERSONAL, 0);
								SharedPreferences.Editor editor=preferences.edit();
								// The IFWEIXINQIANBAO flag in the Constant.PERSONAL preferences is
								// set true on body status "1" and on status "2".
								editor.putBoolean(Constant.IFWEIXINQIANBAO, true);
								editor.commit();
								// For type 2 the user goes straight to MainActivity. Otherwise
								// CertificationActivity opens for a result with request code 2,
								// the reward request follows at once, and type 3 also finishes the
								// current Activity.
								if(type==2) {
									mContext.startActivity(new Intent(mContext,MainActivity.class));
									((Activity)mContext).finish();
								}else{
									((Activity)mContext).startActivityForResult(new Intent(mContext,CertificationActivity.class),2);
									getRewardData();
									if(type==3){
										((Activity)mContext).finish();
									}
								}
							}
							/** 弹出合并账户对话框 **/
							else if ("2".equalsIgnoreCase(status)) {
								new ToastUtils().showToast_Login_Error(mContext, info, 3000);
								SharedPreferences preferences=mContext.getSharedPreferences(Constant.PERSONAL, 0);
								SharedPreferences.Editor editor=preferences.edit();
								editor.putBoolean(Constant.IFWEIXINQIANBAO, true);
								editor.commit();
								// The merge dialog takes the unionid from mWeiXinUserInfo, so
								// getUserInfo must have filled it.
								new DialogMerge(mContext, mWeiXinUserInfo.getUnionid()).show();
							}
							// 保存个人信息
							SharedPreferences sp = mContext.getSharedPreferences("WeiXin", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("openid", mWeiXinUserInfo.getOpenid());
							edit.putString("nickname", mWeiXinUserInfo.getNickname());
							edit.putString("sex", mWeiXinUserInfo.getSex());
							edit.putString("province", mWeiXinUserInfo.getProvince());
							edit.putString("city", mWeiXinUserInfo.getCity());
							edit.putString("country", mWeiXinUserInfo.getCountry());
							edit.putString("headimgurl", mWeiXinUserInfo.getHeadimgurl());
							edit.putString("unionid", mWeiXinUserInfo.getUnionid());
							edit.commit();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		};
		// check_uid comes from the "uid" preferences that WXLogin writes; it is "" if nothing has
		// been stored.
		String Uid = mContext.getSharedPreferences("uid", 0).getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		// "" on the first attempt and "1" on the retry confirmed in the conflict dialog.
		map.put("type", type_bang);
		// mWeiXinUserInfo is dereferenced here without a check, so bangWX has to run after
		// getUserInfo has filled it.
		map.put("openid", mWeiXinUserInfo.getOpenid());
		map.put("nickname", mWeiXinUserInfo.getNickname());
		map.put("sex", mWeiXinUserInfo.getSex());
		map.put("province", mWeiXinUserInfo.getProvince());
		map.put("city", mWeiXinUserInfo.getCity());
		map.put("country", mWeiXinUserInfo.getCountry());
		map.put("headimgurl", mWeiXinUserInfo.getHeadimgurl());
		map.put("unionid", mWeiXinUserInfo.getUnionid());
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.WEIXINBANG, listener, map);
	}

	/** 微信登录成功，调用微信登录接口 请求登录成功后所有链接的域名信息 **/
	public void WXLogin() {
		// With no connection, the method returns before the dialog or the request.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			new ToastUtils().showToast_Login_Error(mContext, "无法连接至网络", 3000);
			return;
		}
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Log.e("微信登录数据 =", json);
				// A null result from isSucceedObject skips all storing and goes to the fallback
				// after the try block.
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, json);
				if (dataObject != null) {
					try {
						// 保存uid
						String uid = dataObject.getString("uid");
						// Cleared first, so a reply with an empty uid leaves USER_ID empty instead
						// of keeping an earlier value; the stored preference is then left as it
						// was.
						Constant.USER_ID = "";
						if (!TextUtils.isEmpty(uid)) {
							Constant.USER_ID = uid;
							SharedPreferences sp = mContext.getSharedPreferences("uid", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("uid", uid);
							edit.commit();
						}
						// 保存设备ID
						String device_id = dataObject.getString("device_id");
						if (!TextUtils.isEmpty(device_id)) {
							// Constant.SMI is the device_id sent by the later requests in this
							// class, so it is updated in memory and in the Constant.ZHUYUMING
							// preferences together.
							Constant.SMI = device_id;
							SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
							spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
						}
						// 客服QQ
						String qq = dataObject.getString("my_customer_service_qq");
						// KF_QQ is overwritten only by a non-empty value.
						if (!"".equals(qq) && qq != null) {
							Constant.KF_QQ = qq;
						}
						// 网站的地址
						String shareUrl = dataObject.getString("schools_cdn");
						if (!TextUtils.isEmpty(shareUrl)) {
							Constant.SCHOOL_HTML = "http://" + shareUrl + "/";
						}
						SharedPreferences spShareUrl = mContext.getSharedPreferences(Constant.SHAREMING, 0);
						spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
						Log.e("weixinlogin_shareurl", "" + Constant.SCHOOL_HTML);
						// APP是否第一次登录
						String mIsFirst = dataObject.optString("app_first_time");
						// optString yields "" for missing keys, so these three reads never throw,
						// unlike the getString reads around them.
						Constant.APPFIRST = mIsFirst;
						// 判断是否新手
						Constant.ISBONUS = dataObject.optString("is_bonus");
						// ISBONUS_two starts as a copy of ISBONUS; getRewardData sets it to "0"
						// after a reward is shown.
						Constant.ISBONUS_two=Constant.ISBONUS;
						// 新手红包开关
						String mIsBounus = dataObject.optString("app_bounus_switch");
						SP_Utils.saveURL(mContext, mIsBounus, "mIsBounus");
						// 存储域名
						String domain = dataObject.getString("domain");
						String domain_type = dataObject.getString("domain_type");
						if (!TextUtils.isEmpty(domain)) {
							if ("0".equals(domain_type)) {
								Constant.DOMAIN_NAME = "http://" + domain + "/";
							} else {
								Constant.DOMAIN_NAME = "https://" + domain + "/";
							}
						}
						SharedPreferences spDomain = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
						spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
						Log.e("weixinlogin_domain", "" + Constant.DOMAIN_NAME);
						// 存储CDN域名
						if (!dataObject.isNull("domain_cdn")) {
							String domain_cdn = dataObject.optString("domain_cdn");
							Constant.DOMAIN_CDN = "http://" + domain_cdn;
							spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
						}
						SharedPreferences sp = mContext.getSharedPreferences("WeiXin", 0);
						SharedPreferences.Editor edit = sp.edit();
						// With no profile in memory, the stored profile is left as it is and only
						// the login flag may be written.
						if (mWeiXinUserInfo != null) {
							edit.putString("openid", mWeiXinUserInfo.getOpenid());
							edit.putString("nickname", mWeiXinUserInfo.getNickname());
							edit.putString("sex", mWeiXinUserInfo.getSex());
							edit.putString("province", mWeiXinUserInfo.getProvince());
							edit.putString("city", mWeiXinUserInfo.getCity());
							edit.putString("country", mWeiXinUserInfo.getCountry());
							edit.putString("headimgurl", mWeiXinUserInfo.getHeadimgurl());
							edit.putString("unionid", mWeiXinUserInfo.getUnionid());
						}
						// With jmp "sleep", sleep(0) opens RSplashActivity after 2 s and the login
						// flag is left unchanged.
						if ("sleep".equals(jmp)) {
							sleep(0);
						} else {
							String code = dataObject.optString("code");
							// Code "wxbdmobile" sends the user to New_BangPhoneActivity with login
							// false and keeps the current Activity open. Any other code sets login
							// true, opens MainActivity and finishes.
							if ("wxbdmobile".equals(code)) {
								mContext.startActivity(new Intent(mContext, New_BangPhoneActivity.class));
								edit.putBoolean("login", false);
							} else {
								edit.putBoolean("login", true);
								mContext.startActivity(new Intent(mContext, MainActivity.class));
								((Activity) mContext).finish();
							}
						}
						// Profile values and the login flag are committed together in one write.
						edit.commit();
						loadingDialog.dismiss();
						// Returning here keeps a successful reply from reaching the fallback
						// below.
						return;
					} catch (JSONException e1) {
						loadingDialog.dismiss();
						e1.printStackTrace();
					}
				}
				// Reached when isSucceedObject gives null or a required key is missing; in "sleep"
				// mode, sleep(1) sends the user to New_LoginActivity.
				if ("sleep".equals(jmp)) {
					sleep(1);
				}
				loadingDialog.dismiss();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// 读取渠道包
		String zipComment = null;
		try {
			// Channel data is read from the comment of the installed package's zip archive. Any
			// failure shows a toast and leaves zipComment null, which selects the getMaster
			// fallback.
			ZipFile zipFile = new ZipFile(ReadCommentUtil.getPackagePath(mContext));
			zipComment = zipFile.getComment();
		} catch (Exception e) {
			Toast.makeText(mContext, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
		}
		ProcessInfo processInfo = ProcessInfo.getProcessInfo();
		if (!"".equals(zipComment) && zipComment != null) {
			// The comment is trimmed and split on ':'. "12:abc" gives pid "12" and channel "abc";
			// "12" or "12:" leaves one element and falls back to getMaster's PID and CHANNEL.
			String[] split = zipComment.trim().split(":");
			if (split.length >= 2) {
				map.put("pid", split[0]);
				map.put("channel", split[1]);
				Log.e("Comment", split[0] + "" + split[1]);
			} else {
				map.put("pid", ProcessInfo.getMaster(mContext.getApplicationContext(), "PID").toString());
				map.put("channel", ProcessInfo.getMaster(mContext.getApplicationContext(), "CHANNEL").toString());
			}
		} else {
			map.put("pid", ProcessInfo.getMaster(mContext.getApplicationContext(), "PID").toString());
			map.put("channel", ProcessInfo.getMaster(mContext.getApplicationContext(), "CHANNEL").toString());
		}
		map.put("device_id", Constant.SMI);
		map.put("signature", processInfo.getSignature(mContext.getApplicationContext()));
		// Two ProcessInfo values are combined in the form "version(android)".
		map.put("android_version", processInfo.getVersion() + "(" + processInfo.getAndroid() + ")");
		map.put("phone_model", processInfo.getPhonemodel());
		map.put("app_version", processInfo.getCurrentVersion(mContext));
		// When getUserInfo has not run on this instance, the profile last saved in the "WeiXin"
		// preferences is sent, each field defaulting to "".
		if (mWeiXinUserInfo == null) {
			SharedPreferences sp = mContext.getSharedPreferences("WeiXin", 0);
			map.put("openid", sp.getString("openid", ""));
			map.put("nickname", sp.getString("nickname", ""));
			map.put("sex", sp.getString("sex", ""));
			map.put("province", sp.getString("province", ""));
			map.put("city", sp.getString("city", ""));
			map.put("country", sp.getString("country", ""));
			map.put("headimgurl", sp.getString("headimgurl", ""));
			map.put("unionid", sp.getString("unionid", ""));
		} else {
			map.put("openid", mWeiXinUserInfo.getOpenid());
			map.put("nickname", mWeiXinUserInfo.getNickname());
			map.put("sex", mWeiXinUserInfo.getSex());
			map.put("province", mWeiXinUserInfo.getProvince());
			map.put("city", mWeiXinUserInfo.getCity());
			map.put("country", mWeiXinUserInfo.getCountry());
			map.put("headimgurl", mWeiXinUserInfo.getHeadimgurl());
			map.put("unionid", mWeiXinUserInfo.getUnionid());
		}
		// device_tokens is left out entirely, rather than sent empty, when JPush returns null.
		String device_token = JPushInterface.getRegistrationID(mContext);
		if (device_token != null) {
			map.put("device_tokens", device_token);
		}
		// Unlike the other requests, this one goes through VolleyHttpSeesion with a relative path
		// instead of DOMAIN_NAME plus a constant.
		new VolleyHttpSeesion().getDataFromService("RegDevice/index.html", listener, map);
	}

	/** 微信登录绑定手机接口 **/
	public void WXBDmobile(String code, String mPhone, String password) {
		// Succeed "1" only opens MainActivity and finishes. "0" shows data.body, and any other
		// value or a parse failure shows nothing.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("绑定手机接口 =", response + "");
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject statusjsonObject = jsonObject.getJSONObject("status");
					String strSucceed = statusjsonObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					if ("0".equals(strSucceed)) {
						String info = jsonObjectData.optString("body");
						new ToastUtils().showToast_Login_Error(mContext, info, 3000);
					} else if ("1".equals(strSucceed)) {
						mContext.startActivity(new Intent(mContext, MainActivity.class));
						((Activity) mContext).finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone);
		map.put("pwd", password);
		// code is sent as safecode along with the phone number and password.
		map.put("safecode", code);
		map.put("device_id", Constant.SMI);
		// 获取应用信息
		ProcessInfo processInfo = ProcessInfo.getProcessInfo();
		map.put("signature", processInfo.getSignature(mContext.getApplicationContext()));
		map.put("android_version", processInfo.getVersion() + "(" + processInfo.getAndroid() + ")");
		map.put("phone_model", processInfo.getPhonemodel());
		map.put("app_version", processInfo.getCurrentVersion(mContext));
		// The profile comes only from the "WeiXin" preferences, never from mWeiXinUserInfo, so it
		// holds whatever bangWX or WXLogin last committed.
		SharedPreferences sp = mContext.getSharedPreferences("WeiXin", 0);
		map.put("openid", sp.getString("openid", ""));
		map.put("nickname", sp.getString("nickname", ""));
		map.put("sex", sp.getString("sex", ""));
		map.put("province", sp.getString("province", ""));
		map.put("city", sp.getString("city", ""));
		map.put("country", sp.getString("country", ""));
		map.put("headimgurl", sp.getString("headimgurl", ""));
		map.put("unionid", sp.getString("unionid", ""));
		String device_token = JPushInterface.getRegistrationID(mContext);
		if (device_token != null) {
			map.put("device_tokens", device_token);
		}
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.WXBDMOBILE, listener, map);
	}

	public void sleep(final int state) {
		// The no-argument Handler posts to the calling thread's Looper, so sleep has to run on a
		// thread that has one, such as the main thread where Volley delivers responses.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// State 0 leads to RSplashActivity and any other value to New_LoginActivity;
				// either way mContext is finished after the 2000 ms delay.
				if (state == 0) {
					mContext.startActivity(new Intent(mContext, RSplashActivity.class));
				} else {
					mContext.startActivity(new Intent(mContext, New_LoginActivity.class));
				}
				((Activity) mContext).finish();
			}
		}, 2000);
	}

	/**
	 * 获取任务奖励信息
	 */
	public void getRewardData() {
		// DOMAIN_NAME and SMI are reloaded from the Constant.ZHUYUMING preferences first. A
		// missing domain keeps the current DOMAIN_NAME, while a missing device id resets SMI to
		// "".
		SharedPreferences spDomain = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
		String domain = spDomain.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
		Constant.DOMAIN_NAME = domain;
		SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
		String SMI = spsmi.getString(Constant.DEVICID, "");
		Constant.SMI = SMI;
		String Uid = mContext.getSharedPreferences("uid", 0).getString("uid", "");
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("绑定微信任务奖励 =", response + "");
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, response);
				if (dataObject != null) {
					try {
						// body.price is shown in a reward toast for 5000 ms and ISBONUS_two
						// becomes "0"; a missing price leaves ISBONUS_two unchanged.
						String price = dataObject.getJSONObject("body").getString("price");
						new ToastUtils().showToast_Reward(mContext, "新人红包", price, 5000);
						Constant.ISBONUS_two="0";
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		// The task type sent here is always "2", and check_uid is "" when no uid is stored, as in
		// bangWX.
		map.put("type", "2");
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_TASK_RECEIVE, listener_Reward, map);
	}
}
