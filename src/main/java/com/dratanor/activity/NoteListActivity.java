/*
 * Shows a two-tab screen that lists notices and personal messages fetched from the server, and
 * opens the detail screen for a tapped entry. onCreate starts both asynchronous Volley requests,
 * then binds the title bar and the list view. Each response fills one of the two ArrayList fields
 * and refreshes the adapter bound to it, if one exists yet. The isAdvertising flag records the
 * active tab: it decides which adapter the tab clicks install and which list onItemClick indexes.
 * When offline, a placeholder replaces the list, and tapping it or the refresh control reloads
 * both lists once a connection exists.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.adapter.NoteListAdapter;
import com.dratanor.adapter.NoteListAdapter2;
import com.dratanor.model.NoteListInfo;
import com.dratanor.model.NoteListInfo2;
import com.dratanor.webactivity.Notice_detailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告与消息列表界面
 */
public class NoteListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Notice entries, filled by the DataNoteList response and indexed by list position in
	 * onItemClick while the notice tab is active.
	 */
	private ArrayList<NoteListInfo> listInfo;
	/**
	 * Message entries, filled by the initData2 response and shown by NoteListAdapter2 on the
	 * message tab.
	 */
	private ArrayList<NoteListInfo2> listInfo2 = new ArrayList<NoteListInfo2>();
	private NoteListAdapter mNoteListAdapter;
	private NoteListAdapter2 mNoteListAdapter2;
	private ListView mListview;
	private LinearLayout mlinearlayout;
	private TextView mtvTitle;
	private TextView mtvTitle2;
	public static int SETRESULTLIST = 2;
	/**
	 * Value of the "Push" intent extra; initview opens the message tab only when it equals "Push".
	 */
	private String push;
	private LinearLayout mLayout_noinfo;
	/**
	 * True while the notice tab is active and false on the message tab, so a row tap reads the
	 * list that is currently displayed.
	 */
	private boolean isAdvertising = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_note_list);

		// The requests only start here; their results arrive later through the listeners, after
		// the views below are bound.
		initData();
		// Must run before initview, which sets colours and the background on mtvTitle, mtvTitle2
		// and mlinearlayout found here; reversing the order would dereference null fields.
		initBar();
		initview();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		push = getIntent().getStringExtra("Push");
		listInfo = new ArrayList<NoteListInfo>();
		listInfo2 = new ArrayList<NoteListInfo2>();
		Constant.ISNATION = true;
		initData2();
		DataNoteList();
	}

	/**
	 * 消息列表数据加载
	 */
	private void initData2() {
		// Emptying the list and notifying the adapter first means a reload from the refresh
		// control never appends a second copy of the same messages.
		listInfo2.clear();
		if (mNoteListAdapter2 != null) {
			mNoteListAdapter2.notifyDataSetChanged();
		}
		// The dialog is shown before the connectivity check, so the offline branch must dismiss it
		// before returning.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog.dismiss();
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("消息数据", "" + response);
				
				// A null result sends control to the else branch, which dismisses the dialog and
				// shows the no-data toast.
				JSONObject body = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(NoteListActivity.this, response);
				if (body != null) {
					try {
						loadingDialog.dismiss();
						// A missing or non-array "body" throws JSONException; the dialog has
						// already been dismissed on the line above, and the catch dismisses it
						// again.
						JSONArray jsonarray = body.getJSONArray("body");
						if(jsonarray.length()>0){
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject obj = jsonarray.getJSONObject(i);
								String type = obj.optString("type");
								String headimgurl = obj.optString("headimgurl");
								String hadread = obj.optString("hadread");
								String time = obj.optString("time");
								String content = obj.optString("content");
								// optString yields an empty string for an absent key, so an entry
								// missing fields is still added. The last two constructor
								// arguments are always empty strings.
								listInfo2.add(new NoteListInfo2(type, time, content, headimgurl, hadread,"",""));
							}
							// The adapter is null if the response arrives before initview creates
							// it; in that case the filled list is not notified here.
							if (mNoteListAdapter2 != null) {
								mNoteListAdapter2.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingDialog.dismiss();
					}
				} else {
					loadingDialog.dismiss();
					new ToastUtils().showToast(NoteListActivity.this, "没有数据");
				}
			}
		};
		// Reads the stored user id, or an empty string if none was ever saved, and sends it as
		// check_uid together with the device id.
		SharedPreferences Uid_share = getSharedPreferences("uid",Context.MODE_PRIVATE);
		String Uid = Uid_share.getString("uid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		params.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME
				+ Constant.MESSAGE, listener, params);
		Log.e("VolleyUtil", "===="+Constant.DOMAIN_NAME
				+ Constant.MESSAGE);
	}

	/**
	 * 注册控件
	 */
	private void initview() {
		mListview = (ListView) findViewById(R.id.listNote);
		mListview.setOnItemClickListener(this);
		mLayout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
		findViewById(R.id.tv_fresh).setOnClickListener(this);
		findViewById(R.id.layout_noinfo).setOnClickListener(this);

		// When offline, the placeholder is shown and no adapter is created, so later responses
		// have no adapter to refresh until a tab is tapped.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			mLayout_noinfo.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			new ToastUtils().showToast(NoteListActivity.this, "未连接至网络");
		} else {
			mLayout_noinfo.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
			// Example: an intent extra Push="Push" highlights tv_title2 in Bar_color, switches the
			// background to message2 and binds NoteListAdapter2. Any other value or no extra opens
			// the notice tab.
			if ("Push".equals(push)) {
				isAdvertising =false;
				mtvTitle2.setTextColor(getResources().getColor(
						R.color.Bar_color));
				
				mtvTitle.setTextColor(getResources().getColor(
						R.color.white));
				
				mlinearlayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.message2));
				// Both lists were created in initData, so this check always passes and the adapter
				// is bound even though the list may still be empty.
				if(listInfo2 != null){
					mNoteListAdapter2 = new NoteListAdapter2(this, listInfo2);
					mListview.setAdapter(mNoteListAdapter2);
				}else {
					new ToastUtils().showToast(NoteListActivity.this, "您没有收到消息");
				}
			} else {
				isAdvertising = true;
				mtvTitle.setTextColor(getResources().getColor(
						R.color.Bar_color));
				
				mtvTitle2.setTextColor(getResources().getColor(
						R.color.white));
				
				mlinearlayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.message1));
				if(listInfo != null){
					mNoteListAdapter = new NoteListAdapter(this, listInfo);
					mListview.setAdapter(mNoteListAdapter);
				}else {
					new ToastUtils().showToast(NoteListActivity.this, "您没有收到公告");
				}
			}
		}
	}

	/**
	 * 注册标题栏
	 */
	private void initBar() {

		mlinearlayout = (LinearLayout) findViewById(R.id.linearlayout1);
		mtvTitle = (TextView) findViewById(R.id.tv_title);
		mtvTitle.setText("公告");
		mtvTitle2 = (TextView) findViewById(R.id.tv_title2);
		mtvTitle2.setText("消息");
		
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
		mtvTitle.setOnClickListener(this);
		mtvTitle2.setOnClickListener(this);
	}

	/**
	 * 按返回键时关闭界面，再交给父类处理
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The volume keys behave the same as the default branch.
		boolean f = false;
		switch (paramInt) {
		// The back key closes the screen, then falls through to the superclass handling like every
		// other key.
		case KeyEvent.KEYCODE_BACK:
			finish();
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			f = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			f = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		default:
			f = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		}
		return f;
	}

	@Override
	public void onClick(View v) {
		// The two tab branches repeat the styling from initview. They also hide the list and show
		// a toast when the chosen list is still empty.
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.tv_title:
			isAdvertising = true;
			mtvTitle.setTextColor(getResources().getColor(
					R.color.Bar_color));
			
			mtvTitle2.setTextColor(getResources().getColor(
					R.color.white));
			
			mlinearlayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.message1));
			// Unlike initview, this also checks the size, so tapping the tab before the notice
			// response arrives shows the "no notices" toast and an invisible list.
			if(listInfo != null && listInfo.size() != 0){
				mListview.setVisibility(View.VISIBLE);
				mNoteListAdapter = new NoteListAdapter(this, listInfo);
				mListview.setAdapter(mNoteListAdapter);
			}else {
				mListview.setVisibility(View.INVISIBLE);
				new ToastUtils().showToast(NoteListActivity.this, "您没有收到公告");
			}
			
			break;
		// The placeholder and the refresh control behave the same way: when connected, both lists
		// are reloaded and the list replaces the placeholder.
		case R.id.layout_noinfo:
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(NoteListActivity.this, "还是没有网络!");
			} else {
				initData2();
				DataNoteList();
				mListview.setVisibility(View.VISIBLE);
				mLayout_noinfo.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_fresh:
			if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				new ToastUtils().showToast(NoteListActivity.this, "还是没有网络!");
			} else {
				initData2();
				DataNoteList();
				mListview.setVisibility(View.VISIBLE);
				mLayout_noinfo.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title2:
			isAdvertising =false;
			mtvTitle2.setTextColor(getResources().getColor(
					R.color.Bar_color));
			
			mtvTitle.setTextColor(getResources().getColor(
					R.color.white));
			
			mlinearlayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.message2));
			// A new adapter is created on each tab tap, replacing the one the response listener
			// would notify.
			if(listInfo2 != null && listInfo2.size() != 0){
				mListview.setVisibility(View.VISIBLE);
				mNoteListAdapter2 = new NoteListAdapter2(this, listInfo2);
				mListview.setAdapter(mNoteListAdapter2);
			}else {
				new ToastUtils().showToast(NoteListActivity.this, "您没有收到消息");
				mListview.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 公告列表数据加载
	 */
	private void DataNoteList() {
		
		// Same reset as in initData2, so repeated refreshes start from an empty notice list.
		listInfo.clear();
		if (mNoteListAdapter != null) {
			mNoteListAdapter.notifyDataSetChanged();
		}
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog.dismiss();
			return;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("公告 ：", "" + response);
				JSONObject body = GsonUtils.getDefaultGsonUtils()
						.isSucceedObject(NoteListActivity.this, response);
				if (body != null) {
					try {
						loadingDialog.dismiss();

						// Each notice object supplies title, time, htmlUrl, id and hadread; absent
						// keys become empty strings through optString.
						JSONArray jsonarray = body.getJSONArray("body");
						if(jsonarray.length()>0){

							for (int i = 0; i < jsonarray.length(); i++) {

								NoteListInfo Info = new NoteListInfo();
								JSONObject obj = jsonarray.getJSONObject(i);
								String title = obj.optString("title");
								String time = obj.optString("time");
								String htmlUrl = obj.optString("htmlUrl");
								String id = obj.optString("id");
								String hadread = obj.optString("hadread");
								
								Info.setHtmlUrl(htmlUrl);
								Info.setTime(time);
								Info.setTitle(title);
								Info.setHadread(hadread);
								Info.setId(id);
								listInfo.add(Info);
							}
							if (mNoteListAdapter != null) {
								mNoteListAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
						loadingDialog.dismiss();
					}

				} else {
					loadingDialog.dismiss();
					new ToastUtils().showToast(NoteListActivity.this, "没有数据");
				}

			}
		};
		// Unlike the message request, this request sends only the device id and no user id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", Constant.SMI);
		Log.e("arg0", "Constant.SMI");
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME
				+ Constant.NOTlISTINFO, listener, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes whichever list belongs to the active tab, matching the adapter the
		// tab installed.
		if(isAdvertising){
			
			NoteListInfo NoteListinfo2 = listInfo.get(position);
			
			// Marking the entry as read and notifying the adapter updates the row locally before
			// the detail screen opens.
			NoteListinfo2.setHadread("1");
			mNoteListAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent(this, Notice_detailActivity.class);
			// The item's htmlUrl is appended directly to Constant.DOMAIN_NAME, so it is treated as
			// a path under that domain.
			intent.putExtra("htmlUrl", Constant.DOMAIN_NAME +NoteListinfo2.getHtmlUrl());
			Log.e("h5",Constant.DOMAIN_NAME +NoteListinfo2.getHtmlUrl());
			startActivity(intent);
		}else{
			
			
			NoteListInfo2 NoteListinfo2 = listInfo2.get(position);
			
			NoteListinfo2.setHadread("1");
			mNoteListAdapter2.notifyDataSetChanged();
			
			// Only the message type is passed on; MessageActivity receives it as the "typ" extra.
			String typ = NoteListinfo2.getType();
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("typ", typ);
			startActivity(intent);
		}
	}


	@Override
	protected void onResume() {		
		// Paired with the onPause call so the analytics library can measure how long this screen
		// was visible.
		super.onResume();
		MobclickAgent.onResume(this);	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Balances the addActivity call in onCreate, so the application-wide activity list does
		// not keep this destroyed instance.
		MyApp.getInstance().removeActivity(this);
	}
}
