package com.example.dratanor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dratanor.swiping.huaInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Application：保存打开的 Activity 以便统一关闭，启动时初始化服务器地址、Volley 与图片加载，接收设置页的推送开关
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate; null before that runs.
	 */
	private static MyApp instance;
	private static Handler handler;

	// 普通页面
	private List<Activity> activityList = new LinkedList<Activity>();
	// 登录、注册、找回密码流程中的页面
	private List<Activity> activityList_finish = new LinkedList<Activity>();

	public static String channelVersion;
	public static Context mApplicationContext;
	public static DisplayImageOptions options;
	/**
	 * One static list shared by the whole process.
	 */
	public static List<huaInfo> savelist = new ArrayList<huaInfo>();

	public static MyApp getInstance() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mApplicationContext = getApplicationContext();
		// 服务器地址来自 AndroidManifest 的 meta-data DOMAIN_NAME
		Constant.DOMAIN_NAME = GetAppMetaDate.getAppMetaData(this, "DOMAIN_NAME");
		// Derived URLs depend on the DOMAIN_NAME read above; with "a/" this gives
		// "a/index.php?s=/App/".
		Constant.URL_INDEX = Constant.DOMAIN_NAME + "index.php?s=/App/";
		Constant.SCHOOL_HTML = Constant.DOMAIN_NAME + "school/";
		// Drops the last character, so "a/" gives "a". A missing DOMAIN_NAME throws
		// NullPointerException here, and an empty one throws StringIndexOutOfBoundsException.
		Constant.DOMAIN_CDNDEFAULT = Constant.DOMAIN_NAME.substring(0, Constant.DOMAIN_NAME.length() - 1);
		Constant.DOMAIN_CDN = Constant.DOMAIN_CDNDEFAULT;
		channelVersion = GetAppMetaDate.getChannelName(this);
		// 推送回调发来的日志
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main looper because the Handler is built in Application.onCreate;
				// messages whose obj is null are dropped.
				if (msg.obj != null) {
					Log.v("com.lornenex", msg.obj.toString());
				}
			}
		};
		MyVolley.init(this);
		initImageLoader(this);
		// EventBus looks up the public onEvent method; removing or renaming it makes register
		// throw.
		EventBus.getDefault().register(this);
	}

	/** 设置页的推送开关：记到推送接收器读的 isPush/Push（关时点开推送只回到启动页） */
	public void onEvent(PushInfo info) {
		// commit writes synchronously on the posting thread.
		getSharedPreferences("isPush", MODE_PRIVATE).edit().putBoolean("Push", info.isOpen()).commit();
	}

	private void initImageLoader(Context context) {
		// RGB_565 halves bitmap memory compared with ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * There is no duplicate check, so an Activity added twice must be removed twice.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Removes from both lists, so callers need not know which list the Activity joined.
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
		activityList_finish.remove(activity);
	}

	public void addActivity_finish(Activity activity) {
		activityList_finish.add(activity);
	}

	/** 关闭所有普通页面 */
	public void exit() {
		// Iterates a copy so the list can change during finish() without breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Clears the list even if some finish() calls left entries behind.
		activityList.clear();
	}

	/** 关闭登录、注册、找回密码流程中的页面 */
	public void exit_finish() {
		for (Activity activity : new ArrayList<Activity>(activityList_finish)) {
			activity.finish();
		}
		activityList_finish.clear();
	}
}
