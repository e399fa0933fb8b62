/*
 * Hosts a five-tab main screen and, during onCreate, starts four Volley requests whose listeners
 * write their results to SP_Utils storage and to static Constant flags. One listener may start a
 * background thread that downloads images, builds QR codes and saves composed posters. If a stored
 * download path exists, the activity posts an install notification and shows an update banner. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. The static mTabHost
 * and mainActivity fields let other classes switch tabs and open article dialogs.
 */
package com.dratanor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.example.opensourse.HomePageDialog;
import com.example.dratanor.AddWatermarkUtil;
import com.example.dratanor.Bitm_Utils;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Article_info;
import com.example.dratanor.Dialog_Guide;
import com.example.dratanor.Dialog_Guide_demo;
import com.example.dratanor.Download_Update;
import com.example.dratanor.GetAppMetaDate;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.PermissionHelper;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.TwoCodeUtil;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.InitSP;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.ActivityBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class MainActivity extends TabActivity {
	/**
	 * Assigned in initUI. Until then it is null, and settabIndicator does nothing while it is
	 * null.
	 */
	public static TabHost mTabHost;
	private String[] mStrTabs;
	private RelativeLayout v1;
	private TextView textView;
	/**
	 * Assigned in onCreate. ShowDialog does nothing while this is null.
	 */
	public static MainActivity mainActivity=null;
	public static List<String> logList = new ArrayList<String>();// 小米推送的日志
	public boolean iscose;
	
	/**
	 * image, myclass and mStrTabs are parallel arrays indexed by tab position. initTabHost loops
	 * over myclass.length, so the other two must hold at least as many entries.
	 */
	int image[];
	private Class[] myclass;//类名
	public static NotificationManager nm;
	/**
	 * Holds the red-dot ImageView of each tab in the order getTabHost adds them, so index 3 is the
	 * dot of the fourth tab.
	 */
	private ArrayList<ImageView> img_list=new ArrayList<>();

	private View ll_pop;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		// Runs before the requests below, which read and write SP_Utils storage.
		InitSP.initSP(this);
		initPermissions();// 6.0动态获取权限
		initdata();
		// Set after initdata has queued its request, but the Volley listeners run later, so they
		// still see this field set.
		mainActivity=this;
		// The array order fixes the tab ids: getTabHost uses the index as the tag, so
		// HomePageActivity is "0" and MyActivity is "4".
		myclass = new Class[]{ HomePageActivity.class,InviteActivity.class,LocationActivity.class, TaskActivity.class,MyActivity.class };
		image = new int[]{R.drawable.selector_article, R.drawable.selector_account, R.drawable.selector_red_envelope,
					R.drawable.selector_more,R.drawable.selector_my };
		mStrTabs = getResources().getStringArray(R.array.tab_host);
		// Must run before New_NotificationWindow, which writes to the textView and v1 views that
		// initUI looks up.
		initUI();
		String downloadpath = SP_Utils.readURL(this, "download_complete");
		// A non-empty stored path means a downloaded update is waiting to be installed.
		if (!"".equals(downloadpath)) {
			New_NotificationWindow();
		}
		
		// Listens only for the custom action string "action". onDestroy unregisters this same
		// instance.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action");
		registerReceiver(receiveBroadCast, filter);
		
		initDaily();
		initTips();
		getPoster();
		
		boolean yindaotu = SP_Utils.readBoolean(this, "shouye_yindaotu");
		// The flag is saved before the dialog is shown, so the first-run guide appears once per
		// install.
		if (!yindaotu) {
			SP_Utils.saveBoolean(this, true, "shouye_yindaotu");
			new Dialog_Guide_demo(this, "shouye").show();
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	private void initPermissions() {
		// WebView debugging is switched on by reflection, and only for debuggable builds on API 19
		// or higher. The method is static, so the target passed to invoke is null, and any
		// reflection failure is only printed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			try {
				WebView.class.getMethod("setWebContentsDebuggingEnabled"
										, Boolean.TYPE)
								.invoke(null, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runtime permission requests apply from Android 6.0 (API 23) upward. Older versions grant
		// permissions at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String permissions[] = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
									Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS};
			new PermissionHelper(this).getPermission(permissions);
		}
	}
	
	// 获取每日弹窗数据
	private void initDaily() {
		// Expects "body" to be an array of objects. getString throws JSONException when "title" is
		// missing, which abandons the whole list and shows no dialog. The optString fields default
		// to an empty string instead.
		Listener<String> okListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("每日弹窗数据", response + "");
				GsonUtils gsonUtils = GsonUtils.getDefaultGsonUtils();
				JSONObject dataObject = gsonUtils.isSucceedObject(MainActivity.this, response);
				
				try {
					if (dataObject != null) {// 数据请求成功
						List<ActivityBean> bean = new ArrayList<ActivityBean>();
						JSONArray jsonArray = dataObject.getJSONArray("body");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String title = jsonObject.getString("title");
							String share_url = jsonObject.optString("share_url");
							String picture = jsonObject.optString("picture");
							bean.add(new ActivityBean(share_url, picture, title));
						}
						
						// The popup is shown only when at least one entry was parsed. An empty
						// body array shows nothing.
						if (bean.size() > 0) {
							new HomePageDialog(MainActivity.this, bean).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		// Each request in this activity identifies the device through the same device_id
		// parameter.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.SLIDE_MESSAGE, okListener, mapParams);
		
	}
	
	/**
	 * The push SDK and the analytics SDK both need paired resume and pause calls. onPause below
	 * makes the matching calls.
	 */
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this); // 统计时长
	}
	
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this); // 统计时长
	}
	
	public void initTabHost() {
		for (int i = 0; i < myclass.length; i++) {
			getTabHost(i, mStrTabs[i], myclass[i], image[i]);
		}
	}
	
	public static TabHost getDefaultTabHost() {
		return (mTabHost != null) ? mTabHost : null;
	}
	
	/**
	 * num is a tab index into the order used in onCreate; for example, 2 selects LocationActivity.
	 */
	public static void settabIndicator(int num) {
		if (getDefaultTabHost() != null) {
			getDefaultTabHost().setCurrentTab(num);
		}
	}
	
	@SuppressLint("InflateParams")
	public void getTabHost(int tag, String strTab, Class myclass, int image) {
		String strTag = String.valueOf(tag);
		TabSpec tabSpec = mTabHost.newTabSpec(strTag);

		View tabView = LayoutInflater.from(this).inflate(
				R.layout.choice_tabhost_item_down, null);
		ImageView img_hongdian=(ImageView) tabView.findViewById(R.id.img_hongdian);
		// Appended in call order, so a dot's list index matches its tab index only while tabs are
		// added in sequence from 0.
		img_list.add(img_hongdian);
		ImageView imageTab = (ImageView) tabView.findViewById(R.id.imag_tab);
		imageTab.setImageResource(image);
		TextView tvTab = (TextView) tabView.findViewById(R.id.choice_tab_title);
		tvTab.setText(strTab);
		tabSpec.setIndicator(tabView);
		// Each tab's content is an activity started from this intent, which TabActivity embeds in
		// the tab.
		tabSpec.setContent(new Intent(getApplicationContext(), myclass));
		mTabHost.addTab(tabSpec);
	}
	
	/**
	 * 界面初始化
	 */
	public void initUI() {
		findViewById(R.id.img_pop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The img_pop button jumps straight to the third tab (index 2).
				settabIndicator(2);
			}
		});
		v1 = (RelativeLayout) findViewById(R.id.v1);
		textView = (TextView) findViewById(R.id.version);
		v1.setOnClickListener(new OnClickListener() {
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				// Hides the update banner, then installs the APK from the path stored under
				// "download_complete".
				v1.setVisibility(View.GONE);
				Download_Update download_update = new Download_Update(MainActivity.this);
				download_update.installApk(new File(SP_Utils.readURL(MainActivity.this, "download_complete")));
			}
		});
		ImageView iv = (ImageView) findViewById(R.id.iView3);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon only hides the banner. The ongoing notification posted by
				// New_NotificationWindow stays.
				v1.setVisibility(View.GONE);
			}
		});

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Ids "0", "1" and "4" need no action. Opening tab "3" hides the task reminder
				// popup and that tab's red dot.
				if (tabId.equals("0")) {

				} else if (tabId.equals("1")) {

				} else if (tabId.equals("2")) {
					MobclickAgent.onEvent(MainActivity.this, "Open_HB", "打开面对面收徒页面");
				} else if (tabId.equals("3")) {
					ll_pop.setVisibility(View.GONE);
					img_list.get(3).setVisibility(View.GONE);
				} else if (tabId.equals("4")) {

				}
			}
		});
		// Tabs must exist before the red-dot block below reads img_list.get(3).
		initTabHost();

		// 各种弹窗的初始化
		ll_pop = findViewById(R.id.ll_pop);
		TextView tv_pop = (TextView) findViewById(R.id.tv_pop); 
		// tab 上的红点提示
		int un_finish_task = SP_Utils.readYD(this,"un_finish_task");
		// With a stored count of 2, for example, the popup and tab-3 dot become visible and the
		// text names 2 pending daily tasks. A count of 0 or less leaves them as they are.
		if (un_finish_task>0) {
			ll_pop.setVisibility(View.VISIBLE);
			img_list.get(3).setVisibility(View.VISIBLE);
			tv_pop.setText("还有"+un_finish_task+"个日常任务待完成");
		}
	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the ad SDK, unregisters the receiver registered in onCreate, and removes this
		// activity from the MyApp activity list added to in onCreate.
		BaiduXAdSDKContext.exit();
		
		unregisterReceiver(receiveBroadCast);
		
		MyApp.getInstance().removeActivity(this);
	}
	
	/**
	 * 初始化消息红点
	 */
	private void initdata() {
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("消息列表", response);
				GsonUtils defaultGsonUtils = GsonUtils.getDefaultGsonUtils();
				JSONObject dataObject = defaultGsonUtils.isSucceedObject(MainActivity.this, response);
				
				try {
					if (dataObject != null) {
						// Sums "num" over every body entry; for example, entries with "2" and "3"
						// give 5. An empty array gives 0.
						int nums = 0;
						JSONArray jsonArray = dataObject.getJSONArray("body");
						
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String num = jsonObject.optString("num");
								// Integer.valueOf throws NumberFormatException when num is missing
								// (optString gives "") or non-numeric. Such an entry is skipped.
								int s;
								try {
									s = Integer.valueOf(num);
								} catch (NumberFormatException e) {
									continue;
								}
								nums += s;
							}
						}
						
						// The total is stored under "message_num". Constant.ISNATION becomes false
						// when there is at least one message and true when the sum is 0 or less.
						SP_Utils.saveYD(MainActivity.this, nums,"message_num");
						
						if (nums > 0) {
							Constant.ISNATION = false;
						} else {
							Constant.ISNATION = true;
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_MESSAGE,listener, mapParams);
	}
	
	/**
	 * 新手引导那些记录红点
	 */
	private void initTips(){
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("新手引导提示", response);
				GsonUtils defaultGsonUtils = GsonUtils.getDefaultGsonUtils();
				JSONObject dataObject = defaultGsonUtils.isSucceedObject(MainActivity.this, response);
				try {
					if (dataObject != null) {
						JSONObject jsonObj = dataObject.getJSONObject("body");
						String one_yuan_cash = jsonObj.optString("one_yuan_cash");
						// The guide dialog appears only when one_yuan_cash is exactly "1" and
						// "new_guide" is still false. Saving the flag afterwards keeps it to one
						// showing.
						if ("1".equals(one_yuan_cash) && SP_Utils.readBoolean(MainActivity.this, "new_guide")==false) {
							new Dialog_Guide(MainActivity.this, 0).show();
							SP_Utils.saveBoolean(MainActivity.this, true, "new_guide");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("device_id", Constant.SMI);
		// The app's channel name is sent as "the_sources" alongside the device id.
		String channelName = GetAppMetaDate.getChannelName(this);
		mapParams.put("the_sources", channelName);
		
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_TASK_TIPS, listener, mapParams);
		
	}
	private void getPoster() {
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("海报等信息 =", response);
				GsonUtils defaultGsonUtils = GsonUtils.getDefaultGsonUtils();
				JSONObject dataObject = defaultGsonUtils.isSucceedObject(MainActivity.this, response);
				try {
					if (dataObject != null) {
						JSONObject jsonObject = dataObject.getJSONObject("body");
						String daily_shoutu_img=jsonObject.optString("daily_shoutu_img");
						String daily_shoutu_img2=jsonObject.optString("daily_shoutu_img2");
						String daily_shoutu_img3=jsonObject.optString("daily_shoutu_img3");
						String daily_shoutu_url=jsonObject.optString("daily_shoutu_url");
						String daily_shoutu_money=jsonObject.optString("daily_shoutu_money");
						String title=jsonObject.optString("title");
						String daily_sys_img=jsonObject.optString("daily_sys_img");
						String daily_sys_url=jsonObject.optString("daily_sys_url");
						String qq_link=jsonObject.optString("qq_link");
						String sdk_img=jsonObject.optString("sdk_img");
						String description=jsonObject.optString("description");
						String daily_shoutu_pic=jsonObject.optString("daily_shoutu_pic");
						String wxsr_img=jsonObject.optString("wxsr_img");
						SP_Utils.saveURL(MainActivity.this, daily_shoutu_money, "daily_shoutu_money");
						// The response field "title" is stored under the key "daily_title", not
						// "title".
						SP_Utils.saveURL(MainActivity.this, title, "daily_title");
						SP_Utils.saveURL(MainActivity.this, qq_link, "qq_link");
						SP_Utils.saveURL(MainActivity.this, sdk_img, "sdk_img");
						SP_Utils.saveURL(MainActivity.this, daily_shoutu_url, "daily_shoutu_url");
						SP_Utils.saveURL(MainActivity.this, description, "description");
						String change_version=jsonObject.optString("change_version");
						String readURL = SP_Utils.readURL(MainActivity.this, "change_version");
						// Posters are rebuilt when the server's change_version differs from the
						// stored one, or when no "twocode" bitmap can be read back. The new
						// version is stored before the rebuild starts.
						if(!readURL.equals(change_version) ||Bitm_Utils.getBitmap(MainActivity.this, "twocode")==null){
							SP_Utils.saveURL(MainActivity.this, change_version, "change_version");
							SyntheticPoster(sdk_img, daily_shoutu_img, daily_shoutu_img2, daily_shoutu_img3, daily_sys_img, daily_shoutu_url, daily_sys_url,daily_shoutu_pic,wxsr_img);							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.GET_TASK_POSTER, listener, mapParams);
	}
	public void SyntheticPoster(final String sdk_img,final String daily_shoutu_img,final String daily_shoutu_img2,final String daily_shoutu_img3,final String daily_sys_img,final String daily_shoutu_url,final String daily_sys_url,final String daily_shoutu_pic,final String wxsr_img){
		// Image downloads run on a new thread because they are network calls, which Android does
		// not allow on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// sdk_img is used as a complete URL. Every other image path is prefixed with
				// Constant.DOMAIN_CDN.
				Bitmap sdk_bitmap = ShareUtil.downloadBitmap(sdk_img);
				if(sdk_bitmap!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "sdk_bitmap", sdk_bitmap);
				}
				Bitmap wxsr_bitmap = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+wxsr_img);
				if(wxsr_bitmap!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "wxsr_bitmap", wxsr_bitmap);
				}
				
				Bitmap daily_shoutu_bitmap = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+daily_shoutu_pic);
				if(daily_shoutu_bitmap!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "daily_shoutu_bitmap", daily_shoutu_bitmap);
				}
				
				Bitmap bitmap = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+daily_shoutu_img);
				Bitmap bitmap2 = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+daily_shoutu_img2);
				Bitmap bitmap3 = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+daily_shoutu_img3);
				Bitmap bitmap4 = ShareUtil.downloadBitmap(Constant.DOMAIN_CDN+daily_sys_img);
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(dm);
				// The screen width in pixels is passed to TwoCodeUtil as the basis for QR code
				// sizing.
				int mWidthPixels = dm.widthPixels;
				TwoCodeUtil twoCodeUtil = new TwoCodeUtil(MainActivity.this, mWidthPixels);
				Bitmap twocode = twoCodeUtil.createImage(daily_shoutu_url);
				Bitmap twocode_sys = twoCodeUtil.createImage(daily_sys_url);
				if(twocode!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "twocode", twocode);
				}
				if(twocode_sys!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "twocode_sys", twocode_sys);
				}
				// The three daily images are each combined with the QR code of daily_shoutu_url.
				// The fourth image uses the QR code of daily_sys_url and the other watermark
				// method.
				Bitmap producePoster1 = AddWatermarkUtil.createWaterMaskImage2(bitmap, twocode);
				Bitmap producePoster2 = AddWatermarkUtil.createWaterMaskImage2(bitmap2, twocode);
				Bitmap producePoster3 = AddWatermarkUtil.createWaterMaskImage2(bitmap3, twocode);
				Bitmap producePoster4 = AddWatermarkUtil.createWaterMaskImage(bitmap4, twocode_sys);
				// Only non-null results are saved, so a failed download or merge leaves the
				// previously saved file under that name as it was.
				if(producePoster1!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "mrp1", producePoster1);
				}
				if(producePoster2!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "mrp2", producePoster2);
				}
				if(producePoster3!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "mrp3", producePoster3);
				}
				if(producePoster4!=null){
					Bitm_Utils.saveBitmap(MainActivity.this, "sys.png", producePoster4);
				}
				// Recycling comes after every save, because a recycled bitmap can no longer be
				// drawn or compressed. RecycleBitmap skips nulls, so failed downloads are fine
				// here.
				RecycleBitmap(wxsr_bitmap);
				RecycleBitmap(sdk_bitmap);
				RecycleBitmap(daily_shoutu_bitmap);
				RecycleBitmap(bitmap);
				RecycleBitmap(bitmap2);
				RecycleBitmap(bitmap3);
				RecycleBitmap(bitmap4);
				RecycleBitmap(twocode);
				RecycleBitmap(twocode_sys);
				RecycleBitmap(producePoster1);
				RecycleBitmap(producePoster2);
				RecycleBitmap(producePoster3);
				RecycleBitmap(producePoster4);
				// Only asks the VM to collect after the bitmaps have been released. Collection is
				// not guaranteed.
				System.gc();
			}
		}).start();
	}
	
	public void RecycleBitmap(Bitmap bitmap) {
		// Skips null and already-recycled bitmaps, so each download result can be passed here
		// whether or not it succeeded.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * 打开dialog
	 */
	public static void ShowDialog(String mTitle, String mContent,
			String mHtmlUrl, String mT_img, String mShareNum,
			String mShareHtmlUrl, String mImagUrl, String mPriceUnit,
			String mArticleID, String iD, String mType) {
		// Uses the last created MainActivity as the dialog's context. The call does nothing before
		// any MainActivity has been created.
		if (mainActivity != null) {
			new Dialog_Article_info(mainActivity, mTitle, mContent, mHtmlUrl,
					mT_img, mShareNum, mShareHtmlUrl, mImagUrl, mPriceUnit,
					mArticleID, iD, mType).show();
		}
	}
	
	@SuppressLint("NewApi")
	private void New_NotificationWindow() {
		// nm is static and the notification id is 1, so other code can cancel this notification
		// through it.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(this);
		mBuilder.setTicker("财神道发现最新版本");
		mBuilder.setSmallIcon(R.drawable.logo);
		mBuilder.setContentTitle("财神道最新版本已下载完成");
		mBuilder.setContentText("点击安装");
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
		// Marked ongoing, so the user cannot swipe it away. Tapping it opens the stored file with
		// the APK MIME type, which hands it to the package installer.
		mBuilder.setOngoing(true);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		Intent apkIntent = new Intent();
		apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		apkIntent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(SP_Utils.readURL(this, "download_complete")));
		apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent contextIntent = PendingIntent.getActivity(this, 0, apkIntent, 0);
		mBuilder.setContentIntent(contextIntent);
		nm.notify(1, mBuilder.build());
		
		// The banner text takes the new version name stored under "APP_New", prefixed with "V".
		textView.setText("V" + SP_Utils.readURL(this, "APP_New") + "新版本来了，99%的用户已升级");
		v1.setVisibility(View.VISIBLE);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "data" extra is only logged; appending "" turns a missing extra into the text
			// "null". Every broadcast received sets Constant.ISNATION to false, the same value
			// initdata sets when the message count is positive.
			String message = intent.getStringExtra("data");
			Log.e("消息来了", message + "");
			Constant.ISNATION=false;
			
		}
		
	}
	/**
	 * Assigned in onCreate and read by onDestroy to unregister the receiver.
	 */
	public ReceiveBroadCast receiveBroadCast;
}
