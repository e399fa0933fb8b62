/*
 * Startup screen that, when online, starts an update check, caches a list of package names,
 * downloads and applies a hot patch, and later fetches the server's domain configuration before
 * moving on. onCreate resets some preference files first; with no network it only shows the
 * no-network dialog. The domain request is sent from getDomain, which runs when the handler
 * receives message 1. Its response stores switches and limits in preferences and static Constant
 * fields, rewrites Constant.DOMAIN_NAME, then either hands off to a stored login helper or calls
 * sleep, which after two seconds opens the guide or login screen and finishes.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Download_Update;
import com.example.dratanor.Encryption;
import com.example.dratanor.GetAppMetaDate;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SplashNonetworkDialog;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetLoginData;
import com.my.getdata.GetWeiXinInfo;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends Activity {

    /**
     * Created in onCreate before any request is sent, so getDomain and the response listeners can
     * show it; touching outside does not dismiss it.
     */
    private SplashNonetworkDialog dialog;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only what == 1 is handled, and it starts the domain request; onCreate gives this
            // handler only to Download_Update.
            switch (msg.what) {
                case 1:
                    getDomain();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_splash);
        // Runs before the network check, so the device id and the preference resets happen whether
        // or not any request is sent.
        getinfo();
        dialog = new SplashNonetworkDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Offline, only the dialog is shown and the handler is never handed out, so getDomain and
        // navigation are not reached from this path.
        if (!NetWorkUtil.isNetworkConnected(SplashActivity.this)) {
            dialog.show();
        } else {
            // The version check is started first and gets the handler; the list and patch requests
            // are sent right after and do not wait for it.
            new Download_Update(this, handler).checkVersion();
            getAutographList();
            getPatch();
        }

    }

    /**
     * Initialises the patch manager with the installed versionName, loads patches it already
     * holds, then adds files/out.apatch, the same path getFileFromServer writes. Any exception,
     * such as a missing file or a failed package lookup, is logged under the tag euler and
     * ignored.
     */
    private void initAndFix() {
        try {
            PatchManager mPatchManager = new PatchManager(this);//创建对象
            String appversion;
            appversion = SplashActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;//获取当前版本号
            mPatchManager.init(appversion);//初始化
            mPatchManager.loadPatch();
            String patchFileString = new File(getFilesDir(), "out.apatch").getAbsolutePath();
            mPatchManager.addPatch(patchFileString);//加载补丁
        } catch (Exception e) {
            Log.e("euler", "", e);
        }
    }


    /***************
     * 初始化信息
     ***************/
    public void getinfo(){
        // Constant.SMI is the default for the read, so with no stored DEVICID its current value is
        // kept. Otherwise the stored id replaces it.
        Encryption.getPhontCode(getApplicationContext());
        SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, 0);
        String device_id = spsmi.getString(Constant.DEVICID, Constant.SMI);
        Constant.SMI = device_id;
        SharedPreferences isPush = getSharedPreferences("isPush", 0);
        // The isPush and IsrefershTime files are wiped on every launch; commit writes
        // synchronously on the main thread.
        isPush.edit().clear().commit();
        SharedPreferences spdate = getSharedPreferences("IsrefershTime", 0);
        Editor editdate = spdate.edit();
        editdate.clear().commit();
    }

    public void onResume() {
        super.onResume();
        // The push and analytics SDKs are told of each resume and pause so they can track this
        // screen's sessions.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances addActivity in onCreate so the app's activity list drops this screen.
        MyApp.getInstance().removeActivity(this);
    }

    /***************
     * 第一次进入时
     ****************/
    private void sleep() {
        // Waits 2000 ms on a main-thread handler, then records that the first run is over, opens
        // either the guide or the login screen, and finishes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("lornenex",
                        MODE_PRIVATE);
                // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
                boolean isFirstIn = preferences.getBoolean("isFirst", true);
                // A missing key reads as true, meaning first launch; it is then stored as false.
                if (isFirstIn) {
                    //第一次安装
                    isFirstIn = false;
                    Editor edit = preferences.edit();
                    edit.putBoolean("isFirst", isFirstIn);
                    edit.commit();
                }
                //引导页
                if (SP_Utils.readYD(SplashActivity.this, "yindao") == 0) {
                    SP_Utils.saveYD(SplashActivity.this, 1, "yindao");
                    startActivity(new Intent(SplashActivity.this, UserguideActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this,
                            New_LoginActivity.class));
                }

                finish();

            }
        }, 2000);

    }

    /***************
     * 获取补丁包
     **************/
    public void getPatch() {

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.e("补丁 :", json);
                // isSucceedObject yields null for a failed response, and then nothing else
                // happens.
                JSONObject ret = GsonUtils.getDefaultGsonUtils().isSucceedObject(SplashActivity.this, json);
                if (ret != null) {
                    try {
                        JSONObject jsonObject = ret.getJSONObject("body");
                        final String patch_url = jsonObject.getString("patch_url");//补丁的下载地址
                        final String patch_version = jsonObject.getString("patch_version");//补丁的版本号
                        String read_patch_version = SP_Utils.readURL(SplashActivity.this,"patch_version");
                        // A download starts only when patch_url is non-empty and patch_version
                        // differs from the stored one. For example, stored 3 and server 4
                        // downloads, while 4 and 4 skips.
                        if (patch_url != null && !"".equals(patch_url) && !read_patch_version.equals(patch_version)) {
                            // A worker thread is used because getFileFromServer does blocking
                            // network I/O.
                            new Thread() {
                                public void run() {
                                    try {
                                        if (getFileFromServer(patch_url) != null) {
                                            // The version is saved only when a file came back, so
                                            // a download that fails or returns null is tried again
                                            // on the next launch.
                                            SP_Utils.saveURL(SplashActivity.this,patch_version,"patch_version");//同一个版本的补丁只下载一次
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // initAndFix runs on the UI thread even after an exception or
                                    // a null result, so an out.apatch already on disk is still
                                    // added.
                                    SplashActivity.this.runOnUiThread(new Runnable() {//进行修复
                                        @Override
                                        public void run() {
                                            initAndFix();
                                        }
                                    });
                                }


                            }.start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        Map<String, String> map = new HashMap<>();
        // Uses Constant.DOMAIN_NAME as it stands at launch, before getDomain may replace it.
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_PATCH, listener, map);
    }


    /**
     * Uses an lxkpatch folder under external Android/data when storage is mounted, write
     * permission is granted and the folder can be made. Otherwise it falls back to the internal
     * cache dir.
     */
    public File getCacheDirectoryPatch(Context context) {
        File appCacheDir = null;
        if ("mounted".equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "robust" + File.separator + "patch");
            appCacheDir = getExternalCacheDirPatch(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Builds Android/data/<package>/lxkpatch on external storage and returns null only when the
     * folder is missing and mkdirs fails. A new folder gets an empty .nomedia file so media
     * scanners skip it; a failure to create that file is ignored.
     */
    private File getExternalCacheDirPatch(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "lxkpatch");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {

            }
        }
        return appCacheDir;
    }

    private boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts this app's own grant, so calling it from the
        // app itself checks its own permission.
        int perm = context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Downloads path into files/out.apatch, overwriting any earlier file, and returns it. It
     * returns null without any request when external storage is not mounted. The connect timeout
     * is 5 s and no read timeout is set; I/O errors propagate to the caller.
     */
    @SuppressLint("NewApi")
    public File getFileFromServer(String path) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            File file = new File(getFilesDir(), "out.apatch");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;

            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only len bytes of
            // each chunk are written, because the last read is usually short.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);

            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }

        return null;

    }

    /***************
     * 获取【可分享列表】
     **************/
    public void getAutographList(){

        // Reads status.succeed by hand rather than through isSucceedObject, and acts only when it
        // equals "1" in any case.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.e("微信分享列表 = ", json);
                try {
                    JSONObject jsonObject =new JSONObject(json) ;
                    JSONObject status = jsonObject.getJSONObject("status");
                    String succeed = status.getString("succeed");
                    if(succeed.equalsIgnoreCase("1")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        if(data!=null){
                            JSONArray body = data.getJSONArray("body");
                            ArrayList<String> autograph_list = new ArrayList<String>();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jsonObject1 = body.getJSONObject(i);
                                String package_name = jsonObject1.optString("package_name");
                                // Missing or blank package_name entries are skipped, so the stored
                                // count can be below body.length().
                                if(package_name!=null&&!"".equals(package_name.trim())){
                                    autograph_list.add(package_name);
                                }
                            }
                            // Stored as autograph = count plus item_0 to item_{n-1}; two names
                            // give autograph 2, item_0 and item_1. Item keys left from a longer
                            // earlier list are not removed, so the count bounds what is valid.
                            SharedPreferences autograph = getSharedPreferences("autograph_list", MODE_PRIVATE);
                            Editor edit = autograph.edit();
                            edit.putInt("autograph", autograph_list.size());
                            for (int i = 0; i < autograph_list.size(); i++) {
                                edit.putString("item_"+i, autograph_list.get(i));
                            }
                            edit.commit();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

        Map<String, String> map = new HashMap<>();
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.URL_INDEX + "Base/get_autograph_list", listener, map);

    }

    /***************
     * 获取域名配置
     **************/
    public void getDomain() {
        // Offline, it shows the dialog and a toast and sends nothing. Online, it requests the
        // config with the channel taken from the UMENG_CHANNEL manifest meta-data.
        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
            dialog.show();
            ToastUtils toast = new ToastUtils();
            toast.showToast(getApplicationContext(), "无法连接至网络");
        } else {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Log.e("getDomain  :", json);
                    // A null result shows the no-network dialog. So does any exception while
                    // reading fields, which also skips the remaining steps, navigation included.
                    JSONObject ret = GsonUtils.getDefaultGsonUtils().isSucceedObject(SplashActivity.this, json);
                    if (ret != null) {
                        try {
                            // getString and getInt throw when a key is missing, so those fields
                            // are required; optInt fields default to 0.
                            JSONObject jsonObject2 = ret.getJSONObject("body");
                            String domain = jsonObject2.getString("domain");//域名
                            String domain_type = jsonObject2.getString("domain_type");// 域名类型 0:http 1:https
                            String category_version = jsonObject2.getString("category_version");// 分类版本，每次更改此版本则重新获取一次分类
                            String h5_domain = jsonObject2.getString("h5_domain");//h5的域名
                            int share_time_limit = jsonObject2.getInt("share_time_limit");//分享时间间隔   10分钟显示10，0就是可以一直分享
                            int share_number_limit = jsonObject2.getInt("share_number_limit");//分享次数      0就是无次数限制
                            String signin_share_switch = jsonObject2.getString("signin_share_switch");// 签到分享开关 0关闭，1打开
                            SP_Utils.saveURL(SplashActivity.this, signin_share_switch, "SIGN_TYPE");
                            String app_ads_switch = jsonObject2.getString("app_ads_switch");// App广告开关 0关闭，1打开
                            SP_Utils.saveURL(SplashActivity.this, app_ads_switch, "GG_TYPE");
                            String tuia_ads_switch = jsonObject2.getString("tuia_ads_switch");// 推啊广告开关 0关闭，1打开

                            SP_Utils.saveURL(SplashActivity.this, tuia_ads_switch, "TUIA_GG_TYPE");
                            String open_award_time = jsonObject2.getString("open_award_time");//开奖时间
                            SP_Utils.saveURL(SplashActivity.this,open_award_time,"open_award_time");
                            int ads_first = jsonObject2.optInt("ads_first");//是否启动点击广告直接成功
                            SP_Utils.saveYD(SplashActivity.this, ads_first,"ads_first");
                            int is_open_weixin_register = jsonObject2.optInt("is_open_weixin_register");//是否关闭微信注册 0：关闭  1：开启
                            SP_Utils.saveYD(SplashActivity.this, is_open_weixin_register,"is_open_weixin_register");
                            String csd_tb_code = jsonObject2.getString("csd_tb_code");// 淘宝口令
                            if (csd_tb_code != null) {
                                // csd_tb_code is copied to the system clipboard and kept in
                                // Constant.csd_tb_code.
                                ClipboardManager cmb = (ClipboardManager) SplashActivity.this.getSystemService(CLIPBOARD_SERVICE);
                                cmb.setText(csd_tb_code);
                                Constant.csd_tb_code = csd_tb_code;
                            }
                            String qq = jsonObject2.getString("qq");// 客服qq
                            // qq and qq_group replace the Constant values only when they are
                            // non-empty.
                            if (!"".equals(qq) && qq != null) {
                                Constant.KF_QQ = qq;
                            }
                            String qq_group = jsonObject2.getString("qq_group");// 官方群
                            if(!"".equals(qq_group) && qq_group !=null){
                                Constant.QUN_KEY = qq_group;
                            }
                            Constant.OPEN_DNS = jsonObject2.getString("dns_filter_switch");// 是否开启dns劫持检测 0关闭，1打开
                            String title = jsonObject2.getString("share_replace_notitle");
                            SP_Utils.saveURL(SplashActivity.this, title, "share_replace_notitle");
                            int un_finish_task = jsonObject2.optInt("un_finish_task");//   有待完成的任务则弹出提示  是否完成限制任务阶段引导页 0 关闭  1开启
                            SP_Utils.saveYD(SplashActivity.this, un_finish_task,"un_finish_task");

                            if ("".equals(share_number_limit)) {
                                SP_Utils.saveYD(SplashActivity.this, 10, "LimitNumber");
                            } else {
                                SP_Utils.saveYD(SplashActivity.this, share_number_limit, "LimitNumber");
                            }
                            if ("".equals(share_time_limit)) {
                                SP_Utils.saveYD(SplashActivity.this, 600, "LimitTime");
                            } else {
                                SP_Utils.saveYD(SplashActivity.this, share_time_limit, "LimitTime");
                            }
                            String str = SP_Utils.readURL(SplashActivity.this,"category_version");
                            // When category_version differs from the stored one, the new version
                            // is saved and is_refresh is set true; otherwise is_refresh is set
                            // false. The flag therefore reflects only this launch.
                            if(!str.equals(category_version)){//分类列表发生改变，更新新的分类列表
                                SP_Utils.saveURL(SplashActivity.this, category_version, "category_version");
                                SP_Utils.saveBoolean(SplashActivity.this, true, "is_refresh");
                            }else {
                                SP_Utils.saveBoolean(SplashActivity.this, false, "is_refresh");
                            }
                            if(!TextUtils.isEmpty(h5_domain)){//h5的域名
                                SP_Utils.saveURL(SplashActivity.this, "http://"+h5_domain+"/", "DOMAIN_NAME_H5");
                            }else {//这里如果h5域名为空，就使用默认域名（http）
                                SP_Utils.saveURL(SplashActivity.this, "http://h5.example/", "DOMAIN_NAME_H5");
                            }

                            if (!TextUtils.isEmpty(domain)) {//有新域名时替换Constant中的域名
                                if ("0".equals(domain_type)) {
                                    Constant.DOMAIN_NAME = "http://" + domain + "/";
                                } else {
                                    Constant.DOMAIN_NAME = "https://" + domain + "/";
                                }
                            }
                            SharedPreferences spDomain = SplashActivity.this.getSharedPreferences(
                                    Constant.ZHUYUMING, Context.MODE_PRIVATE);
                            // Persists whatever DOMAIN_NAME now holds under Constant.DOMAIN in the
                            // ZHUYUMING file, the same file getinfo reads the device id from.
                            spDomain.edit().putString(Constant.DOMAIN, Constant.DOMAIN_NAME)
                                    .commit();
                            SharedPreferences sp = SplashActivity.this.getSharedPreferences(
                                    "WeiXin", MODE_PRIVATE);
                            boolean isLogin = sp.getBoolean("login", false);
                            SharedPreferences sp2 = SplashActivity.this.getSharedPreferences(
                                    "PhoneLogin", MODE_PRIVATE);
                            boolean phonelogin = sp2.getBoolean("phonelogin", false);
                            // The WeiXin login flag is checked first, then phone login with the
                            // saved number and password; both helpers get "sleep" as a tag. If
                            // neither is set, sleep is called directly.
                            if (isLogin) {// 微信已经登陆过
                                GetWeiXinInfo getWeiXinInfo = new GetWeiXinInfo(
                                        SplashActivity.this, "sleep");
                                getWeiXinInfo.WXLogin();
                            } else if (phonelogin) {// 手机号登陆过
                                String phonenum = sp2.getString("phonenum", "");
                                String pwd = sp2.getString("pwd", "");
                                GetLoginData loginData = new GetLoginData(SplashActivity.this, "", "sleep");
                                loginData.PhoneLogin(pwd, phonenum);
                            } else {
                                sleep();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.show();
                        }
                    } else {
                        dialog.show();
                    }
                }
            };

            Map<String, String> map = new HashMap<>();
            String UMENG_CHANNEL = GetAppMetaDate.getAppMetaData(getApplicationContext(), "UMENG_CHANNEL");
            map.put("channel", UMENG_CHANNEL);
            // Sent to Constant.URL_INDEX, which this response leaves unchanged, while DOMAIN_NAME
            // is rewritten above.
            VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.URL_INDEX + "Base/getdomain", listener, map);
        }

    }


}
