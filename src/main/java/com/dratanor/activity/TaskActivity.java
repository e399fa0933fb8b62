/*
 * Drives the task hall screen: it loads sign-in state, three task lists, marquee rows and banner
 * slides from the server and shows them in a pull-to-refresh body. Each request first copies the
 * domain and device id from shared preferences into static Constant fields, adds the stored uid,
 * and posts through VolleyUtil; the listeners parse the reply's body and call RefreshUI, refresh
 * or a reward toast. refresh re-runs the loads after a one-second delay, while the banner request
 * and the marquee rebuild are throttled by timestamps. onResume consumes one-shot flags held in
 * Constant fields and boolean preferences to claim rewards, and a banner ad is requested when the
 * GG_TYPE setting is "1".
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.talsaro.interfaces.AdViewBannerListener;
import com.talsaro.manager.AdViewBannerManager;
import com.example.opensourse.LinearLayoutForListView;
import com.example.opensourse.PullScrollView;
import com.example.opensourse.VPzidingyi2;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogSign;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.RefershUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetWeiXinInfo;
import com.my.getdata.InitSP;
import com.my.marquee.ComplexItemEntity;
import com.my.marquee.ComplexViewMF;
import com.my.marquee.MarqueeFactory;
import com.my.marquee.MarqueeView2;
import com.my.marquee.OnItemClickListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.adapter.TaskAdapter;
import com.dratanor.fenleilan.My_BlankFragment;
import com.dratanor.model.Novice_Task_Info;
import com.dratanor.model.TopStory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 任务大厅 */
public class TaskActivity extends FragmentActivity implements PullScrollView.OnPullListener,
		View.OnClickListener, AdViewBannerListener {
	/**
	 * Pull-to-refresh container whose body is the inflated task_handview layout; it calls back
	 * refresh and loadMore.
	 */
	private PullScrollView pullScroll;
	/**
	 * Root of the inflated body; most task views are looked up inside it rather than in the
	 * activity layout.
	 */
	private LinearLayout linearlayout;
	private TextView btn_sigin;
	private TextView tv_siginday;

	private TextView tv1;// 新手任务
	private TextView tv2;// 专属任务
	private RelativeLayout rl_new;
	private RelativeLayout rl_welfare;

	private ImageView img_sigin1;// 签到图标
	private ImageView img_sigin2;
	private ImageView img_sigin3;
	private ImageView img_sigin4;
	private ImageView img_sigin5;
	private ImageView img_sigin6;
	private ImageView img_sigin7;

	private TaskAdapter mTaskAdapter_new;// 新手任务
	private TaskAdapter mTaskAdapter_welfare;// 福利任务
	private TaskAdapter mTaskAdapter_daily;// 日常任务
	private MarqueeView2 marqueeView;

	/**
	 * Consecutive sign-in days from the task response; RefreshUI fills that many of the seven
	 * icons, capped at six until today's sign-in is done.
	 */
	private int signin_count = 0;// 签到天数
	/**
	 * 1 once today's sign-in is done, 0 otherwise; it picks the button text, background and
	 * whether the button is clickable.
	 */
	private int is_signin = 0;// 签到
	private ArrayList<Novice_Task_Info> mArtList_novice = new ArrayList<Novice_Task_Info>();// 新手任务
	private ArrayList<Novice_Task_Info> mArtList_welfare = new ArrayList<Novice_Task_Info>();// 专属任务
	private ArrayList<Novice_Task_Info> mArtList_day = new ArrayList<Novice_Task_Info>();// 日常任务

	/**
	 * Reward of the novice task titled 同步通讯录; also saved under the "MyMoney" preference so
	 * onResume can use it before any task response arrives.
	 */
	private String MyMoney = "";// 同步通讯录奖励金额
	/**
	 * Marquee rows, rebuilt from roll_task on each task response.
	 */
	private List<ComplexItemEntity> complexDatas = new ArrayList<ComplexItemEntity>();

	private LinearLayoutForListView listView_new;// 新手任务
	private LinearLayoutForListView listView_welfare;// 福利任务
	private LinearLayoutForListView listView_daily;// 日常任务
	/**
	 * Set from the latest task response and passed to DialogSign after a successful sign-in, so it
	 * is null until that response has arrived.
	 */
	private String sharing_signin_award;// 分享签到金额
	/**
	 * Titles of the daily tasks whose url field is "5" and "4"; onResume passes them as reward
	 * titles for claim types "2" and "1". Both stay empty strings until a task response lists such
	 * tasks.
	 */
	public static String task_disciple_title = "";
	public static String task_sun_title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		InitSP.initSP(this);
		initGuide();
		initTaskData();
		getFocus();
		initBar();
		initUI();
		initBanner();// 图片广告
	}

	/**
	 * Builds a fresh factory over complexDatas on each call and restarts flipping; called only
	 * from RefreshUI, at most once per 10 seconds.
	 */
	private void initMarqueeView() {
		final MarqueeFactory<RelativeLayout, ComplexItemEntity> marqueeFactory1 = new ComplexViewMF(
				this, "task");
		marqueeFactory1.setData(complexDatas);
		// Clicks on marquee items are accepted but do nothing.
		marqueeView.setOnItemClickListener(new OnItemClickListener<RelativeLayout, ComplexItemEntity>() {
					@Override
					public void onItemClickListener(RelativeLayout mView,
							ComplexItemEntity mData, int mPosition) {
					}
				});
		marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
		marqueeView.setMarqueeFactory(marqueeFactory1);
		marqueeView.startFlipping();
	}

	@Override
	public void onStart() {
		super.onStart();
		// marqueeView is assigned in initUI during onCreate, so it exists here; flipping runs only
		// while the activity is started.
		marqueeView.startFlipping();
	}

	@Override
	public void onStop() {
		super.onStop();
		marqueeView.stopFlipping();
	}

	private void initGuide() {
	}

	/*----------------------------------title-------------------------------------------*/
	public void initBar() {
		// Hides the back arrow but keeps its space (INVISIBLE) and removes the more button from
		// the layout (GONE).
		ImageView title_imag_back11 = (ImageView) findViewById(R.id.title_imag_back);
		title_imag_back11.setVisibility(View.INVISIBLE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("任务大厅");

		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.GONE);
	}

	/** 设置签到UI显示 */
	@SuppressLint("NewApi")
	private void RefreshUI() {

		// Button text, clickability and background follow is_signin; the day count is shown only
		// once signed in.
		if (is_signin == 0) {// 设置签到信息
			btn_sigin.setText("立即签到");
			tv_siginday.setText("您今日还未签到噢");
			btn_sigin.setClickable(true);
			btn_sigin.setBackgroundResource(R.drawable.qzq_bg);
		} else {
			btn_sigin.setText("已签到");
			tv_siginday.setText("已经连续签到" + signin_count + "天");
			btn_sigin.setClickable(false);
			btn_sigin.setBackgroundResource(R.drawable.qzq_bg_no);
		}

		// Icons are filled cumulatively: for signin_count 3 the first three get sign_money8 to
		// sign_money10 and the rest keep their layout images. For 7 or more, six icons are filled
		// and the seventh only once today's sign-in is done.
		if (signin_count == 0) {

		} else if (signin_count == 1) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
		} else if (signin_count == 2) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
		} else if (signin_count == 3) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
			img_sigin3.setImageResource(R.drawable.sign_money10);
		} else if (signin_count == 4) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
			img_sigin3.setImageResource(R.drawable.sign_money10);
			img_sigin4.setImageResource(R.drawable.sign_money11);
		} else if (signin_count == 5) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
			img_sigin3.setImageResource(R.drawable.sign_money10);
			img_sigin4.setImageResource(R.drawable.sign_money11);
			img_sigin5.setImageResource(R.drawable.sign_money12);
		} else if (signin_count == 6) {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
			img_sigin3.setImageResource(R.drawable.sign_money10);
			img_sigin4.setImageResource(R.drawable.sign_money11);
			img_sigin5.setImageResource(R.drawable.sign_money12);
			img_sigin6.setImageResource(R.drawable.sign_money13);
		} else {
			img_sigin1.setImageResource(R.drawable.sign_money8);
			img_sigin2.setImageResource(R.drawable.sign_money9);
			img_sigin3.setImageResource(R.drawable.sign_money10);
			img_sigin4.setImageResource(R.drawable.sign_money11);
			img_sigin5.setImageResource(R.drawable.sign_money12);
			img_sigin6.setImageResource(R.drawable.sign_money13);
			if (is_signin == 1) {
				img_sigin7.setImageResource(R.drawable.sign_money14);
			}
		}

		// The novice and welfare sections are hidden entirely when their lists are empty. A new
		// adapter is built on every call, and its doRefresh callback reloads the whole screen
		// through refresh.
		if (mArtList_novice.size() > 0) {// 新手任务
			rl_new.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			listView_new.setVisibility(View.VISIBLE);
			mTaskAdapter_new = new TaskAdapter(TaskActivity.this,
					mArtList_novice);
			listView_new.setAdapter(mTaskAdapter_new);
			mTaskAdapter_new.setListener(new TaskAdapter.OnMyClickListener() {

				@Override
				public void doRefresh() {
					refresh();
				}
			});
		} else {
			rl_new.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			listView_new.setVisibility(View.GONE);
		}

		if (mArtList_welfare.size() > 0) {
			rl_welfare.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			listView_welfare.setVisibility(View.VISIBLE);
			mTaskAdapter_welfare = new TaskAdapter(TaskActivity.this,
					mArtList_welfare);
			listView_welfare.setAdapter(mTaskAdapter_welfare);
			mTaskAdapter_welfare.setListener(new TaskAdapter.OnMyClickListener() {

				@Override
				public void doRefresh() {
					refresh();
				}
			});
		} else {
			rl_welfare.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			listView_welfare.setVisibility(View.GONE);
		}

		// The daily section is always shown, even with an empty list.
		mTaskAdapter_daily = new TaskAdapter(TaskActivity.this, mArtList_day);
		listView_daily.setAdapter(mTaskAdapter_daily);
		mTaskAdapter_daily.setListener(new TaskAdapter.OnMyClickListener() {

			@Override
			public void doRefresh() {
				refresh();
			}
		});

		// myTime starts at 0, so the first call always builds the marquee; calls within 10 seconds
		// of the last build skip the rebuild.
		if (System.currentTimeMillis() - myTime >= 1000 * 10) {// 控制刷新间隔为10秒
			myTime = System.currentTimeMillis();
			initMarqueeView();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initUI() {
		// ---------------------------------------

		marqueeView = (MarqueeView2) findViewById(R.id.marqueeView);
		pullScroll = (PullScrollView) findViewById(R.id.Scroll);
		pullScroll.smoothScrollTo(0, 0);// 默认滑到头顶
		pullScroll.setfooterViewGone();
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated without a parent and then added as the scroll body; every
		// linearlayout.findViewById below depends on this view.
		linearlayout = (LinearLayout) mInflater.inflate(
				R.layout.task_handview, null);
		pullScroll.addBodyView(linearlayout);
		pullScroll.setOnPullListener(this);

		// The header shows the last refresh time as HH:mm, such as 09:05; refresh and loadMore
		// update it the same way.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		pullScroll.settime(str);

		btn_sigin = (Button) linearlayout.findViewById(R.id.btn_sigin);
		btn_sigin.setOnClickListener(this);

		listView_new = (LinearLayoutForListView) linearlayout
				.findViewById(R.id.listView_new);
		listView_welfare = (LinearLayoutForListView) linearlayout
				.findViewById(R.id.listView_welfare);
		listView_daily = (LinearLayoutForListView) linearlayout
				.findViewById(R.id.listView_daily);

		tv_siginday = (TextView) linearlayout.findViewById(R.id.tv_siginday);// 签到
		img_sigin1 = (ImageView) linearlayout.findViewById(R.id.img_sigin1);
		img_sigin2 = (ImageView) linearlayout.findViewById(R.id.img_sigin2);
		img_sigin3 = (ImageView) linearlayout.findViewById(R.id.img_sigin3);
		img_sigin4 = (ImageView) linearlayout.findViewById(R.id.img_sigin4);
		img_sigin5 = (ImageView) linearlayout.findViewById(R.id.img_sigin5);
		img_sigin6 = (ImageView) linearlayout.findViewById(R.id.img_sigin6);
		img_sigin7 = (ImageView) linearlayout.findViewById(R.id.img_sigin7);

		tv1 = (TextView) linearlayout.findViewById(R.id.tv1);
		tv2 = (TextView) linearlayout.findViewById(R.id.tv2);

		rl_new = (RelativeLayout) linearlayout.findViewById(R.id.rl_new);
		rl_welfare = (RelativeLayout) linearlayout.findViewById(R.id.rl_welfare);

		// rl1, vpzdy and mBannerPager live in the activity layout, not the inflated body;
		// initBanner's response needs all three plus adapger.
		rl1 = (RelativeLayout) findViewById(R.id.LinearLayout2);
		vpzdy = (VPzidingyi2) findViewById(R.id.vPzidingyi1);
		mBannerPager = (ViewPager) findViewById(R.id.banner);
		mBannerPager.setOnPageChangeListener(mPagerChangeListener);

		FragmentManager fm = getSupportFragmentManager();
		adapger = new BannerPagerAdapger(fm);
		mBannerPager.setAdapter(adapger);
		// 其他广告
		adsParent = (LinearLayout) linearlayout.findViewById(R.id.adsRl);
		view13 = linearlayout.findViewById(R.id.view13);
		// Ads load only when the stored GG_TYPE value is exactly "1"; otherwise adsParent keeps
		// its layout visibility.
		if ("1".equals(SP_Utils.readURL(this,  "GG_TYPE"))) {//广告开关
			initADgg(Constant.key1);
		}
	}

	private VPzidingyi2 vpzdy;
	/**
	 * Page count for the endless banner: positions map to slides by position % tStoryList.size(),
	 * and initBanner starts at the middle so the user can swipe far either way. With 3 slides,
	 * page 250000 shows slide 1, since 250000 = 3 × 83333 + 1.
	 */
	private static final int BANNER_COUNT = 500000;
	private BannerPagerAdapger adapger;
	/**
	 * True only while the user drags the banner; autoScroll skips its tick meanwhile.
	 */
	protected boolean isDrag;
	private ViewPager mBannerPager;
	private RelativeLayout rl1;
	/**
	 * Time of the last accepted sign-in tap, for the 3-second debounce in initSignData.
	 */
	private long mLastTime = 0;
	/**
	 * When true, the next autoScroll tick skips advancing and clears it.
	 */
	public boolean fromUser;
	/**
	 * Last marquee build time for the 10-second throttle in RefreshUI; myTime_banner is the last
	 * banner request time for the 30-second throttle in initBanner.
	 */
	private long myTime = 0;
	private long myTime_banner = 0;

	/** 自动滚动 */
	private void autoScroll() {
		// is_play guards against stacking runnables; once started, the loop reposts itself every 5
		// seconds until onDestroy removes it.
		if (!is_play) {
			is_play = true;
			mScrollHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!fromUser) {
						if (!isDrag) {
							// Advances one page; starting from the middle, reaching the last page
							// takes 250000 ticks, about 14.5 days of 5-second steps.
							int position = mBannerPager.getCurrentItem() + 1;
							mBannerPager.setCurrentItem(position);
						}
					} else {
						fromUser = false;
					}
					mScrollHandler.postDelayed(this, 5000);
				}
			}, 5000);
		}
	}

	@Override
	public void refresh() {
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				initTaskData();
				initBanner();// 轮播广告
				getFocus();
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				pullScroll.settime(str);
				pullScroll.setheaderViewReset();
				pullScroll.smoothScrollTo(0, 0);
			}
		}, 1000);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				pullScroll.settime(str);
				pullScroll.setfooterViewReset();
			}
		}, 1500);
	}

	/*----------------------------------点击事件-------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Only the sign-in button is handled.
		switch (v.getId()) {
		case R.id.btn_sigin:
			// When the SIGN_TYPE setting is "1" and RefershUtil.IsReFresh reports true for the
			// "time" key with default "-1", the user is asked to share first and no request is
			// sent.
			if ("1".equals(SP_Utils.readURL(this,"SIGN_TYPE"))
					&& RefershUtil.IsReFresh(this, "time", "-1")) {
				Toast.makeText(this, "请先分享文章后再签到噢", Toast.LENGTH_LONG).show();
			} else {
				initSignData();// 签到
			}
			break;
		}
	}

	/** 签到 */
	private void initSignData() {
		// Taps within 3 seconds of the last accepted one are ignored silently. The timestamp is
		// taken before the network check, so even an offline tap blocks another attempt for 3
		// seconds.
		if (System.currentTimeMillis() - mLastTime >= 3000) {
			mLastTime = System.currentTimeMillis();
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				ToastUtils toastUtils = new ToastUtils();
				toastUtils.showToast(getApplicationContext(), "无法连接至网络");
			} else {
				// Domain and device id are copied from preferences into static Constant fields,
				// which every request built from Constant then reads; the uid comes from a
				// separate "uid" preference file and is "" when absent. The other request methods
				// repeat this step.
				SharedPreferences spDomain = this.getSharedPreferences(
						Constant.ZHUYUMING, 0);// 第一步，保存域名
				String domain = spDomain.getString(Constant.DOMAIN,
						Constant.DOMAIN_NAME);
				Constant.DOMAIN_NAME = domain;

				SharedPreferences spsmi = this.getSharedPreferences(
						Constant.ZHUYUMING, 0);// 第一步，保存设备号
				String SMI = spsmi.getString(Constant.DEVICID, "");
				Constant.SMI = SMI;

				SharedPreferences sp_uid = getSharedPreferences("uid",
						Context.MODE_PRIVATE);
				String Uid = sp_uid.getString("uid", "");

				Response.Listener<String> listener = new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.e("签到", "" + arg0);
						JSONObject dataObject = GsonUtils
								.getDefaultGsonUtils().isSucceedObject(
										TaskActivity.this, arg0);

						// When isSucceedObject returns null, nothing is shown.
						if (null != dataObject) {
							try {
								JSONObject jsonObject2 = dataObject
										.getJSONObject("body");
								String status = jsonObject2.optString("status");
								String price = jsonObject2.optString("price");

								String title = jsonObject2.optString("title");
								String url = jsonObject2.optString("url");
								String cover_img = jsonObject2
										.optString("cover_img");

								// Status "1" shows the sign-in dialog and reloads the screen so
								// the button reflects the new state; any other status shows a
								// short toast, as duration 0 is Toast.LENGTH_SHORT.
								if ("1".equals(status)) {
									new DialogSign(TaskActivity.this, price,
											title, url, cover_img,
											sharing_signin_award).show();
									refresh();
								} else {
									Toast.makeText(TaskActivity.this, "签到失败",
											0).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};

				Map<String, String> map = new HashMap<String, String>();
				map.put("device_id", Constant.SMI);
				map.put("check_uid", Uid);
				VolleyUtil.getDefaultVolleyUtil().TestLoad(
						Constant.DOMAIN_NAME + Constant.SIGNINFO, listener, map);
			}

		}

	}

	/**
	 * Set once by autoScroll and never cleared, so the 5-second loop is started at most once per
	 * activity.
	 */
	private boolean is_play = false;
	/**
	 * Runs the banner loop; onDestroy removes all its callbacks.
	 */
	private final Handler mScrollHandler = new Handler();
	/**
	 * Banner slides shared by initBanner, the page listener and BannerPagerAdapger; replaced only
	 * when a response has at least one slide.
	 */
	private ArrayList<TopStory> tStoryList = new ArrayList<TopStory>();

	/** 获取任务大厅信息 */
	private void initTaskData() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			// is_synchronization is sent as "1" when getContacts returns true and "0" otherwise.
			String type = "0";
			if (getContacts()) {
				type = "1";
			} else {
				type = "0";
			}

			SharedPreferences spDomain = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存域名
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存设备号
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;

			SharedPreferences sp_uid = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = sp_uid.getString("uid", "");

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("任务大厅信息", "" + arg0);

					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(TaskActivity.this, arg0);

					try {
						if (null != dataObject) {
							JSONObject jsonObject2 = dataObject
									.getJSONObject("body");
							signin_count = jsonObject2.optInt("signin_count");
							is_signin = jsonObject2.optInt("is_signin");
							sharing_signin_award = jsonObject2
									.optString("sharing_signin_award");

							// Lists are cleared before parsing; if novice_task, cash_task,
							// day_task or roll_task is missing, getJSONArray throws, the catch
							// only logs, and RefreshUI is skipped with the lists partly rebuilt.
							mArtList_novice.clear();
							mArtList_welfare.clear();
							mArtList_day.clear();

							JSONArray novice_task = jsonObject2
									.getJSONArray("novice_task");// 新手任务
							for (int i = 0; i < novice_task.length(); i++) {
								JSONObject jb = novice_task.getJSONObject(i);
								int type = jb.optInt("type");
								String title = jb.optString("title");
								String info = jb.optString("info");
								String money = jb.optString("money");
								int state = jb.optInt("state");
								String button = jb.optString("button");
								// Keeps this task's reward in memory and in preferences for the
								// contact claim in onResume.
								if ("同步通讯录".equals(title)) {
									MyMoney = money;
									SP_Utils.saveURL(TaskActivity.this, MyMoney,
											"MyMoney");// 保存同步通讯录奖励金额
								}
								// Novice entries carry no id, url or tips: those slots are empty
								// strings and the day list is null.
								mArtList_novice.add(new Novice_Task_Info("",
										type, title, info, money, state,
										button, "", "", "", null, ""));

							}
							JSONArray cash_task = jsonObject2
									.getJSONArray("cash_task");// 现金福利
							for (int i = 0; i < cash_task.length(); i++) {
								JSONObject jb = cash_task.getJSONObject(i);
								String id = jb.optString("id");
								int type = jb.optInt("type");
								String title = jb.optString("title");
								String info = jb.optString("info");
								String button = jb.optString("button");
								String url = jb.optString("url");
								String award_tips = jb.optString("award_tips");
								// Welfare entries carry id, url and award_tips but no money, and
								// their state is 0.
								mArtList_welfare.add(new Novice_Task_Info(id,
										type, title, info, "", 0, button, url,
										award_tips, "", null, ""));
							}
							JSONArray day_task = jsonObject2
									.getJSONArray("day_task");// 日常任务
							for (int i = 0; i < day_task.length(); i++) {
								JSONObject jb = day_task.getJSONObject(i);
								int type = jb.optInt("type");
								String title = jb.optString("title");
								String info = jb.optString("info");
								String button = jb.optString("button");
								String url = jb.optString("url");
								String award_tips = jb.optString("award_tips");
								String tips = "";
								String reward = "";
								ArrayList<String> day_list = new ArrayList<String>();

								// ----------------连续分享-------------------
								if ("连续分享".equals(title)) {
									day_list.clear();
									tips = jb.optString("tips");
									reward = jb.optString("reward");
									JSONArray jb_list = jb
											.getJSONArray("day_list");
									for (int j = 0; j < jb_list.length(); j++) {
										String day = jb_list.getString(j);
										day_list.add(day);

									}
								}
								mArtList_day.add(new Novice_Task_Info("", type,
										title, info, "", 0, button, url,
										award_tips, tips, day_list, reward));

								// Daily tasks whose url is "4" or "5" supply the titles for
								// onResume's claim types "1" and "2".
								if ("4".equals(url)) {
									task_sun_title = title;
								} else if ("5".equals(url)) {
									task_disciple_title = title;
								}
							}
							JSONArray roll_task = jsonObject2
									.getJSONArray("roll_task");// 滚动任务
							// roll_task replaces the marquee data; RefreshUI then rebuilds the
							// marquee only if 10 seconds have passed since the last build.
							complexDatas.clear();
							for (int i = 0; i < roll_task.length(); i++) {
								JSONObject jb = roll_task.getJSONObject(i);
								String info = jb.optString("info");
								String time = jb.optString("time");

								complexDatas.add(new ComplexItemEntity(info,
										time));
							}

							RefreshUI();// 显示UI
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("is_synchronization", type);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.MY_TASK, listener, map);
		}
	}

	/** 获取是否关注 */
	private void getFocus() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences spDomain = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存域名
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存设备号
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;

			SharedPreferences sp_uid = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = sp_uid.getString("uid", "");

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("我的公众号", "" + arg0);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(TaskActivity.this, arg0);
					if (null != dataObject) {
						try {
							JSONObject jsonObject2 = dataObject
									.getJSONObject("body");
							// The body's ticket and name are stored under the "ticket" and
							// "ticket_name" preferences and nothing on this screen changes;
							// optString yields "" for a missing key, so "" is saved then.
							String ticket = jsonObject2.optString("ticket");
							String name = jsonObject2.optString("name");
							SP_Utils.saveURL(TaskActivity.this, ticket,
									"ticket");// 保存关注公众号ticket
							SP_Utils.saveURL(TaskActivity.this, name,
									"ticket_name");// 保存公众号name
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.MY_FOCUS, listener, map);
		}
	}

	// --------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 must come with an Intent holding the "price" extra; it shows the novice
		// red-packet dialog, whose open callback does nothing, and sets Constant.ISBONUS_two to
		// "0". Every result, cancellations included, then triggers refresh.
		if (resultCode == 1) {
			String price = data.getStringExtra("price");
			new Dialog_Redpacket(this, "获得新手红包", price,
					new Dialog_Redpacket.OnClickListener() {

						@Override
						public void doOpen() {

						}

					}).show();
			Constant.ISBONUS_two = "0";
		}
		refresh();
	}

	@Override
	protected void onResume() {
		// Each one-shot flag below is cleared before its request is made, so a later onResume does
		// not repeat it.
		super.onResume();
		// ---------------------------------------------
		if (Constant.RESP != null) {
			// Constant.RESP is cast to SendAuth.Resp for its code; the "TaskActivity" preference
			// lets only one resume consume it.
			if (SP_Utils.readBoolean(this, "TaskActivity")) {
				SP_Utils.saveBoolean(TaskActivity.this, false, "TaskActivity");
				String code = ((SendAuth.Resp) Constant.RESP).code;
				new GetWeiXinInfo(this).getWeiXinInfo(code);// 获取微信信息
			}
		}
		if (Constant.Share_success) {
			Constant.Share_success = false;
			refresh();
		}
		if (Constant.is_my_article) {
			Constant.is_my_article = false;
			refresh();
		}

		// ---------------------------------------------
		if (SP_Utils.readBoolean(this, "is_my_focus")) {
			SP_Utils.saveBoolean(this, false, "is_my_focus");// 保存新
			getFcousData("关注公众号");
		}

		// The contact flag is cleared only when getContacts returns true; otherwise it stays set
		// and is tried again on the next resume. MyMoney falls back to the saved value when no
		// task response has set it yet, and claim type 6 is sent.
		boolean b = SP_Utils.readBoolean(this, "is_my_contact");
		if (b) {
			if (getContacts()) {
				SP_Utils.saveBoolean(TaskActivity.this, false, "is_my_contact");// 保存新
				if ("".equals(MyMoney)) {
					MyMoney = SP_Utils.readURL(TaskActivity.this, "MyMoney");
				}
				getRewardData("同步通讯录", MyMoney, 6);
			}
		}
		// Claim types sent to MY_TASK_BASK are "3" for the sign-in share, "2" with
		// task_disciple_title and "1" with task_sun_title; a title is "" when no daily task has
		// set it.
		if (Constant.is_my_qd) {
			Constant.is_my_qd = false;
			getBaskData("签到分享", "3");
		}
		if (Constant.is_my_open) {
			Constant.is_my_open = false;
			getBaskData(task_disciple_title, "2");
		}
		if (Constant.is_posters_open) {
			Constant.is_posters_open = false;
			getBaskData(task_sun_title, "1");
		}
		// Records the on_TaskActivity analytics event, then reports the resume to MobclickAgent.
		MobclickAgent.onEvent(this, "on_TaskActivity", "任务大厅");
		MobclickAgent.onResume(this);
	}

	// --------------------------------------------------------------------------------------------------------
	/** 获得联系人信息 */
	public boolean getContacts() {
		// Returns true when the phone-data query gives a cursor whose has_phone_number column has
		// an index above 0, whatever the row holds. It returns false when the cursor is null, the
		// column is missing or at index 0, or the query throws, such as without contacts
		// permission. With an empty cursor getInt throws, so the result is also false. The cursor
		// is closed in finally, even on the early return.
		boolean isAccessContact = false;
		try {
			String contactUri = "content://com.android.contacts/data/phones";
			Uri mUri = Uri.parse(contactUri);
			if (mUri != null) {
				Cursor cursor = getContentResolver().query(mUri, null, null,
						null, null);
				if (cursor != null) {
					try {
						cursor.moveToFirst();
						int column = cursor
								.getColumnIndex("has_phone_number");
						if (column > 0) {
							isAccessContact = cursor.getInt(column) > 0;
							return true;
						} else {
							isAccessContact = false;
						}
					} finally {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			isAccessContact = false;
		}

		return isAccessContact;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back switches MainActivity to tab 0 and is consumed, so this activity is never closed by
		// a key; other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MainActivity.settabIndicator(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ad container and its divider line; every ad callback shows or hides them together.
	 */
	LinearLayout adsParent;
	View view13;
	/**
	 * Created only by initgg and cleared in onDestroy.
	 */
	AdView adView;

	public void initgg() {
		// Builds a banner AdView whose listener shows the container and divider on display and
		// hides them on close. The ad is sized to the shorter screen side at a 20:3 ratio: 1080 px
		// wide gives 1080 * 3 / 20 = 162 px high.
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
		adView = new AdView(this, Constant.baidu_key4);// 百度广告
		adView.setListener(new AdViewListener() {
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
				adsParent.setVisibility(View.VISIBLE);
				view13.setVisibility(View.VISIBLE);
			}

			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			}

			public void onAdClick(JSONObject info) {
				Log.w("", "onAdClick " + info.toString());
			}

			public void onAdClose(JSONObject arg0) {
				Log.w("", "onAdClose");
				adsParent.setVisibility(View.GONE);
				view13.setVisibility(View.GONE);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		int winW = dm.widthPixels;
		int winH = dm.heightPixels;
		int width = Math.min(winW, winH);
		int height = width * 3 / 20;

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				width, height);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsParent.addView(adView, rllp);
	}

	public void initADgg(String key) {

		// Looks the container and divider up again and shows them, then asks AdViewBannerManager
		// for the layout of this key. A view can have only one parent, so the layout is detached
		// by clearing its current parent before being added here. This activity receives the ad
		// callbacks, and tagging the view with the key lets onAdClose and onAdFailed find it with
		// findViewWithTag.
		adsParent = (LinearLayout) linearlayout.findViewById(R.id.adsRl);// 广告
		view13 = linearlayout.findViewById(R.id.view13);// 线

		adsParent.setVisibility(View.VISIBLE);
		view13.setVisibility(View.VISIBLE);

		if (null != adsParent) {
			View view = AdViewBannerManager.getInstance(this)
					.getAdViewLayout(this, key);
			if (null != view) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (null != parent) {
					parent.removeAllViews();
				}
			}
			AdViewBannerManager.getInstance(this).requestAd(this, key, this);
			if (null != view) {
				view.setTag(key);
				adsParent.addView(view);
			}
			adsParent.invalidate();
		}
	}

	@Override
	public void onAdClick(String arg0) {
		Log.i("AdBannerActivity", "onAdClick");
	}

	@Override
	public void onAdClose(String arg0) {
		// Removes the ad view tagged with this key and hides the container and divider; onAdFailed
		// does the same.
		Log.i("AdBannerActivity", "onAdClose");
		if (null != adsParent) {
			adsParent.removeView(adsParent.findViewWithTag(arg0));
		}
		adsParent.setVisibility(View.GONE);
		view13.setVisibility(View.GONE);
	}

	@Override
	public void onAdDisplay(String arg0) {
		Log.i("AdBannerActivity", "onDisplayAd");
		// Shows the container and divider again after a close or failure hid them.
		adsParent.setVisibility(View.VISIBLE);
		view13.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed(String arg0) {
		Log.i("AdBannerActivity", "onAdFailed");
		if (null != adsParent) {
			adsParent.removeView(adsParent.findViewWithTag(arg0));
		}
		adsParent.setVisibility(View.GONE);
		view13.setVisibility(View.GONE);
	}

	@Override
	public void onAdReady(String arg0) {
		Log.i("AdBannerActivity", "onAdReady");
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs first; removing all callbacks stops the banner loop started by
		// autoScroll, and any exception in this cleanup is only logged.
		try {
			super.onDestroy();
			mScrollHandler.removeCallbacksAndMessages(null);
			adView = null;
			if (adsParent != null) {
				adsParent.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------------
	/** 签到分享、响应是否打开、获取微信信息、关注公众号获取奖励数据 */
	private void getBaskData(final String title, String type) {
		// Claims the reward of the given type from MY_TASK_BASK and shows a 5-second reward toast
		// with the given title and the server's price. getString throws when price is missing, so
		// then there is no toast and no refresh.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences spDomain = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存域名
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存设备号
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;

			SharedPreferences sp_uid = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = sp_uid.getString("uid", "");

			Response.Listener<String> listener_Reward = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("奖励", "" + arg0);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(TaskActivity.this, arg0);
					if (null != dataObject) {
						try {
							JSONObject jsonObject2 = dataObject
									.getJSONObject("body");
							String price = jsonObject2.getString("price");
							ToastUtils toastUtils = new ToastUtils();
							toastUtils.showToast_Reward(TaskActivity.this,
									title, price, 5 * 1000);
							refresh();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("type", type);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.MY_TASK_BASK,
					listener_Reward, map);
		}
	}

	/** 关注奖励数据 */
	private void getFcousData(final String title) {
		// Unlike the other requests, this listener parses the raw reply itself: status.succeed
		// must equal "1", ignoring case, then data.body.price is shown for 5 seconds with the
		// title and the screen is reloaded. A missing key throws JSONException, which is only
		// logged.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences spDomain = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存域名
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存设备号
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;

			SharedPreferences sp_uid = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = sp_uid.getString("uid", "");
			Response.Listener<String> listener_Reward = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("关注公众号奖励奖励", "" + arg0);
					JSONObject dataObject;
					try {
						dataObject = new JSONObject(arg0);
						String status = dataObject.getJSONObject("status")
								.getString("succeed");

						if (status.equalsIgnoreCase("1")) {

							dataObject = dataObject
									.getJSONObject("data");
							if (null != dataObject) {

								JSONObject jsonObject2 = dataObject
										.getJSONObject("body");
								String price = jsonObject2.getString("price");
								ToastUtils toastUtils = new ToastUtils();
								toastUtils.showToast_Reward(TaskActivity.this,
										title, price, 5 * 1000);
								refresh();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.MY_TASK_fcous,
					listener_Reward, map);
		}
	}

	/** 首次授权通讯录、同步通讯录数据 */
	private void getRewardData(final String title, final String money,
			final int type) {
		// Posts the claim type to MY_TASK_RECEIVE; on any succeeded reply it shows the money
		// passed in by the caller, not a server value, and then reloads the screen.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toastUtils = new ToastUtils();
			toastUtils.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences spDomain = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存域名
			String domain = spDomain.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;

			SharedPreferences spsmi = this.getSharedPreferences(
					Constant.ZHUYUMING, 0);// 第一步，保存设备号
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;

			SharedPreferences sp_uid = getSharedPreferences("uid",
					Context.MODE_PRIVATE);
			String Uid = sp_uid.getString("uid", "");
			Response.Listener<String> listener_Reward = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("任务奖励", "" + arg0);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(TaskActivity.this, arg0);
					if (null != dataObject) {
						ToastUtils toastUtils = new ToastUtils();
						toastUtils.showToast_Reward(TaskActivity.this, title,
								money, 5 * 1000);
						refresh();
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("type", "" + type);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.MY_TASK_RECEIVE,
					listener_Reward, map);
		}
	}

	// ----------------------------------------------------

	private void initBanner() {
		// 获取轮播广告
		if (System.currentTimeMillis() - myTime_banner >= 1000 * 30) {// 控制刷新间隔为30秒
			myTime_banner = System.currentTimeMillis();
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					Log.e("幻灯片数据 =", arg0);

					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(TaskActivity.this, arg0);

					if (null != dataObject)// 如果状态码为succeed为True
					{
						try {

							JSONArray jsonArray = dataObject
									.getJSONArray("body");
							// An empty body keeps the previous slides and falls through to hiding
							// rl1.
							if (jsonArray.length() > 0) {
								tStoryList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									String slide_link = jsonObject
											.optString("slide_link");
									String slide_name = jsonObject
											.optString("slide_name");
									String slide_pi = jsonObject
											.optString("slide_pi");
									String slide_share = jsonObject
											.optString("slide_share");
									String slide_share_pi = jsonObject
											.optString("slide_share_pi");
									String slide_share_title = jsonObject
											.optString("slide_share_title");
									tStoryList.add(new TopStory(slide_link,
											slide_name, slide_pi, slide_share,slide_share_pi,slide_share_title));
								}
								// More than one slide starts the 5-second loop and shows the
								// indicator; a single slide hides the indicator and does not
								// scroll by itself.
								if (tStoryList.size() > 0) {
									if (tStoryList.size() > 1) {
										autoScroll();
										vpzdy.setVisibility(View.VISIBLE);
									} else {
										vpzdy.setVisibility(View.GONE);
									}
									rl1.setVisibility(View.VISIBLE);
									adapger.notifyDataSetChanged();
									// setB(true) lets the next reused fragment rebind to the new
									// slides, and jumping to BANNER_COUNT / 2 restarts from the
									// middle.
									adapger.setB(true);
									mBannerPager.setCurrentItem(BANNER_COUNT / 2);
									// rl1 is shown for 30 seconds after each successful load, then
									// hidden.
									mBannerPager.postDelayed(new Runnable() {
										public void run() {
											rl1.setVisibility(View.GONE);
										}
									}, 30 * 1000);
									return;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Reached on a failed reply, an empty body or a parse error.
					rl1.setVisibility(View.GONE);
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + Constant.SHARE_SLIDE, listener, map);
		}
	}

	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int pos, float perc, int arg2) {
			// The indicator gets the slide count on every scroll and moves to pos % size by the
			// fraction perc; with 3 slides, page 250001 half-way across puts it at dot 2 with 0.5.
			if (tStoryList.size() > 0) {
				vpzdy.setshuliang(tStoryList.size());
				vpzdy.setradius(5);
				vpzdy.yidong(pos % tStoryList.size(), perc);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isDrag = true;
				break;

			// Settling also clears isDrag, so an auto tick may advance while a fling settles.
			case ViewPager.SCROLL_STATE_SETTLING:
				isDrag = false;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				isDrag = false;
				break;
			}
		}

	};

	/**
	 * Endless pager adapter over tStoryList: getCount is always BANNER_COUNT and each position
	 * shows slide position % size. FragmentPagerAdapter keeps the fragments it has made and hands
	 * them back from instantiateItem, so bindStory decides whether a reused fragment gets the
	 * current slide.
	 */
	class BannerPagerAdapger extends FragmentPagerAdapter {
		FragmentManager fm;

		/**
		 * True after construction or setB(true); any getItem call clears it, so only fragments
		 * reused before the next getItem are rebound.
		 */
		boolean bindStory = true;

		public BannerPagerAdapger(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public void setB(Boolean bindStory) {
			this.bindStory = bindStory;
		}

		@Override
		public Fragment getItem(int position) {
			My_BlankFragment fragment = new My_BlankFragment();
			// With no slides yet, the fragment is returned without a story.
			if (tStoryList.size() > 0) {
				int i = position % tStoryList.size();
				TopStory tStory = tStoryList.get(i);
				fragment.setTopStory(tStory);
			}
			bindStory = false;
			return fragment;
		}

		@Override
		public int getCount() {
			if (tStoryList.size() > 0) {
			}
			// The count does not depend on tStoryList.
			return BANNER_COUNT;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// super.instantiateItem calls getItem for a new fragment, which binds it and clears
			// bindStory; a reused fragment skips getItem and is rebound here only while bindStory
			// is true.
			My_BlankFragment fragment = (My_BlankFragment) super
					.instantiateItem(container, position);
			if ((tStoryList.size() > 0) && bindStory) {
				int i = position % tStoryList.size();
				TopStory tStory = tStoryList.get(i);
				fragment.setTopStory(tStory);
			}
			return fragment;
		}

	}

}
