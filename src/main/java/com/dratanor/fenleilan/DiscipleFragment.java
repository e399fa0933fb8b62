/*
 * Shows the friend entries the server returns for this device and drives the invite flow around
 * them. onCreateView wires the views and fires two independent requests. initTopData stores the
 * header image, its link and the SMS text, then initUI loads the image. initData rebuilds the
 * list, or shows the empty layout with a count of "0". The share button opens a full-screen popup
 * whose entries report back to this fragment's onClick; the SMS entry picks a contact so
 * onActivityResult can open a prefilled message, and the WeChat entry adds a floating overlay that
 * removes itself.
 */
package com.dratanor.fenleilan;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.bumptech.glide.Glide;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.SMS_Util;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetData;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.activity.InviteActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.NOContactActivity;
import com.dratanor.adapter.DiscipleAdapter;
import com.dratanor.model.FriendInfo;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.InstructionsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's refresh listener and as the single click listener for both its own buttons
 * and the popup's entries, so onClick dispatches purely on view id.
 */
public class DiscipleFragment extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		android.view.View.OnClickListener {

	private XListView mListview;
	private TextView tv_disciple_num;
	/**
	 * Replaced by a new adapter on every non-empty reply, and kept so the next reply can notify it
	 * right after clearing the shared list.
	 */
	private DiscipleAdapter myadapter;
	/**
	 * Reused across refreshes; it is cleared whenever a reply's friend array is read, so an empty
	 * reply leaves the list empty while the empty layout is shown.
	 */
	private ArrayList<FriendInfo> FriendInfo = new ArrayList<FriendInfo>();

	public ImageView img_toubu;
	private View layout_no_friend;// 没有徒弟的布局

