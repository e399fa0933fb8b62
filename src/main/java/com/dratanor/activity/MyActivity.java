/*
 * Shows the account screen: a pull-to-refresh body with profile figures, a looping banner with a
 * page indicator, and entries that open other screens or switch tabs of MainActivity.
 * initBasicData posts the device id and stored uid through Volley. Its callback fills the shared
 * fields and tStoryList, then sends message 0 so handler can write them into the views. tStoryList
 * is read by BannerPagerAdapger and the page listener. isDrag is written by the page listener and
 * read by the auto-scroll runnable. initBar and initUI must run before any response arrives,
 * because the callback writes into views they look up.
 */
package com.dratanor.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.example.opensourse.PullScrollView;
import com.example.opensourse.VPzidingyi2;
import com.example.dratanor.Common;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Guide;
import com.example.dratanor.Dialog_Guide_demo;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.RefershUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetLevel;
import com.my.getdata.GetWeiXinInfo;
import com.my.getdata.InitSP;
import com.my.getdata.JumpWithdrawal;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.fenleilan.My_BlankFragment;
import com.dratanor.model.TopStory;
import com.dratanor.webactivity.ChartsActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.School_WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the PullScrollView's pull listener through refresh and loadMore, and as the click
 * listener for every clickable view wired in initBar and initUI.
 */
