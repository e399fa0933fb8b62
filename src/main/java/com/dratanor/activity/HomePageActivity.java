/*
 * Runs the home screen, which has three parts: a swipeable pager of article categories loaded from
 * the server, a timed chest whose countdown is shown in the top bar, and a queue of red-packet
 * dialogs that the user claims one at a time. onCreate builds the views, loads categories when the
 * network is up and asks for the chest state with type "1". onResume may then fetch the red-packet
 * list and retry the categories. box_opentime is shared by three parties: the network callback
 * writes it, a background thread decrements it, and a main-thread Handler turns it into the timer
 * label. A static instance field exposes the live activity to other classes.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DES;
import com.example.dratanor.Dialog_Redpacket;
import com.example.dratanor.Dialog_Shouye_reward;
import com.example.dratanor.Dialog_WX_Redpacket;
import com.example.dratanor.ExitDialog;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.InitSP;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.evenbus.EventbusCose;
import com.dratanor.fenleilan.CategoryTabStrip;
import com.dratanor.fenleilan.NewsFragment;
import com.dratanor.model.ArticleInfo;
import com.dratanor.model.NvaClass;
import com.dratanor.model.Redpacket;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView mIcon;
	/**
	 * Queue of unclaimed red packets, filled by initRedPacketData. ShowDialog always shows element
	 * 0, and OpenRedPacket claims it, removes it and then shows the next one.
	 */
	public ArrayList<Redpacket> RedpacketList = new ArrayList<Redpacket>();
	private ExitDialog mExitDialog;
	private TextView tv_category;

	private ViewPager pager;
	private CategoryTabStrip tabs;
	private PopupWindow popupWindow;
	private View contentView;
	/**
	 * One list instance is shared by the pager adapter, the grid adapter and every NewsFragment.
	 * It is cleared and refilled in place so those holders keep seeing current data.
	 */
	private ArrayList<NvaClass> nvaClassList = new ArrayList<NvaClass>();
	private ArrayList<ArticleInfo> articleList = new ArrayList<ArticleInfo>();
	private LinearLayout mArticle_noinfo;

	private MyGridAdapter gridAdapter;

	/**
	 * Counts resumes. onResume only fetches red packets when this count is even: the first resume
	 * (0) fetches, the second (1) skips, the third (2) fetches again.
	 */
	private int num = 0;
	/**
	 * Time of the last category request, used to allow one request per 60 seconds. It starts at 0,
	 * so the very first call always passes.
	 */
	private long mLastTime = 0;
	private ImageView ima_envelope;
	private ImageView img_jb;
	private TextView tv_time;
	/**
	 * Seconds left on the chest. Each chest response overwrites it and MyRunnable decrements it
	 * off the main thread. It holds 3600 only until the first response arrives.
	 */
	private int box_opentime = 3600;
	/**
	 * At most one countdown thread runs at a time. Null means none is running, and the handler
	 * sets it back to null when the countdown reaches zero.
	 */
	private Thread MyThreaf;
	/**
	 * The mm:ss text written by the countdown thread and read by the handler on the main thread.
	 */
	private String time_chest = "";
	public boolean isAppear = false;// 分类选择部分，字体颜色是否出现
	/**
	 * Time of the last chest tap, used to ignore repeated taps within 3 seconds.
	 */
	private long myTime = 0;// 点击按钮间隔时间
	private TextView tv_jg;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance is not wiped by an older one being destroyed.
	 */
	private static HomePageActivity instance;

	private MyPagerAdapter adapter;

	public static HomePageActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MyApp.getInstance().addActivity(this);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_make_money);
		InitSP.initSP(HomePageActivity.this);
		initUI();
		initBar();
		// With no network, the no-info panel is shown instead of loading. Tapping that panel runs
		// the same check again from onClick.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			mArticle_noinfo.setVisibility(View.VISIBLE);
			ToastUtils toast = new ToastUtils();
			toast.showToast(getApplicationContext(), "无法连接至网络");
		} else {
			mArticle_noinfo.setVisibility(View.GONE);
			initClassData();
		}
		isAppear = false;
		// Type "1" only refreshes the chest timer and icon. The reward handling in the response
		// listener runs only for type "2".
		GetRedpacket("1");

	}

	private void initClassData() {
		// Throttle example: a call at 0 s runs and stores the time, a call at 30 s is skipped, and
		// a call at 61 s runs. This means an empty or failed response cannot be retried from
		// onResume for up to a minute.
		if (System.currentTimeMillis() - mLastTime >= 60 * 1000) {
			mLastTime = System.currentTimeMillis();
			// 分类列表
			Response.Listener<String> listener1 = new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {

					Log.e("分类列表 =", "" + arg0);
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(HomePageActivity.this, arg0);
					// 解析数据
					try {
						if (dataObject != null) {
							JSONArray jsonArray = dataObject
									.getJSONArray("body");
							// getString throws when "article_type" is absent, which jumps to the
							// catch before the list is rebuilt. An empty value leaves
							// Constant.ARTICLE_TYPE unchanged.
							String split = dataObject.getString("article_type");

							if (!"".equals(split)) {
								Constant.ARTICLE_TYPE = split;
							}

							// The list is cleared rather than replaced because the adapters and
							// fragments hold this same reference.
							nvaClassList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								NvaClass nvaClassInfo = new NvaClass();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								int id = jsonObject.optInt("id");
								String title = jsonObject.optString("title");
								nvaClassInfo.setId(id);
								nvaClassInfo.setNvaclass(title);
								nvaClassList.add(nvaClassInfo);
							}
							pager.setOffscreenPageLimit(1);
							// A pager adapter is created only when at least one category arrived.
							// Otherwise adapter keeps its previous value, which may be null;
							// changeNoinfo2 checks for that.
							if (nvaClassList.size() > 0) {
								adapter = new MyPagerAdapter(
										getSupportFragmentManager());
								pager.setAdapter(adapter);
							}
							// The tab strip is rebound after every successful parse, even when the
							// list came back empty.
							tabs.setViewPager(pager, HomePageActivity.this);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("device_id", Constant.SMI);

			// The category request sends only the device id, and the body is handled by listener1
			// above.
			VolleyUtil.getDefaultVolleyUtil().TestLoad(
					Constant.DOMAIN_NAME + "index.php?s=/App/Article/getCategory", listener1, map1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Red packets are requested only on every other resume, and only while none are still
		// queued, so a non-empty queue is never overwritten here.
		if (num % 2 == 0 && RedpacketList.size() == 0) {
			initRedPacketData();
		}
		num++;
		hidden();
		// If categories never loaded, each resume retries them, still subject to the 60-second
		// throttle inside initClassData.
		if (nvaClassList.size() <= 0) {
			InitSP.initSP(HomePageActivity.this);
			initClassData();
		}
		MobclickAgent.onEvent(getApplicationContext(), "on_HomePageActivity",
				"onClick");
		MobclickAgent.onResume(HomePageActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isprocessed = true;
		// On back, the "Guide" preferences decide what happens; both flags default to true. When
		// the first guide step is pending and the stored app number is 1, an EventbusCose event
		// carrying "one" is posted instead of exiting; "two" works the same way for app number 2.
		// In every other case the exit dialog opens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences spguide = getSharedPreferences("Guide", 0);
			boolean isone = spguide.getBoolean(Constant.MAKEMONEYONECOSE, true);
			boolean istwo = spguide.getBoolean(Constant.MAKEMONEYTWOCOSE, true);
			int Appnum = spguide.getInt(Constant.APPNUMBER, 0);
			if (isone && Appnum == 1) {
				Log.e("第一个删除", "第一个删除onKeyDown");
				EventbusCose mevent = new EventbusCose();
				mevent.setiString("one");
				EventBus.getDefault().post(mevent);
			} else if (istwo && Appnum == 2) {
				EventbusCose mevent = new EventbusCose();
				mevent.setiString("two");
				EventBus.getDefault().post(mevent);
			} else {
				mExitDialog.show();
			}

		}
		// Only the volume keys reach the default handling. Every other key, back included, returns
		// true, so the activity is never finished by the platform's default back behaviour.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			isprocessed = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			isprocessed = super.onKeyDown(keyCode, event);
			break;
		default:
			break;
		}
		return isprocessed;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(HomePageActivity.this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
		if (instance == this) {
			instance = null;
		}
		// Both launch flags are reset to false on destroy. The exit dialog's confirm path writes
		// the same values.
		SharedPreferences spfirsttimeinstall = getSharedPreferences(
				"iffirsttimeinstall", 0);
		SharedPreferences.Editor spEditor = spfirsttimeinstall.edit();
		spEditor.putBoolean("iffirsttime", false);
		spEditor.commit();
		SharedPreferences.Editor spEditorifdownloading = spfirsttimeinstall.edit();
		spEditorifdownloading.putBoolean("ifdownloading", false);
		spEditorifdownloading.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 初始化uI
	 */
	public void initUI() {
		// 从SP里面获取CDN;
		SharedPreferences spZhuYuming = getSharedPreferences(
				Constant.ZHUYUMING, 0);
		// The CDN domain stored in preferences, or the default when none is stored, is copied into
		// Constant before any request is made.
		String domain_cdn = spZhuYuming.getString(Constant.DOMAIN_CD,
				Constant.DOMAIN_CDNDEFAULT);
		Constant.DOMAIN_CDN = domain_cdn;

		// The first listener only closes the dialog. The second resets stored flags, deletes
		// cached image files and ends the process.
		mExitDialog = new ExitDialog(HomePageActivity.this,
				new ExitDialog.nowalkener() {
					@Override
					public void nowalklistener(View v) {
						mExitDialog.dismiss();

					}
				}, new ExitDialog.comebackener() {
					@Override
					public void comebacklistener(View v) {
						SharedPreferences spfirsttimeinstall = getSharedPreferences(
								"iffirsttimeinstall", 0);
						SharedPreferences.Editor spEditor = spfirsttimeinstall
								.edit();
						spEditor.putBoolean("iffirsttime", false);
						spEditor.commit();
						SharedPreferences.Editor spEditorifdownloading = spfirsttimeinstall.edit();
						spEditorifdownloading.putBoolean("ifdownloading", false);
						spEditorifdownloading.commit();
						SharedPreferences spPush = getSharedPreferences(
								"isPush", 0);
						SharedPreferences.Editor Push_spEditor = spPush.edit();
						Push_spEditor.putBoolean("Push", false);
						Push_spEditor.commit();
						SharedPreferences sp = getSharedPreferences("tupian", 0);
						// The "tupian" preferences hold a count under "shuliang" and file paths
						// under the keys "0", "1" and so on. With a count of 2, the keys "0", "1"
						// and "2" are checked, missing entries are skipped, and the count is then
						// reset to 0.
						int num = sp.getInt("shuliang", 0);
						Log.e("num:", "" + num);
						Map<String, String> map = SP_Utils.readInfo(
								HomePageActivity.this, "tupian");
						if (map != null && num != 0) {
							for (int i = 0; i <= num; i++) {
								Log.e("缓存图片的路径 ：", "" + map.get(i + ""));
								if (map.get(i + "") != null) {
									ShareUtil.deleteFiles(map.get(i + ""));
								}

							}
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("shuliang", 0);
							editor.commit();
						}
						// onDestroy is not guaranteed to run after System.exit, so the flags above
						// are written before calling it.
						System.exit(0);
					}
				});

		mArticle_noinfo = (LinearLayout) findViewById(R.id.article_noinfo);
		mArticle_noinfo.setOnClickListener(this);

		ima_envelope = (ImageView) findViewById(R.id.ima_envelope);
		ima_envelope.setOnClickListener(this);

	}

	/**
	 * 初始化导航条
	 */
	public void initBar() {

		mIcon = (ImageView) findViewById(R.id.icon_category);
		mIcon.setOnClickListener(this);

		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_jg = (TextView) findViewById(R.id.tv_jg);

		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		pager = (ViewPager) findViewById(R.id.view_pager);

		findViewById(R.id.et).setOnClickListener(this);

		img_jb = (ImageView) findViewById(R.id.img_jilu);

		img_jb.setOnClickListener(this);

		tv_time = (TextView) findViewById(R.id.tv_time);

	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public void onClick(View v) {
		// The category icon is handled outside the switch. It swaps the tab strip for the category
		// title and opens a grid popup anchored below the tabs, and that popup is rebuilt on every
		// tap.
		if (v.getId() == R.id.icon_category) {
			if (!isAppear) {
				isAppear = true;
				tv_category.setVisibility(View.VISIBLE);
				tabs.setVisibility(View.INVISIBLE);
				tv_jg.setVisibility(View.INVISIBLE);
				mIcon.setImageResource(R.drawable.shouqi);
			}
			contentView = getLayoutInflater().inflate(R.layout.loadcity, null);
			GridView gridView = (GridView) contentView
					.findViewById(R.id.gridView);
			// The grid shows the same shared category list and highlights the pager's current
			// page.
			gridAdapter = new MyGridAdapter(nvaClassList);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid can only offer items when nvaClassList is non-empty, and in that
					// case the pager adapter was created, so adapter is set at this point.
					tabs.setposition(position);
					popupWindow.dismiss();
					adapter.notifyDataSetChanged();
					gridAdapter.notifyDataSetChanged();
					isAppear = false;
					tv_category.setVisibility(View.GONE);
					tabs.setVisibility(View.VISIBLE);
					tv_jg.setVisibility(View.VISIBLE);
					mIcon.setImageResource(R.drawable.xiala);

					String Classlan = nvaClassList.get(position).getNvaclass();
					MobclickAgent.onEvent(getApplicationContext(),
							"ClassBtn", Classlan);

				}

			});
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The popup is given a background drawable, and outside touches are enabled, so that
			// touching outside it dismisses it.
			final Drawable d = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(d);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(tabs);
			// The dismiss listener restores the bar for every kind of dismissal, including outside
			// touches, not only for item selection.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

					isAppear = false;
					tv_category.setVisibility(View.GONE);
					tabs.setVisibility(View.VISIBLE);
					tv_jg.setVisibility(View.VISIBLE);
					mIcon.setImageResource(R.drawable.xiala);

				}
			});
		}

		switch (v.getId()) {
		case R.id.article_noinfo:
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				mArticle_noinfo.setVisibility(View.VISIBLE);
				ToastUtils toast = new ToastUtils();
				toast.showToast(getApplicationContext(), "无法连接至网络");
			} else {
				mArticle_noinfo.setVisibility(View.GONE);
				initClassData();
			}
			break;
		case R.id.img_jilu:

			// Chest taps within 3 seconds of the last accepted tap are ignored. Tapping at 0 s, 2
			// s and 4 s sends requests at 0 s and 4 s.
			if (System.currentTimeMillis() - myTime >= 3 * 1000) {
				myTime = System.currentTimeMillis();
				GetRedpacket("2");
			}

			break;
		case R.id.et:
			Intent search = new Intent(HomePageActivity.this,
					SearchActivity.class);
			startActivity(search);
			break;

		case R.id.ima_envelope:
			jump();
			break;
		default:
			break;
		}
	}

	private void GetRedpacket(final String type) {

		// The request signature is built as uid_vtime_type, with vtime in whole seconds; for
		// example uid "42", vtime 1000 and type "2" give "42_1000_2". It is passed through the DES
		// helper and sent together with the plain vtime and type.
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Long vtime = (System.currentTimeMillis()) / 1000;
		String str = Uid + "_" + vtime + "_" + type;
		String key = "DES_KEY_PLACEHOLDER";
		DES crypt = new DES(key);
		Log.e("str =", str);
		try {
			str = crypt.encrypt(str);
			Log.e("str = ", str);
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		// 倒计时
		Response.Listener<String> listener1 = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				Log.e("首页倒计时奖励 =", arg0);
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(HomePageActivity.this, arg0);
				// 解析数据

				try {
					if (dataObject != null) {
						JSONObject jsonObject = dataObject
								.getJSONObject("body");
						String Price = jsonObject.optString("price");

						// optInt returns 0 when the field is missing, which shows the claim state
						// rather than starting a timer.
						box_opentime = jsonObject.optInt("box_opentime");
						if (box_opentime <= 0) {
							tv_time.setText("领  取");
							img_jb.setImageResource(R.drawable.shouye_jb1);

						} else {
							// While a thread is already running, no new one starts. The running
							// thread reads box_opentime on each pass, so it simply continues from
							// the new value.
							if (MyThreaf == null) {
								MyThreaf = new Thread(MyRunnable);
								MyThreaf.start();
							}
							img_jb.setImageResource(R.drawable.shouye_jb2);

						}

						// Only chest taps (type "2") act on rewards. An empty price means a list
						// of articles is shown in the reward dialog; any other price opens
						// RewardActivity and then refreshes the chest.
						if ("2".equals(type)) {
							if ("".equals(Price)) {

								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								if (jsonArray.length() > 0) {
									articleList.clear();
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jb = jsonArray
												.getJSONObject(i);
										String title = jb.optString("title");
										String content = jb
												.optString("content");
										String read = jb.optString("view");
										String share = jb.optString("share");

										String price = jb.optString("price");
										String cover_img = jb
												.optString("cover_img");
										String sharetime = jb
												.optString("sharetime");
										String Html5Url = jb
												.optString("Html5Url");
										String shareHtml = jb
												.optString("share_url");
										String articleID = jb
												.optString("doc_id");
										String t_img = jb.optString("t_img");
										String id = jb.optString("id");

										String type = jb.optString("type");

										String zhiding = jb
												.optString("position");
										String create_time = jb
												.optString("create_time");
										String ext_prcie = jb
												.optString("ext_prcie");
										String new_test_share_url = jb
												.optString("new_test_share_url");
										int ext_cash_show = jb
												.optInt("ext_cash_show");
										String ext_view_show = jb
												.optString("ext_view_show");

										String urls = jb.optString("urls");
										String source = jb.optString("source");
										int view_soft = jb
												.optInt("view_soft");

										double cumulative_money = jb
												.optDouble("cumulative_money");
										double total_money = jb
												.optDouble("total_money");
										String tips = jb.optString("tips");
										int tips_color = jb
												.optInt("tips_color");
										ArrayList<String> ImgLise = new ArrayList<String>();
										// imglist is read only when ext_cash_show is not 1. If it
										// is missing, getJSONArray throws, the loop stops with
										// articleList partly filled and the dialog is not shown.
										if (ext_cash_show != 1) {
											JSONArray imglist = jb
													.getJSONArray("imglist");

											// When fewer than three image URLs are present, the
											// article gets an empty image list rather than a
											// partial one.
											if (imglist.length() >= 3) {
												ImgLise.add(imglist.getString(0));
												ImgLise.add(imglist.getString(1));
												ImgLise.add(imglist.getString(2));
											}

										}

										articleList
												.add(new ArticleInfo(
														id,
														view_soft,
														cover_img,
														title,
														content,
														price,
														read,
														share,
														Html5Url,
														sharetime,
														create_time,
														"",
														type,
														zhiding,
														shareHtml,
														articleID,
														t_img,
														ext_prcie,
														ext_cash_show,
														ext_view_show,
														new_test_share_url,
														urls, source,
														cumulative_money,
														total_money, tips,
														tips_color, ImgLise));

									}
									if (articleList.size() > 0) {
										new Dialog_Shouye_reward(
												HomePageActivity.this,
												articleList).show();
									}

								}

							} else {
								String id = jsonObject.optString("id");
								String urls = jsonObject.optString("urls");
								String thumb = jsonObject.optString("thumb");
								String title = jsonObject.optString("title");
								String type = jsonObject.optString("type");
								String tips = jsonObject.optString("tips");
								Intent intent = new Intent(
										HomePageActivity.this,
										RewardActivity.class);
								intent.putExtra("Price", Price);
								intent.putExtra("id", id);
								intent.putExtra("urls", urls);
								intent.putExtra("thumb", thumb);
								intent.putExtra("title", title);
								intent.putExtra("type", type);
								intent.putExtra("tips", tips);

								startActivity(intent);

								// The chest state is requested again with type "1" after the
								// reward screen opens, so the timer reflects the claim.
								GetRedpacket("1");

							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		Map<String, String> map = new HashMap<String, String>();

		// The signature and the plain values it was built from are sent together with the device
		// id.
		map.put("device_id", Constant.SMI);
		map.put("str", str);
		map.put("vtime", vtime + "");
		map.put("type", type + "");

		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.GET_MAPS_REDPACKET, listener1,
				map);

	}

	private MyRunnable MyRunnable = new MyRunnable();

	// 每秒递减宝箱剩余时间，并通知界面刷新 mm:ss 显示
	class MyRunnable implements Runnable {
		@Override
		public void run() {

			// The loop ends when the counter reaches 0. The last message carries "00:00", and the
			// handler then shows the claim state.
			while (box_opentime > 0) {
				box_opentime--;
				try {
					int mm = (box_opentime / 60) % 60;
					int ss = box_opentime % 60;
					String m = mm < 10 ? "0" + mm : mm + "";
					String s = ss < 10 ? "0" + ss : ss + "";
					time_chest = m + ":" + s;
					// The text is posted through the handler because views may only be changed on
					// the main thread.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				tv_time.setText(Html.fromHtml(time_chest));
				if (box_opentime <= 0) {
					tv_time.setText("领  取");
					img_jb.setImageResource(R.drawable.shouye_jb1);
					// Clearing the thread reference lets the next positive box_opentime start a
					// new countdown thread.
					MyThreaf = null;
				}

				break;

			}

		}
	};

	/**
	 * Hides the no-info panel and refreshes the pager, but only if categories have ever loaded.
	 */
	public void changeNoinfo2() {
		mArticle_noinfo.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void changeNoinfo() {
		mArticle_noinfo.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whenever any started activity returns, such as the wallet screen opened by jump, the
		// next queued red packet is offered.
		ShowDialog();

	}

	/**
	 * Replaces the queue with the server's list and then calls initRedpack. initRedpack also runs
	 * when the response is not a success, so any dialog that is due still appears.
	 */
	private void initRedPacketData() {

		// 红包列表
		Response.Listener<String> listener1 = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				Log.e("红包列表 =", "" + arg0);
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(HomePageActivity.this, arg0);
				if (dataObject != null) {
					// 解析数据
					try {

						JSONArray jsonArray = dataObject.getJSONArray("body");
						RedpacketList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String type = jsonObject.optString("type");
							String title = jsonObject.optString("title");
							String money = jsonObject.optString("money");
							String list = jsonObject.optString("list");
							RedpacketList.add(new Redpacket(type, title,
									money, list));
						}
						initRedpack();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					initRedpack();
				}
			}
		};

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + "index.php?s=/App/RedPacket/getRedPacket",
				listener1, map1);

	}

	private void initRedpack() {
		// When the bonus flag is "1", the wallet red packet is shown once and the flag is reset to
		// "0", so later calls fall through to ShowDialog. Opening it calls jump, and the return
		// from that screen calls ShowDialog through onActivityResult.
		if ("1".equals(Constant.ISBONUS)) {
			Dialog_WX_Redpacket dialog_WX_Redpacket = new Dialog_WX_Redpacket(
					HomePageActivity.this,
					new Dialog_WX_Redpacket.OnClickListener() {

						@Override
						public void doOpen() {
							jump();
						}
					});

			dialog_WX_Redpacket.show();
			Constant.ISBONUS = "0";
		} else {
			ShowDialog();
		}
	}

	/**
	 * The envelope button's visibility follows Constant.ISBONUS_two again on every resume.
	 */
	private void hidden() {
		if (ima_envelope != null) {
			if ("1".equals(Constant.ISBONUS_two)) {
				ima_envelope.setVisibility(View.VISIBLE);
			} else {
				ima_envelope.setVisibility(View.GONE);
			}
	
		}
	}

	private void ShowDialog() {
		// Shows only the head of the queue; when the queue is empty, nothing is shown.
		if (RedpacketList.size() > 0) {
			Dialog_Redpacket dRedpacket_Redpacket = new Dialog_Redpacket(
					HomePageActivity.this, RedpacketList.get(0).getTitle(),
					RedpacketList.get(0).getMoney(),
					new Dialog_Redpacket.OnClickListener() {

						@Override
						public void doOpen() {
							OpenRedPacket();
						}
					});

			dRedpacket_Redpacket.show();
		}
	}

	private void jump() {
		Intent intent = new Intent(HomePageActivity.this,
				WeixinWalletContantActivity.class);
		intent.putExtra("type", "");
		// Request code 1 makes onActivityResult fire when the wallet screen closes.
		startActivityForResult(intent, 1);
	}

	@SuppressLint("ShowToast")
	private void OpenRedPacket() {
		// 领取红包
		Response.Listener<String> listener1 = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				Log.e("打开红包 =", "" + arg0);
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(HomePageActivity.this, arg0);
				if (dataObject == null) {
					return;
				}

				Toast.makeText(HomePageActivity.this,
						"领取成功，红包已放入账户", 3000).show();
				// The head is removed only after a success response, and the next dialog then
				// opens. With two packets queued: claim, second dialog, claim, empty queue, and
				// the chain stops.
				RedpacketList.remove(0);
				ShowDialog();

			}
		};

		Map<String, String> map1 = new HashMap<String, String>();
		// The claim parameters come from the head of the queue, the same entry whose dialog
		// triggered this call.
		map1.put("type", RedpacketList.get(0).getType());
		map1.put("money", RedpacketList.get(0).getMoney());
		map1.put("list", RedpacketList.get(0).getList());
		map1.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil()
				.TestLoad(
						Constant.DOMAIN_NAME
								+ "index.php?s=/App/RedPacket/receiveRedPacket",
						listener1, map1);

	}

	/**
	 * Creates one NewsFragment per category, passing its position and the shared list. Titles and
	 * count read that list directly, so they follow its in-place refills.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return nvaClassList.get(position).getNvaclass();
		}

		@Override
		public int getCount() {
			return nvaClassList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return NewsFragment.newInstance(position, nvaClassList);
		}
	}

	/**
	 * Grid rows for the category popup. The click listener uses the position directly rather than
	 * getItem or getItemId.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private ArrayList<NvaClass> nvaClassList;

		public MyGridAdapter(ArrayList<NvaClass> nvaClassList) {
			this.nvaClassList = nvaClassList;
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AccountViewHolder holder;
			if (null == view) {
				holder = new AccountViewHolder();
				view = getLayoutInflater().inflate(R.layout.gridview_item, null);
				holder.category_text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (AccountViewHolder) view.getTag();
			}
			holder.category_text.setText(nvaClassList.get(position)
					.getNvaclass());
			// The page the pager is currently showing gets the highlight colour; every other
			// category gets the normal colour.
			if (pager.getCurrentItem() == position) {

				holder.category_text.setTextColor(getResources().getColor(
						R.color.zhitiyanse3));

			} else {

				holder.category_text.setTextColor(getResources().getColor(
						R.color.zhitiyanse));

			}

			return view;
		}

		@Override
		public int getCount() {
			return nvaClassList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	/**
	 * Holds the text view of a recycled grid row, so findViewById runs only when the row is first
	 * inflated.
	 */
	public class AccountViewHolder {

		TextView category_text;
	}

	
}
