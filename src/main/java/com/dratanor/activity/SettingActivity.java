/*
 * Settings screen that wires each row's click to this activity and seeds the push switch, version
 * labels and cache size from SharedPreferences and helper classes. onClick dispatches on view id:
 * it opens other screens, toggles push (persisting the flag and posting a PushInfo on the default
 * EventBus), clears caches, checks for an update, or logs out after a dialog confirms. Cache
 * clearing runs on a worker thread that reports back through handler_cache on the main thread. The
 * activity registers with the app's activity stack in onCreate and leaves it in onDestroy, and
 * reports resume and pause to the analytics agent.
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

import com.example.dratanor.CacheDataManager;
import com.example.dratanor.CheckVersionUtil;
import com.example.dratanor.ClicUtils;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogExitLogn;
import com.example.dratanor.Download_Update;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ProcessInfo;
import com.example.dratanor.PushInfo;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.NoteListInfo;
import com.dratanor.webactivity.ActuallySeeFeedbackActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own click listener, so every clickable view registered in initUI and initBar
 * ends up in the single onClick switch.
 */
@SuppressLint("WrongViewCast")
public class SettingActivity extends Activity implements View.OnClickListener {
    private TextView mTvHttpVer;
    private ImageView mImagePush;
    /**
     * Editor on the PUSH_SET preferences, created in initUI and reused by every push toggle in
     * onClick.
     */
    private SharedPreferences.Editor mEditPush;
    /**
     * One PushInfo instance, reused and mutated for each push event that is posted.
     */
    private PushInfo mPushInfo;
    /**
     * Set by initVersion, which must run before initUI because initUI writes it into the version
     * label.
     */
    private String mCurrentVersion;
    private TextView mTvUpVersion;
    private TextView tv_cache;
    boolean isBig;
    ArrayList<String> versioninfo = new ArrayList<>();
    ArrayList<NoteListInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenWindow_Utils.openImmerseStatasBarMode(this);
        setContentView(R.layout.activity_more);
        // Paired with removeActivity in onDestroy so the app's stack does not keep this instance.
        MyApp.getInstance().addActivity(this);//堆栈管理
        initVersion();
        initBar();
        initUI();
    }

    /**
     * 获取版本号
     */
    private void initVersion() {
        mCurrentVersion = CheckVersionUtil.getCurrentVersion(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the analytics pause call in onPause.
        MobclickAgent.onResume(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, but control still falls through to the switch, where it hits
        // the default case and returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        boolean b;
        // Only the two volume keys reach the framework's handling; every other key, back included,
        // returns true and is consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://音量增大
                b = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减小
                b = super.onKeyDown(keyCode, event);
                break;
            default:
                b = true;
        }
        return b;
    }

    /**
     * Overrides Activity.onPause even though it carries no annotation.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 更新UI
     */
    @SuppressLint("WrongViewCast")
    public void initUI() {
        findViewById(R.id.layout_version_information).setOnClickListener(this);
        findViewById(R.id.layout_about_me).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_perfect).setOnClickListener(this);
        findViewById(R.id.layout_actually_see_feedback).setOnClickListener(this);
        findViewById(R.id.layout_exitlogn).setOnClickListener(this);
        findViewById(R.id.layout_agreement).setOnClickListener(this);
        mImagePush = (ImageView) findViewById(R.id.image_push);
        // A stored isopen of true shows switch_off with tag 0; false, also the default when the
        // key is absent, shows switch_on with tag 1. onClick reads this tag to decide which way to
        // toggle.
        SharedPreferences spPush = getSharedPreferences("PUSH_SET", Context.MODE_PRIVATE);
        mEditPush = spPush.edit();
        boolean isOpenPush = spPush.getBoolean("isopen", false);
        if (isOpenPush) {
            mImagePush.setImageResource(R.drawable.switch_off);
            mImagePush.setTag(0);
        } else {
            mImagePush.setImageResource(R.drawable.switch_on);
            mImagePush.setTag(1);
        }
        mImagePush.setOnClickListener(this);
        mTvUpVersion = (TextView) findViewById(R.id.tv_up_version);
        mTvUpVersion.setText("V" + mCurrentVersion);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        mTvHttpVer = (TextView) findViewById(R.id.tv_http_ver);
        // The upgrade label is made visible only when a non-empty version is stored; otherwise it
        // keeps the visibility set in the layout.
        String version = getSharedPreferences("displayversion", Context.MODE_PRIVATE).getString("update", "");
        if (!TextUtils.isEmpty(version)) {
            mTvHttpVer.setVisibility(View.VISIBLE);
            mTvHttpVer.setText("升级到：" + version);
        }
        // If the size lookup throws, the cache label keeps its layout text.
        try {
            tv_cache.setText(CacheDataManager.getTotalCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPushInfo = new PushInfo();
    }


    public void initBar() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("系统设置");
        ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
        imagBack.setVisibility(View.VISIBLE);
        imagBack.setOnClickListener(this);
        String phonemodel = ProcessInfo.getProcessInfo().getPhonemodel();
        // Calling equalsIgnoreCase on the literal means a null phone model simply yields false.
        if ("MI3".equalsIgnoreCase(phonemodel)){
            tvTitle.setTextSize(10);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imag_back:
                finish();
                break;
            case R.id.image_push:
                // setTag stored an Integer, so the tag is compared through toString. For example,
                // tag 1 means the switch shows on: the click turns it off, stores isopen true and
                // posts open=false. Only this branch logs an analytics event.
                if (mImagePush.getTag().toString().equalsIgnoreCase("1")) {
                    mImagePush.setImageResource(R.drawable.switch_off);
                    mImagePush.setTag(0);
                    mEditPush.putBoolean("isopen", true);
                    mEditPush.commit();
                    mPushInfo.setOpen(false);
                    // Subscribers on the default EventBus receive the shared mPushInfo with its
                    // open flag just updated.
                    EventBus.getDefault().post(mPushInfo);
                    MobclickAgent.onEvent(getApplicationContext(), "Setting", "推送关");
                } else {
                    mImagePush.setImageResource(R.drawable.switch_on);
                    mImagePush.setTag(1);
                    mEditPush.putBoolean("isopen", false);
                    mEditPush.commit();
                    mPushInfo.setOpen(true);
                    EventBus.getDefault().post(mPushInfo);
                }
                break;
            case R.id.layout_perfect:
                startActivityForResult(new Intent(this, PersonSettingActivity.class), 0);
                break;
            case R.id.layout_clear_cache:
                // The worker thread clears caches while the loop below deletes recorded image
                // files on the main thread, so the two run at the same time.
                new Thread(new clearCache()).start();
                SharedPreferences sp = getSharedPreferences("tupian", Context.MODE_PRIVATE);
                // The count under "shuliang" indexes entries keyed "0", "1" and so on. The loop is
                // inclusive, so with num = 3 it tries keys 0 to 3 and skips any that are missing.
                int num = sp.getInt("shuliang", 0);
                Log.e("num:", "" + num);
                Map<String, String> info = SP_Utils.readInfo(this, "tupian");
                if (info != null && num != 0) {
                    for (int i = 0; i <= num; i++) {
                        Log.e("缓存图片的路径 ：", "" + info.get("" + i));
                        if (info.get("" + i) != null)
                            ShareUtil.deleteFiles(info.get("" + i));
                    }
                    // Only the counter is reset to 0; the stored path entries are left in place.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("shuliang", 0);
                    edit.commit();
                }
                MobclickAgent.onEvent(getApplicationContext(), "Setting", "清除缓存");

                break;
            case R.id.layout_actually_see_feedback://意见反馈
                startActivity(new Intent(SettingActivity.this, ActuallySeeFeedbackActivity.class));
                break;
            case R.id.layout_version_information:
                MobclickAgent.onEvent(getApplicationContext(), "Setting", "版本更新");
                // When isFastDoubleClick reports true, the version check is skipped for that
                // click.
                final boolean fastDoubleClick = ClicUtils.isFastDoubleClick();
                if (!fastDoubleClick) {
                    Download_Update download_update = new Download_Update(this, 1);
                    download_update.checkVersion();
                }
                break;
            case R.id.layout_about_me:
                startActivity(new Intent(SettingActivity.this, OboutMeActivity.class));
                break;
            case R.id.layout_agreement:
                startActivity(new Intent(SettingActivity.this, AgreementWebviewtActivity.class));
                break;
            case R.id.layout_exitlogn:
                // The callback runs when the dialog invokes Exitencelence. It starts the login
                // screen and finishes this activity first. The preference clearing after that
                // still runs, because finish does not stop the current method.
                DialogExitLogn dialogExitLogn = new DialogExitLogn(SettingActivity.this, new DialogExitLogn.Exitence() {
                    @Override
                    public void Exitencelence(View v) {
                        startActivity(new Intent(SettingActivity.this, New_LoginActivity.class));
                        Toast.makeText(SettingActivity.this, "成功退出登录", Toast.LENGTH_SHORT).show();
                        finish();
                        SharedPreferences sp = getSharedPreferences("WeiXin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.clear().commit();

                        SharedPreferences sp2 = getSharedPreferences("PhoneLogin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = sp2.edit();
                        edit2.clear().commit();

                        // Constant.SMI is reassigned from the stored device id, falling back to
                        // its own current value when the key is absent. Because it is a static
                        // field, the value outlives this activity.
                        SharedPreferences spsmi = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
                        String device_id = spsmi.getString(Constant.DEVICID2, Constant.SMI);
                        Constant.SMI = device_id;

                        SharedPreferences PERSONALsp = getSharedPreferences(Constant.PERSONAL, Context.MODE_PRIVATE);
                        SharedPreferences.Editor PERSONALedit = PERSONALsp.edit();
                        PERSONALedit.clear().commit();
                        // These helper calls write empty or false values under the named keys, and
                        // the clear calls above wipe the account-related preference stores.
                        SP_Utils.saveURL(SettingActivity.this, "", "time");
                        SP_Utils.saveURL(SettingActivity.this, "", "posters1");
                        SP_Utils.saveBoolean(SettingActivity.this, false, "new_guide");//清除引导页的布尔值
                        SP_Utils.saveURL(SettingActivity.this, "","task_invite_time");
                        // Finishes the main screen through its static reference, which must point
                        // to a live instance at this point.
                        MainActivity.mainActivity.finish();
                    }
                });
                dialogExitLogn.show();

                break;
            default:
                break;
        }
    }


    /**
     * Posts message 1 first so the start toast appears before the clearing begins, then clears,
     * waits three seconds and checks the result.
     */
    class clearCache implements Runnable {

        @Override
        public void run() {
            try {
                handler_cache.sendEmptyMessage(1);
                CacheDataManager.clearAllCache(SettingActivity.this);
                Thread.sleep(3000);
                // The success message is sent only when the formatted size string starts with "0".
                // Otherwise no success toast appears and the label is not refreshed. Any exception
                // in this run is discarded.
                if (CacheDataManager.getTotalCacheSize(SettingActivity.this).startsWith("0")) {
                    handler_cache.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler_cache = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new ToastUtils().showToast(SettingActivity.this, "清除成功");
                    try {
                        tv_cache.setText(CacheDataManager.getTotalCacheSize(SettingActivity.this));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // The three-second toast length matches the worker's sleep before it checks
                    // the cache size.
                    new ToastUtils().showToast(SettingActivity.this, "开始清理...", 3000);
                    break;
            }
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addActivity call made in onCreate.
        MyApp.getInstance().removeActivity(this);//堆栈管理
    }

}