public class MyActivity extends FragmentActivity implements PullScrollView.OnPullListener,
		View.OnClickListener {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public String reward="";
	private String withdraw_tips_info="";
	private String one_yuan="0";
	private String pupilnum="0";
	/**
	 * Holds the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static MyActivity accountactivity;
	private TextView tv_hongdian;
	private ImageView img_left;
	public boolean is_play=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object before any view work.
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_account_native);
		accountactivity = this;
		InitSP.initSP(MyActivity.this);
		// Both view lookups run before initBasicData, whose response writes into tv_level,
		// img_level, rl1, vpzdy and adapger.
		initBar();
		initUI();

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		} else {
			initBasicData();
			
		}
		// The flag is saved before the dialog is shown, so once it reads true, later launches skip
		// the guide.
		boolean ydt = SP_Utils.readBoolean(MyActivity.this, "my_yindaotu");
		if (!ydt) {
			SP_Utils.saveBoolean(MyActivity.this, true, "my_yindaotu");
			Dialog_Guide_demo dialog2 = new Dialog_Guide_demo(this,"my");
			dialog2.show();
		}
		

	}

	/**
	 * While true, the next auto-scroll tick only clears it and does not advance the page.
	 */
	public boolean fromUser;
	private ViewPager mBannerPager;
	/**
	 * The pager is moved to BANNER_COUNT / 2 = 250000 after loading, so the user can swipe both
	 * ways. Each page maps to a story by position % size; with 3 stories, page 250000 shows story
	 * 1.
	 */
	private static final int BANNER_COUNT = 500000;
	private BannerPagerAdapger adapger;

	/**
	 * With the support library's FragmentPagerAdapter, instantiateItem calls getItem only when no
	 * fragment exists yet for that position. getItem clears needBind, so a newly created fragment
	 * is not bound twice. A fragment reused from the FragmentManager keeps needBind as set by
	 * setB, so after setB(true) it is rebound to the current list.
	 */
	class BannerPagerAdapger extends FragmentPagerAdapter {

		FragmentManager fm;
		boolean needBind = true;

		public BannerPagerAdapger(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public void setB(Boolean needBind) {
			this.needBind = needBind;
		}

		@Override
		public Fragment getItem(int position) {

			// With an empty list the fragment is returned with no story set. Otherwise, for 2
			// stories, position 250001 gives index 1.
			My_BlankFragment fragment = new My_BlankFragment();
			if (tStoryList.size() > 0) {
				int i = position % tStoryList.size();
				TopStory tStory = tStoryList.get(i);

				fragment.setTopStory(tStory);
				fragment.settype("个人中心");
			}
			// Clears the flag on every creation, so once a fragment has been created, reused
			// fragments are no longer rebound until setB(true) is called again.
			needBind = false;
			return fragment;
		}

		// A very large count lets the banner appear to loop endlessly
		@Override
		public int getCount() {
			if (tStoryList.size() > 0) {
				return BANNER_COUNT;
			} else {
				return BANNER_COUNT;
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			My_BlankFragment fragment = (My_BlankFragment) super
					.instantiateItem(container, position);
			if (tStoryList.size() > 0 && needBind) {
				int i = position % tStoryList.size();
				TopStory tStory = tStoryList.get(i);

				fragment.setTopStory(tStory);
			}

			return fragment;
		}

	}

	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// The indicator gets the real story count and the wrapped index plus the drag offset,
			// so it follows the story rather than the very large page number.
			if (tStoryList.size() > 0) {

				vpzdy.setshuliang(tStoryList.size());
				vpzdy.setradius(3);
				vpzdy.yidong(position % tStoryList.size(), positionOffset);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
			switch (state) {

			// Auto-advance is held back only while the user is dragging.
			case ViewPager.SCROLL_STATE_IDLE:
				isDrag = false;
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				isDrag = true;
				break;

			case ViewPager.SCROLL_STATE_SETTLING:
				isDrag = false;
				break;

			}
		}
	};

	private ImageView image_user;
	private TextView tv_income,tv_banlance;
	/**
	 * Inflates the body layout, adds it into the PullScrollView, and sets up the banner pager.
	 * Most click targets live inside that inflated body, so they are looked up through
	 * linearlayout rather than the activity.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat", "InflateParams" })
	private void initUI() {		
		pullScroll = (PullScrollView) findViewById(R.id.Scroll);
		pullScroll.smoothScrollTo(0, 0);
		pullScroll.setfooterViewGone();
		linearlayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.handview_accountsactivity, null);

		pullScroll.addBodyView(linearlayout);

		pullScroll.setOnPullListener(this);
		// Shows the current time, in 24-hour hours and minutes, as the pull header's time label.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = format.format(curDate);
		pullScroll.settime(str);
		
		  // rl1 wraps the banner and is hidden in initBasicData when the list is empty.
		  rl1= (RelativeLayout) findViewById(R.id.rl1);
		vpzdy = (VPzidingyi2) findViewById(R.id.vPzidingyi1);
		mBannerPager = (ViewPager) findViewById(R.id.banner);
		mBannerPager.setOnPageChangeListener(mPagerChangeListener);
		FragmentManager fm = getSupportFragmentManager();
		adapger = new BannerPagerAdapger(fm);
		mBannerPager.setAdapter(adapger);
		
		tv_level = (TextView) linearlayout.findViewById(R.id.tv_members_my);
		img_level = (ImageView) linearlayout.findViewById(R.id.img_level);
		image_user = (ImageView) linearlayout.findViewById(R.id.image_user);
		tv_income = (TextView) linearlayout.findViewById(R.id.tv_incomes);
		tv_banlance = (TextView) linearlayout.findViewById(R.id.tv_banlance);
		tv_yiyuan = (TextView) linearlayout.findViewById(R.id.tv_yiyuan);
		
		image_user.setOnClickListener(this);
		

		linearlayout.findViewById(R.id.layouts_list_hy).setOnClickListener(this);
		linearlayout.findViewById(R.id.layouts_list_rw).setOnClickListener(this);
		linearlayout.findViewById(R.id.layou_kf).setOnClickListener(this);
		linearlayout.findViewById(R.id.rl_level).setOnClickListener(this);

		linearlayout.findViewById(R.id.income_days).setOnClickListener(this);
		linearlayout.findViewById(R.id.layouts_list_tx).setOnClickListener(this);
		linearlayout.findViewById(R.id.incom_toals_ph).setOnClickListener(this);
		linearlayout.findViewById(R.id.layouts_list_collection).setOnClickListener(this);
		linearlayout.findViewById(R.id.pupilnum).setOnClickListener(this);
		linearlayout.findViewById(R.id.income_mx).setOnClickListener(this);
		linearlayout.findViewById(R.id.layouts_list_xiaoxi).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending runnable, which ends the self-reposting auto-scroll
		// loop.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private TextView tv_yiyuan;
	private final Handler bannerHandler = new Handler();
	/**
	 * is_play is never reset in this class, so only the first call posts the repeating runnable,
	 * although every successful info response calls this method. The first tick comes 5000 ms
	 * after the call.
	 */
	private void autoScroll() {
		if (is_play==false) {
			is_play=true;
			bannerHandler.postDelayed(new Runnable() {

				public void run() {
					if (fromUser) {
						fromUser = false;

					} else {
						if (!isDrag) {
							// Moves forward one page; the modulo mapping in the adapter makes this
							// wrap from the last story back to the first.
							int count = mBannerPager.getCurrentItem() + 1;
							mBannerPager.setCurrentItem(count);
						}
					}
					// Reposts itself every 5 seconds until onDestroy removes it.
					bannerHandler.postDelayed(this, 5000);
				}
			}, 5000);
		}
		

	}

	private ArrayList<TopStory> tStoryList = new ArrayList<TopStory>();

	public int getListSize() {
		return tStoryList.size();
	}
	protected boolean isDrag;
	private VPzidingyi2 vpzdy;

	public PullScrollView pullScroll;

	private ImageView img_level;
	private RelativeLayout rl1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close this screen; it switches the main tab to index 0 and is reported as
		// consumed. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.settabIndicator(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private LinearLayout linearlayout;
	private TextView tv_level;

	/**
	 * Called on pull-down. After 2000 ms it resets the header, updates the time label and reloads
	 * the account data.
	 */
	@Override
	public void refresh() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String str = format.format(curDate);
				pullScroll.settime(str);
				pullScroll.setheaderViewReset();
				pullScroll.settime(Common.gettime());
				
				initBasicData();
			}
		}, 2000);

	}

	@Override
	public void loadMore() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				pullScroll.setfooterViewReset();

			}
		}, 2000);

	}
	
	/**
	 * Message 0 is sent only after the info response has been fully parsed. It copies the parsed
	 * fields into the views on the thread that created this Handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// optString returns an empty string for a missing key, so this check skips the
				// load when the response had no avatar URL. The thumbnail is a tenth of the
				// image's size and the memory cache is bypassed.
				if (!"".equals(headimgurl)) {
					Glide.with(MyActivity.this).load(headimgurl)
					.thumbnail(0.1f).skipMemoryCache(true).into(image_user);
				}
				
				// Only "0" and "1" change the tip's visibility; any other value leaves it as it
				// was.
				if ("0".equals(one_yuan)) {
					tv_yiyuan.setVisibility(View.GONE);
				} else if ("1".equals(one_yuan)) {
					tv_yiyuan.setVisibility(View.VISIBLE);
					tv_yiyuan.setText(withdraw_tips_info);
				}
				tv_income.setText(pupilnum);
				tv_banlance.setText(money);
				// Records when the data was last applied, under the key "IsrefershTime".
				SP_Utils.saveURL(MyActivity.this, RefershUtil.GetTime(), "IsrefershTime");
				break;
			default:
				break;
			}
		};
	};
	public String money;
	public String userID;
	private String headimgurl;
	@Override
	public void onClick(View v) {
		// Some entries start activities; layouts_list_hy, layouts_list_rw and income_days switch
		// MainActivity tabs instead. income_days also switches InviteActivity to tab 1.
		Intent intent = null;
		switch (v.getId()) {
		
		case R.id.img_shezhi:
			startActivity(new Intent(MyActivity.this, SettingActivity.class));

			break;

		
		
		case R.id.img_left:
			intent = new Intent(MyActivity.this, MyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.image_user:
			// Request code 0 is used, but onActivityResult reloads the info for any result.
			startActivityForResult(new Intent(MyActivity.this, PersonSettingActivity.class), 0);
			break;
		

		case R.id.rl_level:
			startActivity(new Intent(MyActivity.this, PrivilegeActivity.class));
			break;
			
		case R.id.pupilnum:
			startActivity(new Intent(MyActivity.this, EarningsActivity.class));
			break;

		case R.id.income_days:
			MainActivity.settabIndicator(1);
			InviteActivity.settabIndicator(1);
			break;
		
		case R.id.income_mx:
			startActivity(new Intent(MyActivity.this, EarningsActivity.class));
			break;

		case R.id.layouts_list_hy:
			MainActivity.settabIndicator(1);
			break;

		case R.id.layouts_list_rw:
			MainActivity.settabIndicator(3);
			break;
		
		case R.id.layouts_list_tx:
			JumpWithdrawal.NewLimitWithdraw(MyActivity.this);
			break;
		
		case R.id.layouts_list_xiaoxi:
			  intent= new Intent(MyActivity.this, School_WebActivity.class);
			  startActivity(intent);
			break;

		case R.id.incom_toals_ph:
			startActivity(new Intent(MyActivity.this, ChartsActivity.class));
			break;

		case R.id.layouts_list_collection:

			MobclickAgent.onEvent(MyActivity.this, "My_Collect", "我的收藏");
			intent = new Intent(MyActivity.this, CollectionActivity.class);
			startActivity(intent);
			break;
			
		case R.id.layou_kf:
			joinQQGroup(Constant.QUN_KEY);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Appends key to a fixed URI and tries to open it. When no installed app can handle it,
	 * startActivity throws, and the catch shows a toast and returns false. onClick ignores the
	 * return value.
	 */
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			new ToastUtils().showToast(MyActivity.this, "您未安装QQ或安装的版本不支持快捷加群成功");
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Wires the top bar: img_left opens messages, img_shezhi opens settings, and tv_hongdian is
	 * the message badge updated in onResume.
	 */
	public void initBar() {

		
		 img_left = (ImageView) findViewById(R.id.img_left);
		 img_left.setOnClickListener(this);
		 tv_hongdian = (TextView) findViewById(R.id.tv_hongdian);
		findViewById(R.id.img_shezhi).setOnClickListener(this);

	}
	/**
	 * Created at most once and reused across resumes while the badge is shown.
	 */
	private ObjectAnimator mAnimator = null;
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When the badge shows, img_left bobs between 0, -4, 4 and 0 px in one-second cycles,
		// repeating without end. Counts above 9 show as "9+": 12 becomes "9+", 7 stays "7".
		if (!Constant.ISNATION) {	
			int message_num = SP_Utils.readYD(MyActivity.this, "message_num");
			tv_hongdian.setVisibility(View.VISIBLE);
			if (mAnimator == null) {
				mAnimator = ObjectAnimator.ofFloat(img_left, "translationY", 0,
						-4 ,4 ,  0);
				mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
				mAnimator.setDuration(1000);
				mAnimator.start();
			}
			if (message_num  > 9) {
				tv_hongdian.setText("9+");
			}else {
				tv_hongdian.setText(""+  message_num);
			}
			
			
		} else {
			// Ends and drops the animator, so a later resume with the badge enabled builds a new
			// one.
			if (mAnimator != null) {
				mAnimator.end();
				mAnimator.cancel();
				mAnimator = null;
			}
			tv_hongdian.setVisibility(View.GONE);
		}
		
		// The flag is cleared before the request, so each time it is set the reward request is
		// sent only once. An empty title is replaced by a default, and the request uses type "2".
		if (Constant.is_my_open) {
			Constant.is_my_open = false;
			if("".equals(TaskActivity.task_disciple_title)){
				TaskActivity.task_disciple_title="每日分享收徒";
			}
			getBaskData(TaskActivity.task_disciple_title, "2");
		}

		// The "MyActivity" flag is cleared first, so a stored auth response's code is passed on
		// only once per time the flag is set.
		if (Constant.RESP != null&&SP_Utils.readBoolean(MyActivity.this, "MyActivity")) {
			SP_Utils.saveBoolean(MyActivity.this, false, "MyActivity");
			String code = ((SendAuth.Resp) Constant.RESP).code;
			new GetWeiXinInfo(MyActivity.this).getWeiXinInfo(code);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		initBasicData();
	}

	/**
	 * Starts the tips request, then refreshes Constant.DOMAIN_NAME from preferences, keeping the
	 * current value if none is stored. It then posts device_id and check_uid, which is an empty
	 * string when no uid is stored. In the callback, a null obj means the response was not a
	 * success and only an analytics event is logged.
	 */
	private void initBasicData() {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		} else {
			initTips();
			SharedPreferences sp2 = getSharedPreferences(Constant.ZHUYUMING,
					Context.MODE_PRIVATE);
			Constant.DOMAIN_NAME = sp2.getString(Constant.DOMAIN,
					Constant.DOMAIN_NAME);
			SharedPreferences sp = this.getSharedPreferences("uid",
					MODE_PRIVATE);
			String Uid = sp.getString("uid", "");
			Log.e("Uid", Uid);

			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("用户基本信息 =", "" + response);
					JSONObject obj = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(MyActivity.this, response);
					if (null != obj) {
						try {
							JSONObject obj_info = obj.getJSONObject("body");
							
							// These fields are assigned before banner_list is read. If that array
							// or "level" is missing, the exception skips message 0, and the views
							// keep their old values even though the fields have changed.
							money = obj_info.optString("money");

							reward = obj_info.optString("double_award_tips");
							
							one_yuan = obj_info.optString("one_yuan_cash");
							
							pupilnum = obj_info.optString("apprentice_num");
							
							userID = obj_info.optString("uid");
							
							headimgurl = obj_info.optString("headimgurl");
							
							String phone = obj_info.optString("mobile");

							withdraw_tips_info = obj_info.optString("withdraw_tips_info");
							JSONArray dataJsonArray = obj_info
									.getJSONArray("banner_list");
							tStoryList.clear();

							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject json = dataJsonArray
										.getJSONObject(i);
								String title = json.optString("title");
								String url2 = json.optString("url");

								String img_src = json.optString("img");


								// The URL, title and image are each passed twice to TopStory.
								tStoryList.add(new TopStory(url2, title, img_src,
										url2,
										img_src, title));
							}
							// Two or more stories start auto-scroll and show the indicator. A
							// single story shows the banner without the indicator or auto-scroll,
							// and none hides the whole banner row.
							if (tStoryList.size() > 1) {
								autoScroll();
								vpzdy.setVisibility(View.VISIBLE);
							} else {
								vpzdy.setVisibility(View.GONE);
							}

							if (tStoryList.size() > 0) {
								rl1.setVisibility(View.VISIBLE);
								// setB(true) comes after the data change and before the jump to
								// the middle page. That way the fragments instantiateItem reuses
								// during the jump are rebound to the new stories.
								adapger.notifyDataSetChanged();
								adapger.setB(true);
								mBannerPager.setCurrentItem(BANNER_COUNT / 2);
							} else {
								rl1.setVisibility(View.GONE);
							}

							

							SP_Utils.saveURL(MyActivity.this, phone, "phone");

							// Unlike the fields above, getString throws when "level" is absent, so
							// message 0 is then not sent.
							String  level=obj_info.getString("level");
							
							GetLevel.setLevel(level, tv_level, img_level);
							
							
							
							handler.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
							MobclickAgent.onEvent(getApplicationContext(),
									"Load_Failed", "账户收益数据请求错误时");
						}
					} else {
						MobclickAgent.onEvent(getApplicationContext(),
								"Load_Failed", "账户收益数据请求错误时");

					}

				}

			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);

			map.put("check_uid", Uid);
			
			VolleyUtil
					.getDefaultVolleyUtil()
					.TestLoad(
							Constant.DOMAIN_NAME + Constant.ACCOUNTJIBENINFO,
							listener, map);
		}
	}
	
	/**
	 * Sends only the device id. When one_yuan_cash is "1" and the "new_guide" flag is not yet
	 * true, it shows the guide and stores the flag, so it appears once.
	 */
	private void initTips() {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("新手引导提示", response);
				JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(MyActivity.this, response);
				if (null != obj) {
					try {
						JSONObject obj_info = obj.getJSONObject("body");

						String one_yuan_cash = obj_info.optString("one_yuan_cash");
						
						if ("1".equals(one_yuan_cash)&&!SP_Utils.readBoolean(MyActivity.this, "new_guide")) {
							final Dialog_Guide dialog = new Dialog_Guide(MyActivity.this,0);
							dialog.show();	
							SP_Utils.saveBoolean(MyActivity.this, true, "new_guide");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		VolleyUtil
				.getDefaultVolleyUtil()
				.TestLoad(
						Constant.DOMAIN_NAME + Constant.MY_TASK_TIPS,
						listener, map);
	}
	
	/**
	 * Rereads the domain and device id from the same preferences file before posting device_id,
	 * check_uid and type. On success it shows a 5000 ms reward toast with the title and returned
	 * price, and sets Constant.Share_success. A failed response or JSON error shows nothing.
	 */
	private void getBaskData(final String title, String type) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
		} else {
			SharedPreferences sp2 = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
			Constant.DOMAIN_NAME = sp2.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
			SharedPreferences sps = getSharedPreferences(Constant.ZHUYUMING, Context.MODE_PRIVATE);
			Constant.SMI = sps.getString(Constant.DEVICID, "");
			SharedPreferences sp = this.getSharedPreferences("uid", MODE_PRIVATE);
			String Uid = sp.getString("uid", "");
			Response.Listener<String> listener_Reward = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("晒一晒或每日收徒奖励", "" + response);
					JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(MyActivity.this, response);
					if (null != obj) {
						try {
							JSONObject obj_body = obj.getJSONObject("body");
							String price = obj_body.getString("price");
							new ToastUtils().showToast_Reward(MyActivity.this, title, price,5000);
							Constant.Share_success = true;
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
			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_TASK_BASK,
							listener_Reward, map);
		}
	}
	
}