	private String top_img = "";// 图片
	private String top_url = "";// 链接地址
	private String sms_info = "";// 邀请短信文案
	/**
	 * Time of the last header image load in milliseconds; starting at 0 lets the first initUI call
	 * always load.
	 */
	private long mLastTime = 0;

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_disciple, null);

		tv_disciple_num = (TextView) view.findViewById(R.id.tv_disciple_num);
		layout_no_friend = view.findViewById(R.id.layout_no_friend);
		// Tapping the empty layout retries the friend request.
		layout_no_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		mListview = (XListView) view.findViewById(R.id.xlv_article);
		// Only pull-to-refresh is active; load-more is off, so onLoadMore merely stops its
		// indicator.
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		mListview.setOnItemClickListener(this);
		// The refresh label shows the current hour and minute, for example "14:05".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String timeText = format.format(curDate);
		mListview.setRefreshTime(timeText);
		img_toubu = (ImageView) view.findViewById(R.id.img_toubu);
		img_toubu.setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		view.findViewById(R.id.btn_more).setOnClickListener(this);
		// The two requests write separate fields, so their replies may arrive in either order.
		initTopData();
		initData();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		// After 1500 ms a new friend request is queued and the indicator stops at once; the rows
		// change later, when the reply's listener runs.
		mListview.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				initData();
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String timeText = format.format(curDate);
				mListview.setRefreshTime(timeText);
				mListview.stopRefresh();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		// Nothing is fetched here; the indicator is simply stopped after 1500 ms.
		mListview.postDelayed(new Runnable() {
			public void run() {
				mListview.stopLoadMore();
			}
		}, 1500);
	}

	/**
	 * 初始数据
	 */
	public void initData() {
		// Without a connection no request is made: a toast appears, the empty layout shows, and
		// the count label keeps its previous text.
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {// 没有网络
			new ToastUtils().showToast(getActivity(), "网络不给力");
			layout_no_friend.setVisibility(View.VISIBLE);
		} else {
			Response.Listener<String> listener1 = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("徒弟信息 ===", response);
					// A null result skips parsing and falls through to the empty state at the end
					// of the listener.
					JSONObject json1 = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(getActivity(), response);
					if (json1 != null) {
						try {
							JSONObject body = json1.getJSONObject("body");
							JSONArray subs = body.getJSONArray("subs");
							// Clearing first and notifying the old adapter makes stale rows vanish
							// even when the reply holds no friends.
							FriendInfo.clear();
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
							if (subs != null && subs.length() > 0) {
								for (int i = 0; i < subs.length(); i++) {
									JSONObject friend_obj1 = subs
											.getJSONObject(i);
									// Each friend object must carry all five keys; a missing one
									// throws JSONException, which lands in the catch and leaves
									// the empty layout with "0".
									String headimgurl = friend_obj1
											.getString("headimgurl");
									String nickname = friend_obj1
											.getString("nickname");
									String last_login_time = friend_obj1
											.getString("last_login_time");
									String friendp = friend_obj1.getString("p");
									String frients = friend_obj1.getString("ts");
									FriendInfo info = new FriendInfo(
											headimgurl, nickname,
											last_login_time, friendp, frients);
									FriendInfo.add(info);
								}
							}
							// Only a non-empty list gets a fresh adapter, a count and an early
							// return; a null reply, an empty array or a parse error reach the
							// empty-state lines below. For example, three entries hide the empty
							// layout and set the label to "3".
							if (FriendInfo.size() > 0) {
								myadapter = new DiscipleAdapter(getActivity(),
										FriendInfo);
								mListview.setAdapter(myadapter);
								layout_no_friend.setVisibility(View.GONE);
								tv_disciple_num.setText(FriendInfo.size() + "");
								return;
							}

						} catch (JSONException e) {
							layout_no_friend.setVisibility(View.VISIBLE);
							tv_disciple_num.setText("0");
						}
					}
					layout_no_friend.setVisibility(View.VISIBLE);
					tv_disciple_num.setText("0");
				}
			};
			Map<String, String> map1 = new HashMap<String, String>();
			// The device id is the only request parameter.
			map1.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(
					Constant.USER_APPSUBS, listener1, map1);
		}
	}

	@Override
	public void onClick(View v) {
		// The popup cases (rl, the layouts_list entries and btn_cancel) can fire only after
		// ShowPop, which is what assigns popupWindow.
		switch (v.getId()) {
		case R.id.btn_more:
			Intent ins = new Intent(getActivity(), InstructionsActivity.class);
			ins.putExtra("title", "如何收徒");
			startActivity(ins);
			break;
		case R.id.img_toubu:
			// top_url starts empty, so the header ignores taps until initTopData's reply has
			// stored a link.
			if (top_url != null && !"".equals(top_url)) {
				Intent intent = new Intent(getActivity(),
						AgreementWebviewtActivity.class);
				intent.putExtra("type", "url_Open");
				intent.putExtra("url", top_url);
				intent.putExtra("title", "要赚钱就邀请好友");
				startActivity(intent);
			}
			break;
		case R.id.btn_share:
			new GetData(getActivity());
			GetData.getIncome(null);
			// The share popup is rebuilt from scratch on every press.
			ShowPop();
			MobclickAgent.onEvent(getActivity(), "Open_Enlightening", "点击立即收徒");
			break;
		case R.id.rl:
			popupWindow.dismiss();
			break;
		case R.id.layouts_list_wechat:
			// 微信
			InviteActivity.reward_num = 1;
			initWindow();
			new GetData(getActivity());
			GetData.Get_Share_Way("1");
			break;
		case R.id.layouts_list_face:
			popupWindow.dismiss();
			// Closes the popup and switches the main screen to tab index 2.
			MainActivity.settabIndicator(2);
			break;
		case R.id.layouts_list_friends:
			// 朋友圈
			new GetData(getActivity());
			GetData.Get_Share_Way("2");
			break;
		case R.id.layouts_list_qq:
			// qq
			new GetData(getActivity());
			GetData.Get_Share_Way("3");
			break;
		case R.id.layouts_list_posters:
			// 短信邀请
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 15 ties this contact pick to the matching case in onActivityResult.
			startActivityForResult(intent, 15);
			MobclickAgent.onEvent(getActivity(), "SMS_invitation", "短信邀请");
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 获取招徒分享信息
	 */
	public void initTopData() {
		// Unlike initData, a missing connection changes nothing on screen beyond the toast.
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {// 没有网络
			new ToastUtils().showToast(getActivity(), "网络不给力");
		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("招徒分享信息 ===", response);
					JSONObject json2 = GsonUtils.getDefaultGsonUtils()
							.isSucceedObject(getActivity(), response);
					if (json2 != null) {
						try {
							JSONObject body = json2.getJSONObject("body");
							// The keys are read in order before initUI runs; if, say, sms_info is
							// missing, top_img and top_url are already stored but the image is not
							// loaded.
							top_img = body.getString("top_img");
							top_url = body.getString("top_url");
							sms_info = body.getString("sms_info");
							initUI();
						} catch (JSONException e) {
							Log.e("招徒分享信息====", "数据解析失败");
						}
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(
					Constant.SHARE_SHOUTU, listener, map);
		}
	}

	public void initUI() {
		// Loads are throttled to one per 10000 ms; a call at t loads, while a second call at t
		// plus 4 seconds is skipped.
		if ((System.currentTimeMillis() - mLastTime) >= 10000) {
			// 加载图片
			mLastTime = System.currentTimeMillis();
			// The image URL is the CDN prefix plus top_img, and Glide's memory cache is bypassed
			// so a repeat load is not served from memory.
			Glide.with(this).load(Constant.DOMAIN_CDN + top_img)
					.skipMemoryCache(true).into(img_toubu);
		}
	}

	@SuppressLint("ShowToast")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 15:
			// When no data comes back, nothing is shown.
			if (data != null) {
				try {
					Uri contactData = data.getData();
					if (contactData != null) {
						Cursor cursor = getActivity().getContentResolver()
								.query(contactData, null, null, null, null);
						if (cursor != null) {
							// Only the first row is read; SMS_Util extracts the phone number from
							// it.
							cursor.moveToFirst();
							String num = SMS_Util.getContactPhone(
									getActivity(), cursor);
							if (num != null && !"".equals(num)) {
								Uri uri = Uri.parse("smsto:" + num);
								Intent sendIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								// The SMS text from initTopData fills the message body, so it is
								// empty until that reply has arrived.
								sendIntent.putExtra("sms_body", sms_info);
								startActivity(sendIntent);
								// The break leaves the switch, skipping the fallback; a missing
								// URI, a null cursor, an empty number or any exception shows the
								// toast and opens NOContactActivity.
								break;
							}
						}
					}
					Toast.makeText(getActivity(), "获取不到您的联系人", 3000).show();
					startActivity(new Intent(getActivity(),
							NOContactActivity.class));
				} catch (Exception e) {
					Toast.makeText(getActivity(), "获取不到您的联系人", 3000).show();
					startActivity(new Intent(getActivity(),
							NOContactActivity.class));
				}
			}
			break;
		}
	}

	private PopupWindow popupWindow;
	AdView adView;
	public LinearLayout adsParent;

	@SuppressLint("InflateParams")
	public void ShowPop() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.share_pop,
				null);
		// Every entry routes its click back into this fragment's onClick.
		view.findViewById(R.id.layouts_list_wechat).setOnClickListener(this);
		view.findViewById(R.id.layouts_list_friends).setOnClickListener(this);
		view.findViewById(R.id.layouts_list_qq).setOnClickListener(this);
		view.findViewById(R.id.layouts_list_posters).setOnClickListener(this);
		view.findViewById(R.id.layouts_list_face).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.rl).setOnClickListener(this);
		adsParent = (LinearLayout) view.findViewById(R.id.adsRl);
		// The ad is added only when the stored GG_TYPE value equals "1".
		if ("1".equals(SP_Utils.readURL(getActivity(), "GG_TYPE"))) {
			initgg();
		}
		// -1 is MATCH_PARENT for both sides, so the popup covers the whole window; being focusable
		// lets it receive key events.
		popupWindow = new PopupWindow(view, -1, -1, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that touches outside the content dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Consumes the back key by dismissing the popup; other keys pass through.
		adsParent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					b = true;
				}
				return b;
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	public void initgg() {
		AppActivity
				.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
		// The ad is tied to the current popup's container, which it shows on display and hides on
		// close.
		adView = new AdView(getActivity(), Constant.baidu_key5);
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
				adsParent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdReady(AdView readyView) {
				Log.w("", "onAdReady " + readyView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			}

			@Override
			public void onAdClick(JSONObject info) {
				Log.w("", "onAdClick " + info.toString());
			}

			@Override
			public void onAdClose(JSONObject info) {
				Log.w("", "onAdClose");
				adsParent.setVisibility(View.GONE);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// The ad is as wide as the screen's shorter side and 3/20 as tall; a 1080 by 1920 screen
		// gives 1080 by 162 pixels.
		int w_ad = Math.min(w_screen, h_screen);
		int h_ad = w_ad * 3 / 20;
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				w_ad, h_ad);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsParent.addView(adView, rllp);

	}

	// 显示浮窗提示
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	public void initWindow() {
		// Builds a system overlay window, separate from the activity, so it can stay visible above
		// other screens.
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		Application mApplication = getActivity().getApplication();
		getActivity().getApplication();
		final WindowManager mWindowManager = (WindowManager) mApplication
				.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE windows draw above other apps and need the overlay permission; without it
		// addView throws.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = 1;
		// Not focusable, so key events, the back key included, go to the windows below.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不聚焦
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		wmParams.x = 0;
		wmParams.y = 800;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		final LinearLayout view = (LinearLayout) LayoutInflater.from(
				getActivity().getApplication()).inflate(R.layout.floating_window,
				null);
		ImageView img = (ImageView) view.findViewById(R.id.floating_window_img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getActivity(),
						EarningsActivity.class);
				// NEW_TASK is set so the activity can be launched from the overlay's click, and
				// CLEAR_TOP clears activities above an existing instance.
				myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myintent);
				// A tap opens the earnings screen and removes the overlay at once.
				mWindowManager.removeView(view);
			}
		});
		try {
			// If the window cannot be added, the method returns before scheduling its removal.
			mWindowManager.addView(view, wmParams);
		} catch (Exception e) {
			return;
		}
		// The header view's handler is used to remove the overlay after 10000 ms.
		img_toubu.postDelayed(new Runnable() {
			public void run() {
				try {
					// The catch absorbs removing a view that a tap already detached, which would
					// otherwise throw.
					mWindowManager.removeView(view);
				} catch (Exception e) {
				}
			}
		}, 10000);
	}
}
