/*
 * Drives the invite screen. onCreateView wires the click targets and calls initData, which fetches
 * from the server the header image and link, the SMS text and a ranking list. It fills a ListView
 * through MyAdapter and starts a self-reposting scroll loop on handler. The share button opens a
 * full-screen popup whose entries route back through onClick. The contact entry launches a picker
 * whose result arrives in onActivityResult and becomes a prefilled SMS. The scroll loop shares pos
 * and mobile with the adapter, and it runs until handler is cleared by listScrollOff or onDestroy.
 */
package com.dratanor.fenleilan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.bumptech.glide.Glide;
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
import com.dratanor.activity.InvitationActivity;
import com.dratanor.activity.InviteActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.NOContactActivity;
import com.dratanor.activity.PrivilegeActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.InstructionsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends Fragment implements View.OnClickListener {

	public ImageView img_toubu;
	/**
	 * These three values are filled only by the initData response. Until then they stay empty, so
	 * a header tap does nothing and an SMS opens with an empty body.
	 */
	private String top_img = "";
	private String top_url = "";
	private String sms_info = "";
	/**
	 * Holds the time of the last header image load, which initUI uses as a throttle. It starts at
	 * 0, so the first load always passes.
	 */
	private long mLastTime = 0;
	public LinearLayout adsParent;

	AdView adView;

	/**
	 * Holds the rows shown by MyAdapter. initData clears it and refills it with the ranking
	 * repeated 20 times.
	 */
	private ArrayList<TOPInfo> Info = new ArrayList<TOPInfo>();

	/**
	 * Any message posted to this handler only cancels the pending scroll step; the auto-scroll
	 * loop below reposts itself on this handler, so clearing this handler here or in listScrollOff
	 * stops it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			handler.removeCallbacksAndMessages(null);
		}
	};
	/**
	 * pos is the last row position bound by MyAdapter.getView. mobile is the value the previous
	 * scroll step saw, so a change in pos makes run_scroll_down pause before moving.
	 */
	private int mobile = 0;
	private int pos = 0;

	// 滚动
	Runnable run_scroll_down = new Runnable() {
		public void run() {
			if (mobile != pos) {
				mobile = pos;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.smoothScrollBy(-1, 10);
						handler.postDelayed(run_scroll_down, 10);
					}
				}, 1000);
			} else {
				mListView.smoothScrollBy(-1, 10);
				handler.postDelayed(run_scroll_down, 10);
			}

		}
	};

	private ListView mListView;
	private ScrollView mScrollView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views used by the initData callback (mListView, mScrollView, img_toubu) are all
		// looked up before initData is called at the end of this method.
		View layout = inflater.inflate(R.layout.activity_invitation, null);
		layout.findViewById(R.id.img_sm).setOnClickListener(this);
		layout.findViewById(R.id.img_cj).setOnClickListener(this);
		layout.findViewById(R.id.rl_gl).setOnClickListener(this);
		layout.findViewById(R.id.img_tq).setOnClickListener(this);
		layout.findViewById(R.id.tv_tq).setOnClickListener(this);
		img_toubu = (ImageView) layout.findViewById(R.id.img_toubu);
		img_toubu.setOnClickListener(this);
		layout.findViewById(R.id.btn_share).setOnClickListener(this);
		layout.findViewById(R.id.btn_more).setOnClickListener(this);
		mScrollView = (ScrollView) layout.findViewById(R.id.scrollView);
		mListView = (ListView) layout.findViewById(R.id.listView1);
		initData();
		return layout;
	}

	/**
	 * Returns the outer ScrollView to the top each time the fragment comes back to the front.
	 */
	public void onResume() {

		mScrollView.smoothScrollTo(0, 0);
		super.onResume();
	}

	/**
	 * Drops pending scroll steps so run_scroll_down stops reposting once the fragment is
	 * destroyed.
	 */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	};

	/**
	 * initData calls this before posting a fresh run_scroll_down, so two scroll loops never run at
	 * once.
	 */
	public void listScrollOff() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Handles both the fragment's own views and the popup views from ShowPop, since both register
	 * this listener. The popup cases use popupWindow, which exists only after ShowPop has run.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sm:
			startActivity(new Intent(getActivity(), InvitationActivity.class));
			break;

		case R.id.img_cj:

			MainActivity.settabIndicator(2);
			break;

		case R.id.rl_gl:// 收徒攻略
			Intent i = new Intent(getActivity(), InstructionsActivity.class);
			i.putExtra("title", "收徒攻略");
			startActivity(i);
			break;

		case R.id.img_tq:// 特权说明
		case R.id.tv_tq:

			startActivity(new Intent(getActivity(), PrivilegeActivity.class));

			break;

		case R.id.img_toubu:

			if (top_url != null && !"".equals(top_url)) {

				Intent intent = new Intent(getActivity(), AgreementWebviewtActivity.class);
				intent.putExtra("type", "url_Open");
				intent.putExtra("url", top_url);
				intent.putExtra("title", "要赚钱就邀请好友");
				startActivity(intent);

			}
			break;

		case R.id.btn_share:// 立即收徒

			// A GetData is constructed with the current activity before each static GetData call.
			// The share cases below keep the same order.
			new GetData(getActivity());
			GetData.getIncome(null);
			ShowPop();

			// 友盟统计 ==== 点击立即收徒
			MobclickAgent.onEvent(getActivity(), "Open_Enlightening", "点击立即收徒");
			break;

		case R.id.btn_more:// 如何收徒
			Intent intent2 = new Intent(getActivity(), InstructionsActivity.class);
			intent2.putExtra("title", "如何收徒");
			startActivity(intent2);

			break;

		case R.id.rl:
			popupWindow.dismiss();
			break;

		// Sets reward_num to 1 and shows the floating window before requesting share way "1".
		// Unlike the face and cancel entries, this case and the next two leave the popup open.
		case R.id.layouts_list_wechat:
			InviteActivity.reward_num = 1;
			initWindow();
			new GetData(getActivity());
			GetData.Get_Share_Way("1");
			break;

		case R.id.layouts_list_face:
			popupWindow.dismiss();
			MainActivity.settabIndicator(2);
			break;

		case R.id.layouts_list_friends:
			new GetData(getActivity());
			GetData.Get_Share_Way("2");
			break;

		case R.id.layouts_list_qq:
			new GetData(getActivity());
			GetData.Get_Share_Way("3");
			break;

		case R.id.layouts_list_posters:

			// Opens the system contact picker with request code 15, which onActivityResult
			// matches.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 15);
			// 友盟统计 短信邀请
			MobclickAgent.onEvent(getActivity(), "SMS_invitation", "短信邀请");

			break;

		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	// 获取服务端数据
	public void initData() {
		// Without a network only a toast appears: the list stays empty and the scroll loop is not
		// started.
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {

			new ToastUtils().showToast(getActivity(), "网络不给力");

		} else {
			Response.Listener<String> listener = new Response.Listener<String>() {
				public void onResponse(String arg0) {
					Log.e("招徒分享信息 ===", arg0);
					// A null dataObject from isSucceedObject leaves every field and view
					// unchanged.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(getActivity(), arg0);
					JSONObject body = null;

					try {
						if (dataObject != null) {
							body = dataObject.getJSONObject("body");

							// getString and getJSONArray throw JSONException on a missing key.
							// That skips the rest of the block, including the adapter, the scroll
							// start and the header load, while values read earlier stay assigned.
							top_img = body.getString("top_img");
							top_url = body.getString("top_url");
							sms_info = body.getString("sms_info");

							JSONArray array = body.getJSONArray("top_rank");

							if (array != null && array.length() > 0) {
								Info.clear();
								// The outer loop appends the whole ranking 20 times, so 5 entries
								// give 100 rows. With an empty array Info is not cleared and keeps
								// any earlier rows.
								for (int j = 0; j < 20; j++) {
									for (int i = 0; i < array.length(); i++) {

										JSONObject obj = array.getJSONObject(i);
										String name = obj.getString("name");
										String num = obj.getString("num");
										Info.add(new TOPInfo(name, num + "徒弟"));
									}
								}

							}
							// Every response installs a new adapter. The old scroll loop is
							// cleared first, and the new one starts with no delay.
							MyAdapter adapter = new MyAdapter();
							mListView.setAdapter(adapter);
							listScrollOff();
							handler.postDelayed(run_scroll_down, 0);

							mScrollView.smoothScrollTo(0, 0);

							initUI();

						}

					} catch (JSONException e) {
						Log.e("招徒分享信息====", "数据解析失败");
					}
				}

			};

			Map<String, String> URL_MAP = new HashMap<String, String>();
			// device_id is the only request parameter.
			URL_MAP.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(Constant.SHARE_SHOUTU, listener, URL_MAP);
		}
	}

	public void initUI() {

		// Loads the header at most once per 10 seconds. After a load at 5 s, a call at 12 s is
		// skipped (7 < 10) and a call at 15 s proceeds (10 ≥ 10). The URL is the CDN domain
		// followed by top_img.
		if ((System.currentTimeMillis() - mLastTime) >= 10000) {
			mLastTime = System.currentTimeMillis();
			Glide.with(this).load(Constant.DOMAIN_CDN + top_img).skipMemoryCache(true).into(img_toubu);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 15:
			// Null data ends this case with no message; resultCode itself is not checked.
			if (data != null) {
				try {
					Uri uri1 = data.getData();
					if (uri1 != null) {
						Cursor cursor = getActivity().getContentResolver().query(uri1, null, null, null, null);
						if (cursor != null) {
							// Only the first row of the picked contact is used, and its number
							// comes from SMS_Util.getContactPhone on this cursor.
							cursor.moveToFirst();

							String number = SMS_Util.getContactPhone(getActivity(), cursor);

							// A non-empty number opens an SMS addressed to it with sms_info as the
							// body, then breaks. A missing URI, a null cursor, an empty number or
							// any exception falls through to the toast and the no-contact screen.
							if (number != null && !"".equals(number)) {
								Uri uri = Uri.parse("smsto:" + number);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.putExtra("sms_body", sms_info);
								startActivity(intent);
								break;
							}
						}

					}
					Toast.makeText(getActivity(), "获取不到您的联系人", 3000).show();
					startActivity(new Intent(getActivity(), NOContactActivity.class));
				} catch (Exception e) {
					Toast.makeText(getActivity(), "获取不到您的联系人", 3000).show();
					startActivity(new Intent(getActivity(), NOContactActivity.class));
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stays null until the share button is first pressed, and is replaced by a new popup on each
	 * press.
	 */
	private PopupWindow popupWindow;

	/**
	 * Builds a fresh popup on every call and hooks each entry to onClick. It adds an ad view only
	 * when the stored GG_TYPE is "1", then shows the popup anchored at the bottom.
	 */
	@SuppressLint("InflateParams")
	public void ShowPop() {
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.share_pop, null);
		contentView.findViewById(R.id.layouts_list_wechat).setOnClickListener(this);
		contentView.findViewById(R.id.layouts_list_friends).setOnClickListener(this);
		contentView.findViewById(R.id.layouts_list_qq).setOnClickListener(this);
		contentView.findViewById(R.id.layouts_list_posters).setOnClickListener(this);
		contentView.findViewById(R.id.layouts_list_face).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.rl).setOnClickListener(this);
		adsParent = (LinearLayout) contentView.findViewById(R.id.adsRl);

		if ("1".equals(SP_Utils.readURL(getActivity(), "GG_TYPE"))) {

			initgg();
		}

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The background drawable together with the outside-touchable and focusable flags lets a
		// touch outside the content dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// This back-key handler is attached to adsParent, so it only sees keys while that view
		// holds key focus.
		adsParent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}

		});

		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Creates the ad view and adds it to adsParent. The listener makes adsParent visible when an
	 * ad shows and hides it when the ad closes.
	 */
	public void initgg() {
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);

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
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);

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
			public void onAdClose(JSONObject arg0) {
				Log.w("", "onAdClose");
				adsParent.setVisibility(View.GONE);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int winW = dm.widthPixels;
		int winH = dm.heightPixels;
		// The banner takes the shorter screen side as its width at a 20:3 ratio. For example, a
		// 1080 × 1920 screen gives 1080 × 162 (1080 * 3 / 20).
		int width = Math.min(winW, winH);
		int height = (int) (width * 3 / 20);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsParent.addView(adView, rllp);
	}

	/**
	 * Adds a full-width overlay window 800 px below the top of the screen. Tapping its image opens
	 * EarningsActivity and removes the window; otherwise a timer removes it after 10 seconds.
	 */
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	public void initWindow() {
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		final WindowManager mWindowManager = (WindowManager) getActivity().getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_SYSTEM_ALERT windows need the overlay permission. If addView throws, the method
		// returns before any removal is scheduled.
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 800;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplication());
		final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.floating_window, null);

		view.findViewById(R.id.floating_window_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getActivity(), EarningsActivity.class);
				myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
				mWindowManager.removeView(view);
			}
		});

		try {
			mWindowManager.addView(view, wmParams);
		} catch (Exception e) {
			return;
		}

		// The timed removal is posted on img_toubu. The empty catch covers a window that a tap has
		// already removed.
		img_toubu.postDelayed(new Runnable() {
			public void run() {
				try {
					mWindowManager.removeView(view);
				} catch (Exception e) {

				}
			}
		}, 10000);

	}

	/**
	 * Holds one ranking row: the name, and the count text with the disciple suffix appended by
	 * initData.
	 */
	class TOPInfo {

		String name;
		String disciple;

		public TOPInfo(String name, String disciple) {
			super();
			this.name = name;
			this.disciple = disciple;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDisciple() {
			return disciple;
		}

		public void setDisciple(String disciple) {
			this.disciple = disciple;
		}

	}

	/**
	 * Binds the rows of Info to top50_item views. getItem and getItemId return null and 0 for
	 * every row, so callers must read Info directly.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Info.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.top50_item, null);

				holder.imag_thumb = (ImageView) view.findViewById(R.id.imag_thumb);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_tudi = (TextView) view.findViewById(R.id.tv_tudi);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_title.setText(Info.get(position).getName());
			holder.tv_tudi.setText(Info.get(position).getDisciple());

			// nextInt(39) + 1 picks one of small_head1 to small_head39 on every bind, so a row's
			// avatar changes whenever it is rebound.
			int random = new Random().nextInt(39) + 1;
			String imageNamed = "small_head" + random;
			if (getActivity() != null) {

				ApplicationInfo appInfo = getActivity().getApplicationInfo();
				// Looks the drawable up by name in this app's package. When the fragment has no
				// activity, the else branch falls back to the fixed tx drawable.
				int resID = getResources().getIdentifier(imageNamed, "drawable", appInfo.packageName); // 获取图片的id

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID); // 根据Resource获取到Bitmap
				holder.imag_thumb.setImageBitmap(bitmap);
			} else {
				holder.imag_thumb.setImageResource(R.drawable.tx);
			}
			// Records the last bound position for the pause check in run_scroll_down.
			pos = position;

			return view;
		}

		class ViewHolder {
			public ImageView imag_thumb;
			public TextView tv_title;
			public TextView tv_tudi;
		}
	}

}
