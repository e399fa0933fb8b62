/*
 * Runs the WeChat sign-in flow, then registers the device with the app's own server before opening
 * MainActivity. A tap on btn_wx sends an OAuth request through the WeChat SDK. When the activity
 * resumes with a response held in Constant.RESP, three chained Volley requests run, each started
 * from the previous one's callback: getWeiXinInfo trades the code for a token and openid,
 * getUserInfo fetches the profile, and registerDevice posts device and profile data. The server's
 * reply fills Constant statics and several SharedPreferences files. mLoadingDialog is shared
 * across the chain and is dismissed and nulled on each failure branch and on success.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Encryption;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.ReadCommentUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.VolleyUtil;
import com.example.dratanor.WeiXinUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Made unclickable after an auth request is sent and clickable again in onResume, so only one
     * request is in flight per visit.
     */
    private Button btn_wx;

    private ImageView img_out, img_light;

    /**
     * Reused for both animations in initUI, so after setup it refers only to the light animation.
     */
    private Animation myAnimation;

    private PushAgent mPushAgent;

    /**
     * Shared by the three chained requests: created lazily in getWeiXinInfo and set back to null
     * whenever it is dismissed, so null means no dialog is held.
     */
    public LoadingDialog mLoadingDialog;

    /**
     * Created in initWeiXin, which onCreate calls before initUI attaches the click listener that
     * uses it.
     */
    private IWXAPI api;

    /**
     * True means a new auth request may be sent; onClick sets it false after sending and onResume
     * sets it back to true.
     */
    private boolean islogin = true;

    /**
     * Passed as the alias value to the push agent in initPush.
     */
    private String mOpenid;

    /**
     * Written by the token-exchange callback in getWeiXinInfo and read by getUserInfo to build the
     * profile URL.
     */
    public String accessToken = "";

    /**
     * Set together with accessToken; getUserInfo sends both as query parameters.
     */
    public String openId = "";

    /**
     * Built fresh by each profile response; registerDevice reads it twice, once for the request
     * map and again in its success callback to persist the profile.
     */
    private WeiXinUserInfo mWeiXinUserInfo;

    /**
     * Callback passed to PushAgent.enable in initPush; its body does nothing with the registration
     * id.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {

        }
    };

    /**
     * Order matters: push setup and preference resets come first, then the WeChat API is created,
     * and only after that are the UI and click listeners set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OpenWindow_Utils.openImmerseStatasBarMode(this);
        MyApp.getInstance().addActivity(this);
        MyApp.getInstance().addActivity_finish(this);
        setContentView(R.layout.activity_login);

        // 初始化友盟推送服务
        initPush();

        Encryption.getPhontCode(getApplicationContext());
        SP_Utils.saveURL(LoginActivity.this, "", "InviteActivity");
        // Clears every entry in the IsrefershTime preferences on each launch of this screen.
        SharedPreferences spdate = getSharedPreferences("IsrefershTime", 0);
        SharedPreferences.Editor editdate = spdate.edit();
        editdate.clear().commit();
        SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
        // Copies whatever Constant.SMI holds at this point under the DEVICID2 key; registerDevice
        // later stores the server's device id under DEVICID.
        spsmi.edit().putString(Constant.DEVICID2, Constant.SMI).commit();

        // The dialog is only shown; setup below still runs while the device is offline.
        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {// 判断网络连接是否可用
            SplashNonetworkDialog dialog = new SplashNonetworkDialog(LoginActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // Drops any loading dialog left on this instance before the login UI is built.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        initWeiXin();

        initUI();
    }

    private void initWeiXin() {
        // The third argument asks the SDK to check the app signature; the app key is registered
        // right after so that sendReq can reach WeChat.
        api = WXAPIFactory.createWXAPI(this, Constant.WEIXINAPPKEY, true);
        api.registerApp(Constant.WEIXINAPPKEY);
    }

    private void initUI() {

        btn_wx = (Button) findViewById(R.id.btn_wx);
        img_out = (ImageView) findViewById(R.id.img_out);
        img_light = (ImageView) findViewById(R.id.img_light);

        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.rl_sj).setOnClickListener(this);

        myAnimation = AnimationUtils.loadAnimation(this, R.anim.down);
        img_out.startAnimation(myAnimation);
        // Overwrites the field after the first animation has already started on img_out; both
        // animations keep running.
        myAnimation = AnimationUtils.loadAnimation(this, R.anim.light);
        img_light.startAnimation(myAnimation);
    }

    @Override
    public void onClick(View v) {
        // btn_wx starts WeChat auth after checking the network and whether WeChat is installed;
        // rl_sj switches to the other login screen.
        switch (v.getId()) {
            case R.id.btn_wx:
                if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {// 判断网络连接是否可用
                    SplashNonetworkDialog dialog = new SplashNonetworkDialog(LoginActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(this, "你没有装微信，请先装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        // Guard against double taps: after one request is sent, later taps do
                        // nothing until onResume resets the flag.
                        if (islogin) {
                            // send oauth request
                            SendAuth.Req req = new SendAuth.Req();
                            // The userinfo scope is what lets getUserInfo query the profile later;
                            // state is sent along with the request.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo";
                            api.sendReq(req);

                            islogin = false;
                            btn_wx.setClickable(false);
                        }
                    }
                }

                break;
            case R.id.rl_sj:
                // Waits 100 ms, then starts WeiXinLoginAcitivity and finishes this one, applying
                // the custom transition right after.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(LoginActivity.this, WeiXinLoginAcitivity.class));
                        finish();
                        overridePendingTransition(R.anim.upmin, R.anim.upout);
                    }
                }, 100);

                break;
        }

    }

    /**
     * Runs when the user returns from WeChat as well as on first display.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only acts when a stored response exists, and only while the WeiXin preferences lack
        // login=true. That flag is written in registerDevice's success path, so a completed login
        // is not repeated on later resumes.
        if (Constant.RESP != null) {
            // Casts the stored response to SendAuth.Resp and takes its authorization code.
            String code = ((SendAuth.Resp) Constant.RESP).code;

            SharedPreferences sp = getSharedPreferences("WeiXin", Context.MODE_PRIVATE);
            boolean isLogin = sp.getBoolean("login", false);
            if (!isLogin) {
                getWeiXinInfo(code);
            }

        }

        // Runs on every resume, so a cancelled or abandoned WeChat request still leaves the button
        // usable.
        islogin = true;
        btn_wx.setClickable(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApp.getInstance().removeActivity(this);

    }

    /**
     * Shows the loading dialog, reusing an existing one, and then requests the token exchange. On
     * success it stores the token and openid in the fields and chains to getUserInfo. On a parse
     * failure it dismisses the dialog and shows a toast.
     */
    public void getWeiXinInfo(String code) {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            mLoadingDialog = new LoadingDialog(LoginActivity.this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }

        // Standard WeChat OAuth token exchange: app id, app secret, the code from the SDK and
        // grant_type=authorization_code.
        String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + Constant.WEIXINAPPKEY + "&" + "secret=" + Constant.WEIXINAPPSECRET + "&code="
                + code + "&grant_type=" + "authorization_code";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, so a reply without
                    // access_token or openid goes to the catch below.
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    Log.e("openid", openid);

                    accessToken = access_token;
                    openId = openid;

                    getUserInfo();

                } catch (JSONException e) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    new ToastUtils().showToast(LoginActivity.this, "微信授权失败");
                    e.printStackTrace();
                }
            }
        };
        // The error listener is null; only parsed responses reach the code above.
        VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(getWeiXinOpenIdUrl, listener, null);
    }

    /**
     * Requests the WeChat profile for the token and openid stored by getWeiXinInfo, copies it into
     * mWeiXinUserInfo and chains to registerDevice.
     */
    public void getUserInfo() {
        String userHtml = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken
                + "&openid=" + openId;

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getUserInfo", response);
                mWeiXinUserInfo = new WeiXinUserInfo();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    // All eight keys are read with getString, so a reply missing any of them,
                    // unionid for example, throws JSONException and takes the failure branch.
                    String openid = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    String sex = jsonObject.getString("sex");
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String country = jsonObject.getString("country");
                    String headimgurl = jsonObject.getString("headimgurl");
                    String unionid = jsonObject.getString("unionid");

                    // An empty openid is treated as an auth failure, the same as a parse error.
                    if (openid != null && !openid.equalsIgnoreCase("")) {
                        SharedPreferences sp = getSharedPreferences("WeiXin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();

                        mWeiXinUserInfo.setOpenid(openid);
                        mWeiXinUserInfo.setNickname(nickname);
                        mWeiXinUserInfo.setSex(sex);
                        mWeiXinUserInfo.setProvince(province);
                        mWeiXinUserInfo.setCity(city);
                        mWeiXinUserInfo.setCountry(country);
                        mWeiXinUserInfo.setHeadimgurl(headimgurl);
                        mWeiXinUserInfo.setUnionid(unionid);

                        // Called only after mWeiXinUserInfo is fully populated, since
                        // registerDevice reads it to build its request.
                        registerDevice();

                    } else {
                        // This branch dismisses the dialog without a null check; the dialog was
                        // created in getWeiXinInfo earlier in the chain.
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                        new ToastUtils().showToast(LoginActivity.this, "微信授权失败");
                    }

                } catch (JSONException e) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    new ToastUtils().showToast(LoginActivity.this, "微信授权失败");
                    e.printStackTrace();
                }
            }
        };

        VolleyUtil.getDefaultVolleyUtil().WeiXinHttp(userHtml, listener, null);

    }

    /**
     * @see 注册硬件设备，判断是否安装过app
     * @return void
     */
    @SuppressLint("NewApi")
    public void registerDevice() {
        // When offline it only shows a toast; no request is made and the loading dialog is left as
        // it is.
        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {// 判断网络连接是否可用
            new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
        } else {
            final ProcessInfo processInfo = ProcessInfo.getProcessInfo();

            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Log.e("registerDevice", json);
                    // A null result takes the else branch, which dismisses the dialog and leaves
                    // the user on this screen.
                    JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(
                            LoginActivity.this, json);
                    if (dataObject != null) {
                        try {
                            String uid = dataObject.getString("uid");
                            // Cleared first, so an empty uid in the reply leaves USER_ID empty
                            // instead of keeping a previous user's id.
                            Constant.USER_ID = "";
                            if (!TextUtils.isEmpty(uid)) {
                                Constant.USER_ID = uid;
                                //将userid保存到本地
                                SharedPreferences sp = getSharedPreferences("uid",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();

                                edit.putString("uid", uid);
                                edit.commit();
                            }

                            // 得到设备id，保存
                            String device_id = dataObject.getString("device_id");
                            // The server's device id replaces Constant.SMI and is persisted under
                            // DEVICID for later launches.
                            if (!TextUtils.isEmpty(device_id)) {
                                Constant.SMI = device_id;
                                SharedPreferences spsmi = getSharedPreferences(
                                        Constant.ZHUYUMING, Context.MODE_PRIVATE);
                                spsmi.edit().putString(Constant.DEVICID, Constant.SMI).commit();
                            }

                            // 在线客服信息
                            String qq = dataObject.getString("my_customer_service_qq");
                            // Updated only when the reply has a non-empty value; otherwise the
                            // existing KF_QQ stays.
                            if (!"".equals(qq) && qq != null) {
                                Constant.KF_QQ = qq;
                            }

                            // 分享链接的路由
                            String ShareUrl = dataObject.getString("schools_cdn");
                            if (!TextUtils.isEmpty(ShareUrl)) {
                                Constant.SCHOOL_HTML = "http://" + ShareUrl + "/";
                            }
                            SharedPreferences spShareUrl = getSharedPreferences(Constant.SHAREMING,
                                    Context.MODE_PRIVATE);
                            spShareUrl.edit().putString(Constant.SHARE, Constant.SCHOOL_HTML)
                                    .commit();

                            Log.e("weixinlogin_shareurl", "" + Constant.SCHOOL_HTML);

                            // optString returns an empty string for a missing key, so these flags
                            // never throw, unlike the getString reads around them.
                            String mIsFirst = dataObject.optString("app_first_time");
                            Constant.APPFIRST = mIsFirst;
                            String isBunus = dataObject.optString("is_bonus");
                            Constant.ISBONUS = isBunus;
                            Constant.ISBONUS_two = isBunus;
                            String isBunus_shouQuan = dataObject.optString("app_bounus_switch");

                            // 域名
                            String domain = dataObject.getString("domain");
                            String domain_type = dataObject.getString("domain_type");
                            // domain_type "0" selects http and any other value selects https; an
                            // empty domain keeps the previous DOMAIN_NAME, which is still saved
                            // below.
                            if (!TextUtils.isEmpty(domain)) {
                                if ("0".equals(domain_type)) {
                                    Constant.DOMAIN_NAME = "http://" + domain + "/";
                                } else {
                                    Constant.DOMAIN_NAME = "https://" + domain + "/";
                                }
                            }

                            SharedPreferences spDomain = getSharedPreferences(Constant.ZHUYUMING,
                                    Context.MODE_PRIVATE);
                            spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME)
                                    .commit();
                            Log.e("weixinlogin_domain", "" + Constant.DOMAIN_NAME);

                            // isNull is true both for an absent key and for a JSON null, so
                            // DOMAIN_CDN is rewritten only when a value is present.
                            if (!dataObject.isNull("domain_cdn")) {
                                String domain_cdn = dataObject.optString("domain_cdn");
                                Constant.DOMAIN_CDN = "http://" + domain_cdn;
                                spDomain.edit()
                                        .putString(Constant.DOMAIN_CD, Constant.DOMAIN_CDN)
                                        .commit();

                            }

                            // Stores the profile and login=true; that flag is what onResume checks
                            // to skip the token exchange on later resumes.
                            SharedPreferences sp = getSharedPreferences("WeiXin",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();

                            edit.putString("openid", mWeiXinUserInfo.getOpenid());
                            edit.putString("nickname", mWeiXinUserInfo.getNickname());
                            edit.putString("sex", mWeiXinUserInfo.getSex());
                            edit.putString("province", mWeiXinUserInfo.getProvince());
                            edit.putString("city", mWeiXinUserInfo.getCity());
                            edit.putString("country", mWeiXinUserInfo.getCountry());
                            edit.putString("headimgurl", mWeiXinUserInfo.getHeadimgurl());
                            edit.putString("unionid", mWeiXinUserInfo.getUnionid());
                            edit.putBoolean("login", true);
                            edit.commit();

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                                mLoadingDialog = null;
                            }

                            // Successful login ends here: the dialog is closed, MainActivity opens
                            // and this screen finishes.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();

                        } catch (JSONException e) {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                                mLoadingDialog = null;
                            }
                            e.printStackTrace();
                        }
                    } else {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            // 取渠道
            String zipComment = null;

            try {
                ZipFile zipFile2 = new ZipFile(ReadCommentUtil.getPackagePath(this));
                zipComment = zipFile2.getComment();
            } catch (Exception e1) {
                Toast.makeText(LoginActivity.this, "您的手机系统需要升级！", Toast.LENGTH_SHORT).show();
            }

            // A null or empty comment falls back to the values ProcessInfo.getMaster returns for
            // the keys PID and CHANNEL.
            if ("".equals(zipComment) || zipComment == null) {// 判断是否有CHANNEL

                map.put("pid",
                        ProcessInfo.getMaster(getApplicationContext(), "PID").toString());// 渠道
                map.put("channel",
                        ProcessInfo.getMaster(getApplicationContext(), "CHANNEL").toString());
            } else {
                zipComment = zipComment.trim();
                // The comment is split on colons: "12:abc" gives pid 12 and channel abc. A comment
                // with no colon, such as "abc", yields one part and uses the fallback; parts after
                // the second are ignored.
                String[] parts = zipComment.split(":");

                if (parts.length < 2) {
                    map.put("pid",
                            ProcessInfo.getMaster(getApplicationContext(), "PID").toString());// 渠道
                    map.put("channel", ProcessInfo.getMaster(getApplicationContext(), "CHANNEL")
                            .toString());
                } else {
                    map.put("pid", parts[0]);
                    map.put("channel", parts[1]);
                    Log.e("Comment", parts[0] + parts[1]);
                }
            }

            // Sends whatever Constant.SMI currently holds, which may be a device id saved from an
            // earlier registration.
            map.put("device_id", Constant.SMI);// 设备识别码
            map.put("signature", processInfo.getSignature(getApplicationContext()));
            // Built as version(android), combining the two ProcessInfo values into one field.
            map.put("android_version",
                    processInfo.getVersion() + "(" + processInfo.getAndroid() + ")");
            map.put("phone_model", processInfo.getPhonemodel());
            map.put("app_version", processInfo.getCurrentVersion(LoginActivity.this));

            // 微信登录
            map.put("openid", mWeiXinUserInfo.getOpenid());
            map.put("nickname", mWeiXinUserInfo.getNickname());
            map.put("sex", mWeiXinUserInfo.getSex());
            map.put("province", mWeiXinUserInfo.getProvince());
            map.put("city", mWeiXinUserInfo.getCity());
            map.put("country", mWeiXinUserInfo.getCountry());
            map.put("headimgurl", mWeiXinUserInfo.getHeadimgurl());
            map.put("unionid", mWeiXinUserInfo.getUnionid());

            // The JPush registration id is added only when it is not null.
            String device_token = JPushInterface.getRegistrationID(LoginActivity.this);
            if (device_token != null) {
                map.put("device_tokens", device_token);
            }

            Log.e("map", map.toString());
            VolleyHttpSeesion volleyHttpSeesion = new VolleyHttpSeesion();
            // Posts the map to the RegDevice path; the listener above handles the reply.
            volleyHttpSeesion.getDataFromService("RegDevice/index.html", listener, map);
        }
    }

    /**
     * 方法描述：友盟推送服务初始化 参 数：无 返回值: 无
     */
    private void initPush() {
        try {
            // Any exception from the push agent is caught and printed, so a push setup failure
            // does not stop onCreate.
            mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable(mRegisterCallback);
            mPushAgent.addAlias(mOpenid, "WEIXIN");
        } catch (k.e e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
