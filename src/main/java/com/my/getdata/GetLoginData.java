/*
 * Handles phone-number login against the backend: it requests an SMS code, checks it, then posts
 * the login with device and channel details. On success it writes the returned session and server
 * settings into Constant fields and SharedPreferences. Every request goes through VolleyUtil with
 * an anonymous listener that parses a JSON envelope, where status.succeed "1" means success and
 * "0" means failure. Both code-check methods call PhoneLogin once the code is accepted. The
 * instance holds the context (cast to Activity for navigation), the login type, and jmp, which
 * picks the screen shown after login.
 */
package com.my.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Password_Mistake;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.ReadCommentUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.StringUtil;
import com.example.dratanor.TimeCount;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.New_LoginActivity;
import com.dratanor.activity.RSplashActivity;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginData {
    /**
     * Countdown started once a code has been sent; kept in a field so DeleteTimeCount can cancel
     * it later.
     */
    private TimeCount timeCount;
    private Context mContext;
    /**
     * Created fresh by each PhoneLogin call and dismissed on every path of that call's response
     * listener, including the JSON error path.
     */
    private LoadingDialog loadingDialog;
    /**
     * Given by both constructors and sent unchanged as the type field of the login request.
     */
    private String type = "";
    /**
     * When equal to "sleep", login results go through sleep() with a 2 s delay; the two-argument
     * constructor leaves it empty, so success opens MainActivity at once.
     */
    private String jmp = "";

    public GetLoginData(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    public GetLoginData(Context mContext, String type, String jmp) {
        this.mContext = mContext;
        this.type = type;
        this.jmp = jmp;
    }

    /**
     * 获取验证码
     *
     * @param mPhone
     * @param tv_code
     * @param code_type
     */
    public void getsafecode(String mPhone, final Button tv_code,
                            final String code_type) {
        // On failure, data.body carries info and possibly a status; on success, data.body.info is
        // the message to toast.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("获取验证码 =", "" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONObject statusjsonObject = jsonObject
                            .getJSONObject("status");
                    String strSucceed = statusjsonObject.getString("succeed");
                    JSONObject jsonObjectData = jsonObject
                            .getJSONObject("data");
                    // Failure re-enables the button so the user can ask again. A body status of
                    // "unuser" means the number has no account, and it gets a dialog instead of a
                    // toast.
                    if ("0".equalsIgnoreCase(strSucceed)) {
                        tv_code.setClickable(true);
                        tv_code.setText("重新获取");
                        JSONObject body = jsonObjectData.getJSONObject("body");
                        String info = body.optString("info");
                        String status = body.optString("status");
                        if ("unuser".equals(status)) {
                            new Dialog_Password_Mistake(mContext,
                                    "该账号不存在，请核对账号后\n重试，或重新去注册", "取消", "快速登录", "")
                                    .show();
                        } else {
                            new ToastUtils().showToast_Login_Error(mContext,
                                    info, 3000);
                        }
                    } else if ("1".equalsIgnoreCase(strSucceed)) {
                        if (jsonObjectData != null) {
                            String info = jsonObjectData.getJSONObject("body")
                                    .optString("info");
                            new ToastUtils().showToast_Login_Error(mContext,
                                    info, 3000);
                            // The button stays disabled while TimeCount runs 60000 ms in 1000 ms
                            // ticks, which gives a 60-second countdown with one update per second.
                            // TimeCount gets the button and code type.
                            tv_code.setClickable(false);
                            timeCount = new TimeCount(60000, 1000, tv_code,
                                    code_type);
                            timeCount.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply or a missing key ends here and restores the button so the
                    // user can retry.
                    tv_code.setClickable(true);
                    tv_code.setText("重新获取");
                }
            }
        };
        Map<String, String> map = new HashMap();
        // The signature is the MD5 of the device id joined with a fixed suffix. If MD5 is
        // unavailable, the request still goes out without a signature field.
        map.put("device_id_ext", Constant.SMI);
        try {
            String signature = StringUtil.MD5Encode(Constant.SMI + "YOUR_SIGNATURE_SALT");
            map.put("signature", signature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("type", code_type);
        map.put("mobile", mPhone);
        // The URL is built from the current DOMAIN_NAME, which a previous PhoneLogin may have
        // replaced with a server-issued host.
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME
                + "index.php?s=/App/Base/getsafecode", listener, map);


    }

    /**
     * 删除定时器
     */
    public void DeleteTimeCount() {
        // Does nothing if no countdown was ever started.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }


    /**
     * 验证码是否正确
     */
    public void ValiDate(final String code, final String mPhone, final String password) {
        // On succeed "1" the code was accepted and login follows at once with the same phone and
        // password. Otherwise the message comes from a top-level body, falling back to data.body
        // when body is absent, since optString then yields "".
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("验证码是否正确 =", "" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONObject statusjsonObject = jsonObject.getJSONObject("status");
                    String succeed = statusjsonObject.getString("succeed");
                    if (succeed.equalsIgnoreCase("1")) {
                        PhoneLogin(password, mPhone);
                    } else {
                        String info = jsonObject.optString("body");
                        if ("".equals(info) || info == null) {
                            info = jsonObject.getJSONObject("data").optString("body");
                        }
                        new ToastUtils().showToast_Login_Error(mContext, info, 3000);
                    }
                } catch (JSONException e1) {
                    // A reply without status or succeed is only logged, and the user sees no
                    // message.
                    e1.printStackTrace();
                }
            }
        };
        Map<String, String> map = new HashMap();
        map.put("mobile", mPhone);
        map.put("safecode", code);
        // Only phone and code are sent here; the password first leaves the device in PhoneLogin.
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.VERIFY, listener, map);
    }

    /**
     * 忘记密码 验证码是否正确
     */
    public void New_ValiDate(final String code, final String mPhone, final String password) {
        // Response handling matches ValiDate: acceptance leads to PhoneLogin with the password
        // given here.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("忘记密码验证码是否正确 =", "" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONObject statusjsonObject = jsonObject.getJSONObject("status");
                    String succeed = statusjsonObject.getString("succeed");
                    if (succeed.equalsIgnoreCase("1")) {
                        PhoneLogin(password, mPhone);
                    } else {
                        String info = jsonObject.optString("body");
                        if ("".equals(info) || info == null) {
                            info = jsonObject.getJSONObject("data").optString("body");
                        }
                        new ToastUtils().showToast_Login_Error(mContext, info, 3000);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
        Map<String, String> map = new HashMap();
        map.put("mobile", mPhone);
        // md5 holds the password unchanged; no hashing is done before it is sent as pwd.
        String md5 = password;
        map.put("pwd", md5);
        map.put("safecode", code);
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.NEW_VERIFY, listener, map);
    }

    /**
     * 客户QQ快速加群
     *
     * @param key
     * @return
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as is to the end of the already percent-encoded query inside the
        // deep link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // link; the catch shows a toast and returns false.
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            new ToastUtils().showToast_Login_Error(mContext, "您未安装QQ或安装的版本不支持快捷加群成功", 3000);
            return false;
        }
    }


    /**
     * 手机登录
     *
     * @param password
     * @param mPhone
     */
    public void PhoneLogin(final String password, final String mPhone) {
        // Without a connection only a toast is shown: no dialog and no request.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            new ToastUtils().showToast_Login_Error(mContext, "无法连接至网络", 3000);
        } else {
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.show();
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    Log.e("手机登录数据 =", "" + arg0);
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        JSONObject statusjsonObject = jsonObject.getJSONObject("status");
                        String strSucceed = statusjsonObject.getString("succeed");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // On "0", data.body holds the error text. One exact wrong-password message
                        // opens a dialog offering recovery for this phone number; any other
                        // non-empty text is toasted.
                        if ("0".equalsIgnoreCase(strSucceed)) {
                            String info = jsonObjectData.optString("body");
                            if (!"".equals(info)) {
                                if ("登录密码错误".equals(info)) {
                                    new Dialog_Password_Mistake(mContext, info, "取消", "找回密码", mPhone).show();
                                } else {
                                    new ToastUtils().showToast_Login_Error(mContext, info, 3000);
                                }
                            }
                        } else if ("1".equalsIgnoreCase(strSucceed)) {
                            if (jsonObjectData != null) {
                                String body = jsonObjectData.optString("body");
                                if (!"".equals(body)) {
                                    new ToastUtils().showToast_Login_Error(mContext, body, 3000);
                                }
                                // nickname, uid, device_id, my_customer_service_qq, schools_cdn,
                                // domain and domain_type are read with getString. If any is
                                // missing, a JSONException skips all later saving and navigation,
                                // and the catch only dismisses the dialog.
                                String nickname = jsonObjectData.getString("nickname");
                                String uid = jsonObjectData.getString("uid");
                                // USER_ID is cleared first so an empty uid leaves no earlier
                                // user's id behind. A non-empty uid is also written to the uid
                                // preferences file that JumpWithdrawal reads.
                                Constant.USER_ID = "";
                                if (!TextUtils.isEmpty(uid)) {
                                    Constant.USER_ID = uid;
                                    SharedPreferences sp = mContext.getSharedPreferences("uid", mContext.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("uid", uid);
                                    edit.commit();
                                }
                                String device_id = jsonObjectData.getString("device_id");
                                // A server-issued device id replaces Constant.SMI and is stored
                                // under DEVICID in ZHUYUMING, from which InitSP.initSP reloads it.
                                if (!TextUtils.isEmpty(device_id)) {
                                    Constant.SMI = device_id;
                                    SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING, mContext.MODE_PRIVATE);
                                    spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
                                }
                                String qq = jsonObjectData.getString("my_customer_service_qq");
                                if (!"".equals(qq) && qq != null) {
                                    Constant.KF_QQ = qq;
                                }
                                String shareUrl = jsonObjectData.getString("schools_cdn");
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    Constant.SCHOOL_HTML = "http://" + shareUrl + "/";
                                }
                                SharedPreferences spShareUrl = mContext.getSharedPreferences(Constant.SHAREMING, mContext.MODE_PRIVATE);
                                spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML).commit();
                                Log.e("weixinlogin_shareurl", "" + Constant.SCHOOL_HTML);
                                // app_first_time and is_bonus go only into Constant fields, while
                                // app_bounus_switch is persisted through SP_Utils.saveURL under
                                // the key mIsBounus.
                                String mIsFirst = jsonObjectData.optString("app_first_time");
                                Constant.APPFIRST = mIsFirst;
                                Constant.ISBONUS = jsonObjectData.optString("is_bonus");
                                Constant.ISBONUS_two = Constant.ISBONUS;
                                String mIsBounus = jsonObjectData.optString("app_bounus_switch");
                                SP_Utils.saveURL(mContext, mIsBounus, "mIsBounus");
                                String domain = jsonObjectData.getString("domain");
                                String domain_type = jsonObjectData.getString("domain_type");
                                Constant.ISBONUS = jsonObjectData.optString("is_bonus");
                                Constant.ISBONUS_two = Constant.ISBONUS;
                                if (!TextUtils.isEmpty(domain)) {
                                    if ("0".equals(domain_type)) {
                                        Constant.DOMAIN_NAME = "http://" + domain + "/";
                                    } else {
                                        Constant.DOMAIN_NAME = "https://" + domain + "/";
                                    }
                                }
                                SharedPreferences spDomain = mContext.getSharedPreferences(Constant.ZHUYUMING, mContext.MODE_PRIVATE);
                                spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME).commit();
                                Log.e("weixinlogin_domain", "" + Constant.DOMAIN_NAME);
                                // domain_cdn is optional: when it is absent or JSON null, the
                                // previous DOMAIN_CDN stays. No trailing slash is added, unlike
                                // DOMAIN_NAME.
                                if (!jsonObjectData.isNull("domain_cdn")) {
                                    String domain_cdn = jsonObjectData.optString("domain_cdn");
                                    Constant.DOMAIN_CDN = "http://" + domain_cdn;
                                    spDomain.edit().putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN).commit();
                                }
                                SharedPreferences sp = mContext.getSharedPreferences("PhoneLogin", mContext.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("nickname", nickname);
                                edit.putString("uid", uid);
                                edit.putString("phonenum", mPhone);
                                edit.putString("pwd", password);
                                edit.putBoolean("phonelogin", true);
                                edit.commit();
                                // With jmp "sleep", success goes through sleep(0) to
                                // RSplashActivity after 2 s. Otherwise MainActivity opens now and
                                // the current activity finishes, so mContext must be an Activity.
                                if ("sleep".equals(jmp)) {
                                    sleep(0);
                                } else {
                                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                                    ((Activity) mContext).finish();
                                }
                                loadingDialog.dismiss();
                                // Returning here skips the failure tail below, which would
                                // otherwise dismiss twice and call sleep(1).
                                return;
                            }
                        }
                        // Reached for succeed "0" or any other value. With jmp "sleep", sleep(1)
                        // sends the user back to New_LoginActivity after 2 s.
                        loadingDialog.dismiss();
                        if ("sleep".equals(jmp)) {
                            sleep(1);
                        }
                    } catch (JSONException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            // When the APK's zip comment reads as pid:channel, it supplies both fields; for
            // example, "12:abc" gives pid 12 and channel abc, and extra colon parts are ignored. A
            // missing, empty or colon-free comment falls back to ProcessInfo.getMaster values. A
            // read failure shows a toast, but the request continues.
            String zipComment = null;
            try {
                ZipFile zipFile = new ZipFile(ReadCommentUtil.getPackagePath(mContext));
                zipComment = zipFile.getComment();    //从zip文件中获取注释
            } catch (Exception e) {
                Toast.makeText(mContext, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
            }
            ProcessInfo processInfo = ProcessInfo.getProcessInfo();
            if (!"".equals(zipComment) && zipComment != null) {
                String[] split = zipComment.trim().split(":");
                if (split.length >= 2) {
                    map.put("pid", split[0]);
                    map.put("channel", split[1]);
                } else {
                    map.put("pid", ProcessInfo.getMaster(mContext, "PID").toString());
                    map.put("channel", ProcessInfo.getMaster(mContext, "CHANNEL").toString());
                }
            } else {
                map.put("pid", ProcessInfo.getMaster(mContext, "PID").toString());
                map.put("channel", ProcessInfo.getMaster(mContext, "CHANNEL").toString());
            }
            // Sends the stored or previously issued device id, since this reply has not yet
            // arrived.
            map.put("device_id", Constant.SMI);
            map.put("signature", processInfo.getSignature(mContext));
            map.put("android_version", "" + processInfo.getVersion() + "(" + processInfo.getAndroid() + ")");
            map.put("phone_model", processInfo.getPhonemodel());
            map.put("app_version", processInfo.getCurrentVersion(mContext));
            map.put("mobile", mPhone);
            map.put("pwd", password);
            map.put("entry", "5");
            map.put("type", type);
            // device_tokens is added only when JPush returns a non-null registration id.
            String device_token = JPushInterface.getRegistrationID(mContext);
            if (device_token != null) {
                map.put("device_tokens", device_token);
            }
            // getDataFromService takes a path relative to its own base, unlike the TestLoad calls
            // above, which get a full URL.
            VolleyUtil.getDefaultVolleyUtil().getDataFromService("RegDevice/index.html", listener, map);
        }
    }

    /**
     * flag 0 opens RSplashActivity and any other value opens New_LoginActivity; either way the
     * current activity finishes.
     */
    public void sleep(final int flag) {
        // A Handler built this way binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (flag == 0) {
                    mContext.startActivity(new Intent(mContext, RSplashActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, New_LoginActivity.class));
                }
                ((Activity) mContext).finish();
            }
        };
        // The Runnable is not kept anywhere, so it cannot be removed once posted.
        handler.postDelayed(runnable, 2000);
    }
}
