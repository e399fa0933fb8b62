/*
 * Loads the user's feedback entries with their replies and lays them out in a
 * LinearLayoutForListView inside a scroll view. onCreate sets up the title bar, looks up the
 * views, then calls initData, which shows a LoadingDialog, stops early when NetWorkUtil reports no
 * connection, and otherwise posts device_id plus the uid saved in the "uid" shared preferences to
 * the task message endpoint. The listener rebuilds listInfo, with each entry carrying its own list
 * of reply records, and binds a new MyAdapter to it. Tapping the empty-state layout runs initData
 * again.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.LinearLayoutForListView;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;
import com.dratanor.model.FeedbackRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRecordActivity extends Activity implements View.OnClickListener{


	/**
	 * Shown only when parsing leaves listInfo empty, and it doubles as the reload button through
	 * onClick.
	 */
	private LinearLayout layout_no_friend;

	private LinearLayoutForListView mListview;
	/**
	 * The listener clears and refills it; MyAdapter reads it for each row.
	 */
	private ArrayList<FeedbackRecordInfo> listInfo = new ArrayList<FeedbackRecordInfo>();
	private MyAdapter adapter;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//透明状态栏
		OpenWindow_Utils.openImmerseStatasBarMode(this);

		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_feedback_record);

		//初始化导航栏
		initBar();

		//初始化控件
		initUI();

		//网络请求反馈记录
		initData();

	}



	/**
	 * 初始化导航栏
	 */
	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("反馈记录");
	}
	
	
	
	/**
	 * 	初始化控件
	 */
	private void initUI() {

		mScrollView = (ScrollView) findViewById(R.id.scrollView);

		layout_no_friend = (LinearLayout) findViewById(R.id.layout_no_friend);/*暂时没有反馈记录展示*/
		layout_no_friend.setOnClickListener(this);/*重新加载*/


		mListview = (LinearLayoutForListView) findViewById(R.id.listView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.layout_no_friend:
			initData();
			break;

		default:
			break;
		}

	}
	

	private void initData() {
		
		// A new dialog is created on each call, including reloads; it is final so the listener can
		// dismiss it.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		
		// When offline, the dialog is dismissed and nothing is sent, and neither the list nor the
		// empty layout changes visibility.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog.dismiss();
			return;
		}
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				
				Log.e("反馈记录数据",""+arg0);
				
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(
						FeedbackRecordActivity.this, arg0);
				if (dataObject != null) {
					try {
						JSONArray jsonArray = dataObject.getJSONArray("body");
						// An empty body leaves listInfo and both views as they were; only the
						// dialog is dismissed.
						if (jsonArray.length() > 0) {
							listInfo.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String id = jsonObject.optString("id");
								String uid = jsonObject.optString("uid");
								String desc = jsonObject.optString("desc");
								String addtime = jsonObject.optString("addtime");
								String status = jsonObject.optString("status");
								String pid = jsonObject.optString("pid");
								String flag = jsonObject.optString("flag");

								// Unlike the optString fields, getJSONArray throws JSONException
								// when "reply" is missing or not an array, which ends the whole
								// parse in the catch with listInfo partly refilled and no new
								// adapter set.
								JSONArray reply = jsonObject.getJSONArray("reply");

								ArrayList<FeedbackRecordInfo> RecordlistInfo = new ArrayList<FeedbackRecordInfo>();

								if (reply != null && reply.length() > 0) {
									// For example, an entry with 2 replies builds two seven-field
									// records, which become that entry's reply list.
									for (int j = 0; j < reply.length(); j++) {
										JSONObject jsonreple = reply.getJSONObject(j);
										String reple_id = jsonreple.optString("id");
										String reple_uid = jsonreple.optString("uid");
										String reple_desc = jsonreple.optString("desc");
										String reple_addtime = jsonreple.optString("addtime");
										String reple_status = jsonreple.optString("status");
										String reple_pid = jsonreple.optString("pid");
										String reple_flag = jsonreple.optString("flag");

										RecordlistInfo.add(new FeedbackRecordInfo(reple_id,
												reple_uid, reple_desc, reple_addtime, reple_status,
												reple_pid,reple_flag));

									}
								}

								// Top-level entries use the eight-argument constructor so each one
								// keeps its replies for getView.
								listInfo.add(new FeedbackRecordInfo(id, uid, desc, addtime, status, pid,
										flag, RecordlistInfo));


							}

							if (listInfo.size() > 0) {
								// Each load binds a new adapter instead of notifying the old one.
								adapter = new MyAdapter();
								mListview.setAdapter(adapter);

								layout_no_friend.setVisibility(View.GONE);
								mScrollView.setVisibility(View.VISIBLE);
							} else {
								layout_no_friend.setVisibility(View.VISIBLE);
								mScrollView.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on every listener path, including after a parse error, so the dialog
				// never stays open once a response arrives.
				loadingDialog.dismiss();
			}
		};
		// A missing preference sends "" as check_uid.
		String Uid = getSharedPreferences("uid", MODE_PRIVATE).getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.TASK_MESSAGE, listener, map);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// New rows are inflated and their views are looked up once; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.feedbackrecord_item, null);

				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}


			FeedbackRecordInfo info = listInfo.get(position);
			viewHolder.tv_content.setText(info.getDesc());
			viewHolder.tv_time.setText(info.getAddtime());

			// For each reply, a record_item view is inflated, filled with its text and time,
			// indented 100 pixels on the left and 30 on the right, and appended to ll; for
			// example, 2 replies add two views under the entry.
			for (int i = 0; i < info.getRecordlistInfo().size(); i++) {

				View mGridView = View.inflate(FeedbackRecordActivity.this, R.layout.record_item, null);

				TextView tv_content_kf = (TextView) mGridView.findViewById(R.id.tv_content_kf);
				TextView tv_time_kf = (TextView) mGridView.findViewById(R.id.tv_time_kf);

				tv_content_kf.setText(info.getRecordlistInfo().get(i).getDesc());
				tv_time_kf.setText(info.getRecordlistInfo().get(i).getAddtime());
				mGridView.setPadding(100, 0, 30, 0);
				viewHolder.ll.addView(mGridView);//添加到容器中
			}

			return convertView;
		}

	}

	/**
	 * Holds the entry's text views and the ll container that receives the reply views.
	 */
	public class ViewHolder {
		TextView tv_content, tv_time;
		LinearLayout ll;
	}

}
