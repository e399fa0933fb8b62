/*
 * Shows the draw history for this device in a list. onCreate wires the back button and two tab
 * buttons, attaches MyAdapter to the list, then calls initData, which posts Constant.SMI as
 * device_id to the award list endpoint. The response listener refills mArtList, the list MyAdapter
 * reads for every row, and then asks the adapter to redraw. When the response is not accepted, the
 * body is empty or parsing throws, the no_info view is shown instead.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖纪录
 */
public class DrawRecordActivity extends Activity implements View.OnClickListener {

	/**
	 * Written only by the response listener in initData and read by MyAdapter for each row; it is
	 * cleared only when a non-empty body arrives, so an empty reply leaves earlier entries in
	 * place.
	 */
	private ArrayList<DrawRecordInfo> mArtList = new ArrayList<DrawRecordInfo>();
	private ListView mListView;
	private MyAdapter myAdapter;
	private View no_info;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//透明状态栏
		OpenWindow_Utils.openImmerseStatasBarMode(this);

		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_draw_record);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_yq).setOnClickListener(this);
		findViewById(R.id.tv_choujiang).setOnClickListener(this);

		// Starts in whatever state the layout gives it; only the listener's last line changes it,
		// and only to visible.
		no_info = findViewById(R.id.no_info);/*暂时没有信息展示*/

		mListView = (ListView) findViewById(R.id.listView1);

		// The adapter is attached while mArtList is still empty, so the list shows no rows until
		// the response calls notifyDataSetChanged.
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);

		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			// Both tab buttons close this screen first and then pass index 1 or 2 to
			// MainActivity.settabIndicator.
			case R.id.tv_yq:
				finish();
				MainActivity.settabIndicator(1);
				break;
			case R.id.tv_choujiang:
				finish();
				MainActivity.settabIndicator(2);
				break;
			default:
				break;
		}
	}

	private void initData() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("抽奖记录 =", arg0);
				// A null result skips parsing and falls through to showing no_info.
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(DrawRecordActivity.this, arg0);
				if (dataObject != null) {
					try {
						JSONArray jsonArray = dataObject.getJSONArray("body");
						// For example, a body of 3 entries clears the list, adds 3 records,
						// notifies the adapter and returns; a body of [] goes straight to no_info.
						if (jsonArray.length() > 0) {
							mArtList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String award = jsonObject.optString("award");
								String time = jsonObject.optString("time");
								mArtList.add(new DrawRecordInfo(time, award));
							}

							if (mArtList.size() > 0) {
								myAdapter.notifyDataSetChanged();
								// This early return keeps no_info hidden on success; every other
								// path reaches the setVisibility call below.
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				no_info.setVisibility(View.VISIBLE);

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		// Only a success listener is passed, so nothing in this method reacts to a failed request.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.AWARD_LIST, listener, map);
	}

	class DrawRecordInfo {
		public String time, award;

		public DrawRecordInfo(String time, String award) {
			setTime(time);
			setAward(award);
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getAward() {
			return award;
		}

		public void setAward(String award) {
			this.award = award;
		}


	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give mArtList.size(); for example, 0 records give 0 rows.
			return ((mArtList.size() == 0) ? 0 : mArtList.size());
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

			// getCount bounds position, so it can index mArtList directly.
			DrawRecordInfo articleInfo = mArtList.get(position);

			ArtViewHolder viewHolder = null;
			// A recycled row already carries its holder in its tag, so inflation and view lookup
			// happen only for new rows.
			if (convertView == null) {
				viewHolder = new ArtViewHolder();
				convertView = LayoutInflater.from(DrawRecordActivity.this).inflate(R.layout.draw_record_itme, null);

				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ArtViewHolder) convertView.getTag();
			}

			viewHolder.tv_title.setText("奖品名称：" + articleInfo.getAward());
			viewHolder.tv_time.setText("抽奖时间：" + articleInfo.getTime());

			return convertView;
		}

	}

	/**
	 * Keeps the two text views found once per inflated row, so recycled rows skip findViewById.
	 */
	public class ArtViewHolder {
		TextView tv_title,tv_time;

	}
}
