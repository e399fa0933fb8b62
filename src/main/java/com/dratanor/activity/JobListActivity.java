/*
 * Shows a pull-to-refresh list of industries fetched from the server and returns the one the user
 * taps to the calling activity. initData posts the page number and device id, parses the reply
 * into JobInfo objects and appends them to incomeInfo. That list is shared by reference with
 * JobAdapter, so the handler only has to call notifyDataSetChanged once message 0 arrives. A
 * tapped row finishes with result code 2 and the job's id and name as extras. The back key also
 * returns 2 but with no data, while the title-bar back button returns 4.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.adapter.JobAdapter;
import com.dratanor.model.JobInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinearLayout LayoutNoData;
	private JobAdapter adapter;
	private LoadingDialog loadingDialog;
	private XListView mlistview;
	/**
	 * Backing list for the adapter, which receives this same instance in initUI, so adding or
	 * clearing here changes what the list shows after the next notifyDataSetChanged.
	 */
	ArrayList<JobInfo> incomeInfo = new ArrayList<JobInfo>();

	// listview添加数据的参数
	private int p = 1;

	// 请求成功与失败的消息
	Handler handler = new Handler() {
		// Runs on the main thread, which is where the network callback hands off its view updates
		// by sending message 0.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Message 0 follows a successful parse and switches between the list and the
			// empty-state layout.
			case 0:
				loadingDialog.dismiss();
				mlistview.stopLoadMore();
				mlistview.stopRefresh();
				adapter.notifyDataSetChanged();
				if (incomeInfo != null && incomeInfo.size() > 0) {
					mlistview.setVisibility(View.VISIBLE);
					LayoutNoData.setVisibility(View.GONE);
					// The load-more footer is shown only once the list holds at least 20 items, so
					// 15 items hides it and 20 shows it.
					if(incomeInfo.size()<20){
						mlistview.setfootvisitivy(false, View.GONE);
					}else{
						mlistview.setfootvisitivy(true, View.VISIBLE);
					}
				} else {
				 mlistview.setVisibility(View.GONE);
				 LayoutNoData.setVisibility(View.VISIBLE);
				}
				break;
			// Message 3 advances the page counter and closes the pull indicators without touching
			// the data.
			case 3:
				p = p + 1;
				mlistview.stopLoadMore();
				mlistview.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_job_list);
		initBar();
		initUI();
		initData(1, true);
	}

	/**
	 * The parameter p shadows the field, so the page number sent here never changes the field p.
	 */
	private void initData(int p, final boolean isclear) {
		Log.e("行业列表", p + "");
		// A new dialog is created on each call and the field is overwritten, so the handler and
		// the callbacks dismiss only the most recent one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// With no connection the method returns before clearing the list, so the rows already
		// shown stay visible.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			loadingDialog.dismiss();
			new ToastUtils().showToast(this, "网络不给力");
			return;
		}
		// The list is cleared when the request starts, not when the reply arrives, so a refresh
		// empties it immediately.
		if (isclear) {
			incomeInfo.clear();
		}
		// 请求数据
		final Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("arg0", response + "");
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String strSucceed = statusObject.getString("succeed");
					JSONObject jsonObjectData = jsonObject
							.getJSONObject("data");
					// A succeed value of "0" means failure, and data.body then holds a message to
					// show the user.
					if ("0".equalsIgnoreCase(strSucceed)) {// 数据请求失败
						String errorinfo = jsonObjectData.optString("body");
						loadingDialog.dismiss();
						new ToastUtils().showToast(JobListActivity.this,
								errorinfo);
					} else if ("1".equalsIgnoreCase(strSucceed)) {
						// 数据请求成功
						if (jsonObjectData != null) {
							// On success, data.body is itself a JSON string, so it is parsed a
							// second time to reach the "occupation" array of {id, name} objects.
							String jsonbodyData = jsonObjectData
									.optString("body");
							JSONObject bodyObject = new JSONObject(
									jsonbodyData);
							JSONArray jsonArray = bodyObject
									.getJSONArray("occupation");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObject1;
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject1 = jsonArray.getJSONObject(i);
									String job_id = jsonObject1.getString("id");
									String job_name = jsonObject1
											.getString("name");
									JobInfo info = new JobInfo();
									info.setId(job_id);
									info.setJobname(job_name);
									incomeInfo.add(info);
								}
							}
							// Message 0 is sent even when the array is empty, so the handler shows
							// the no-data layout.
							handler.sendEmptyMessage(0);
						} else {
							loadingDialog.dismiss();
							new ToastUtils().showToast(JobListActivity.this,
									"没有数据");
						}
					}
				} catch (JSONException e) {
					// A missing key or malformed body ends up here, and closing the dialog stops
					// the spinner from hanging.
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
		};
		// Each request carries the device id from the shared Constant.SMI and the page number as a
		// string, for example "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("p", String.valueOf(p));

		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.GETJOBLIAT, listener, map);
		Log.e("列表域名", Constant.DOMAIN_NAME + Constant.GETJOBLIAT);
	}

	private void initUI() {
		mlistview = (XListView) findViewById(R.id.xListview);
		mlistview.setPullLoadEnable(true);
		mlistview.setPullRefreshEnable(true);
		mlistview.setXListViewListener(this);
		mlistview.setOnItemClickListener(this);
		mlistview.sethandler(handler);
		adapter = new JobAdapter(this, incomeInfo);
		mlistview.setAdapter(adapter);
		LayoutNoData = (LinearLayout) findViewById(R.id.layout_no_job);
		Button btnGoread = (Button) findViewById(R.id.btn_job);
		btnGoread.setOnClickListener(this);
	}

	private void initBar() {
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("行业");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			// The title-bar back button reports result code 4, which the caller can tell apart
			// from a selection.
			setResult(4, null);
			finish();
			break;
		case R.id.btn_job:
			initData(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 调整手机按键方法
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key reports code 2 with a null Intent, the same code as a
			// selection but without the jobname and jobid extras.
			setResult(2, null);
			finish();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onRefresh() {
		// Refreshing restarts from page 1 with a cleared list, and the indicators close at once
		// rather than waiting for the reply.
		initData(1,true);
		mlistview.stopLoadMore();
		mlistview.stopRefresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Only the field counter is advanced here, and the indicators are closed straight away.
		p=p+1;
		mlistview.stopLoadMore();
		mlistview.stopRefresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getApplicationContext(), "open_incomelog",
				"onClick");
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
		MyApp.getInstance().removeActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting 1 turns the list position into an incomeInfo index, so the first data row is
		// expected at position 1, and position 3 reads element 2.
		String jobname = incomeInfo.get(position - 1).getJobname();
		String jobid = incomeInfo.get(position - 1).getId();
		Intent data = new Intent();
		data.putExtra("jobname", jobname);
		data.putExtra("jobid", jobid);
		setResult(2, data);
		finish();
	}
}
