/*
 * Earnings detail screen: it requests the first page of income records, turns the day-grouped JSON
 * reply into AccountIncomeInfo rows, and shows them in a list. When there are no rows, a
 * placeholder is shown instead, and tapping it reloads. incomeList is the one list shared with the
 * adapter: the response handler clears and refills it in place, then notifies the adapter. The
 * title bar's extra button opens the income poster dialog.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Posters;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.adapter.AccountAdapter;
import com.dratanor.model.AccountIncomeInfo;
import com.dratanor.model.AccountIncomeInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益明细：按天分组的收入与支出记录
 */
public class EarningsActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	private LinearLayout layout_no_income_data;
	private AccountAdapter adapter;
	/**
	 * Created once and handed to the adapter by reference. It must be cleared and refilled, never
	 * replaced, or the adapter keeps showing the old list.
	 */
	private ArrayList<AccountIncomeInfo> incomeList = new ArrayList<AccountIncomeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_income_list);
		findViewById(R.id.title_imag_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收益明细");
		// 晒收入：分享收入海报（晒收入任务）
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setText(R.string.bask_income);
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listView1);
		layout_no_income_data = (LinearLayout) findViewById(R.id.layout_no_income_data);
		// 点击空白提示重新加载
		layout_no_income_data.setOnClickListener(this);
		adapter = new AccountAdapter(this, incomeList);
		mListView.setAdapter(adapter);
		// Loads immediately, so the list is empty and both views keep their layout defaults until
		// the first reply arrives.
		initData();
	}

	/** 获取收益明细 */
	private void initData() {
		// Without a network this returns before the loading dialog and before any visibility
		// change, so the placeholder or list stays as it was.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			new ToastUtils().showToast(getApplicationContext(), "无法连接至网络");
			return;
		}
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("收益明细 =", "" + response);
				// Dismissed first, so the dialog closes whether the reply parses or not.
				loadingDialog.dismiss();
				JSONObject obj = GsonUtils.getDefaultGsonUtils().isSucceedObject(EarningsActivity.this, response);
				if (obj != null) {
					try {
						// Cleared before refilling so that a reload triggered from the placeholder
						// replaces rows instead of appending duplicates.
						incomeList.clear();
						// Expected shape: body is an array of days. Each day has date, income_all
						// and an info array whose items carry time, income_name and price.
						// optString gives "" for a missing key, while getJSONArray throws if body
						// or info is missing.
						JSONArray days = obj.getJSONArray("body");
						for (int i = 0; i < days.length(); i++) {
							JSONObject day = days.getJSONObject(i);
							ArrayList<AccountIncomeInfo2> info = new ArrayList<AccountIncomeInfo2>();
							JSONArray items = day.getJSONArray("info");
							for (int j = 0; j < items.length(); j++) {
								JSONObject item = items.getJSONObject(j);
								info.add(new AccountIncomeInfo2(item.optString("time"),
										item.optString("income_name"), item.optString("price")));
							}
							incomeList.add(new AccountIncomeInfo(day.optString("date"),
									day.optString("income_all"), info));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even when the reply was not a success. In that case the list was never
				// cleared, so whatever was shown before stays.
				adapter.notifyDataSetChanged();
				// Example: a reply with two days gives size 2, so the list shows; a failed first
				// load leaves size 0, so the tappable placeholder shows.
				if (incomeList.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					layout_no_income_data.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					layout_no_income_data.setVisibility(View.VISIBLE);
				}
			}
		};
		SharedPreferences sp = getSharedPreferences("uid", 0);
		String Uid = sp.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		// Always asks for page 1 only; there is no paging here.
		map.put("p", "1");
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.INCOME_LIST, listener, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.layout_no_income_data:
			initData();
			break;
		case R.id.btn_more:
			new Dialog_Posters(this).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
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
		MyApp.getInstance().removeActivity(this);
	}
}
