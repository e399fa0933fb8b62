/*
 * Shows the user's withdrawal progress as a paged pull-to-refresh list. initdata posts the device
 * id and page number to the withdrawals endpoint and turns each entry of data.body into an
 * AccountsProgressInfo appended to progressInfoList. It then posts message 1, so the handler
 * refreshes the adapter, ends the refresh and load-more states, and toggles the footer or the
 * empty view. Refresh clears the list and reloads page 1, load-more asks for page p + 1, and
 * isfalsh blocks a new request while one is pending. initUI must run before initdata, because
 * clearing the list notifies the adapter that initUI creates.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.AccountsProgressInfo;
import com.dratanor.model.AccountsWithdrawalsProgressAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountsWithdrawalsProgressActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView mXListView1;
	private AccountsWithdrawalsProgressAdapter mProgressAdapter;
	/**
	 * Shared with the adapter, which is built on this same list, so adding or clearing here and
	 * then calling notifyDataSetChanged updates the rows.
	 */
	ArrayList<AccountsProgressInfo> progressInfoList = new ArrayList<AccountsProgressInfo>();
	private LinearLayout mLayoutNoData;
	private LinearLayout layout_xlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_accounts_withdrawals_progress);
		initBar();
		initUI();
		initdata(1, true);

	}

	/**
	 * Last page that returned entries; onLoadMore asks for the one after it.
	 */
	public int p = 1;
	/**
	 * True when no request is pending. initdata sets it false before requesting, and message 1 or
	 * a missing network sets it back, so calls made in between are ignored.
	 */
	private boolean isfalsh = true;

	private void initdata(final int p_index, final boolean isclearn) {
		if (isfalsh) {
			isfalsh = false;
			if (!NetWorkUtil
					.isNetworkConnected(AccountsWithdrawalsProgressActivity.this.getApplicationContext())) {
				isfalsh = true;
				new ToastUtils().showToast(
						AccountsWithdrawalsProgressActivity.this, "没有网络哦!");
			} else {
				// Clearing before the request empties the view at once for a refresh, while
				// load-more keeps the earlier pages.
				if (isclearn) {
					progressInfoList.clear();
					mProgressAdapter.notifyDataSetChanged();
				}
				Response.Listener<String> responseListener = new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.e("提现进度", arg0 + "");
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							JSONObject status = jsonObject
									.getJSONObject("status");
							// 获取返回结果
							String isSucceed = status.getString("succeed");
							JSONObject data = jsonObject.getJSONObject("data");
							if ("0".equalsIgnoreCase(isSucceed)) {
								// 请求失败
								String errorinfo = data.optString("body");
								new ToastUtils()
										.showToast(
												AccountsWithdrawalsProgressActivity.this,
												errorinfo);
								Message obtain = Message.obtain();
								obtain.what = 1;
								handler.sendMessage(obtain);

							} else if ("1".equalsIgnoreCase(isSucceed)) {
								// 请求成功
								if (null != jsonObject) {
									JSONArray jsonArray = data
											.getJSONArray("body");
									// Each object's time, price, payment_name and info fill one
									// row; optString gives an empty string for a missing key.
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											AccountsProgressInfo Info = new AccountsProgressInfo();
											JSONObject obj = jsonArray
													.getJSONObject(i);
											String time = obj.optString("time");
											String price = obj
													.optString("price");
											String payment_name = obj
													.optString("payment_name");
											String result = obj.optString("info");
											Info.setResult(result);
											Info.setPayment_name(payment_name);
											Info.setPrice(price);
											Info.setTime(time);
											progressInfoList.add(Info);
										}
										// p only advances when the page had entries, so after an
										// empty page the next load-more asks for the same page
										// number again.
										p = p_index;
										Message obtain = Message.obtain();
										obtain.what = 1;
										handler.sendMessage(obtain);

									} else {
										Message obtain = Message.obtain();
										obtain.what = 1;
										handler.sendMessage(obtain);
									}
								} else {
									Message obtain = Message.obtain();
									obtain.what = 1;
									handler.sendMessage(obtain);
								}
							}
						} catch (JSONException e) {
							// A missing status, data or body key throws here, and message 1 still
							// releases the in-flight flag.
							e.printStackTrace();
							Message obtain = Message.obtain();
							obtain.what = 1;
							handler.sendMessage(obtain);
						}
					}
				};
				Map<String, String> params = new HashMap<String, String>();
				// 设备ID
				params.put("device_id", Constant.SMI);
				params.put("p", p_index + "");
				VolleyUtil.getDefaultVolleyUtil().TestLoad(
						Constant.DOMAIN_NAME + Constant.GETINFO_WITHDRAWALS,
						responseListener, params);
			}
		}
	}

	/**
	 * Messages with what 1 end a request, and what 3 loads the next page the same way as
	 * onLoadMore. super.dispatchMessage runs after the switch.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isfalsh = true;
				if (progressInfoList != null && progressInfoList.size() > 0) {
					mProgressAdapter.notifyDataSetChanged();
					mXListView1.stopRefresh();
					mXListView1.stopLoadMore();
					// The threshold counts the whole list, not the last page. With 15 rows the
					// footer is hidden, while after two pages of 20 rows it is shown.
					if (progressInfoList.size() < 20) {
						mXListView1.setfootvisitivy(false, View.GONE);
					} else {
						mXListView1.setfootvisitivy(true, View.VISIBLE);
					}
				} else {
					// With nothing to show, the list is hidden and the empty layout with its
					// button appears instead.
					layout_xlist.setVisibility(View.GONE);
					mLayoutNoData.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				initdata(p + 1, false);
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	public void initUI() {
		mXListView1 = (XListView) findViewById(R.id.xListView1);
		mXListView1.setPullRefreshEnable(true);// 支持下拉刷新
		mXListView1.setPullLoadEnable(true);// 支持上拉加载
		mXListView1.setXListViewListener(this);
		// The list view receives this same handler, whose case 3 loads the next page.
		mXListView1.sethandler(handler);
		mProgressAdapter = new AccountsWithdrawalsProgressAdapter(this,
				progressInfoList);
		mXListView1.setAdapter(mProgressAdapter);
		mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
		layout_xlist = (LinearLayout) findViewById(R.id.layout_xlist);
		Button btn_goread = (Button) findViewById(R.id.btn_goread);
		btn_goread.setOnClickListener(this);
	}

	public void initBar() {
		TextView title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("提现进度");
		ImageView imag_back = (ImageView) findViewById(R.id.title_imag_back);
		imag_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_goread:
			// Opens the main screen and calls MainActivity.settabIndicator(0); this screen is not
			// finished, so it stays in the back stack.
			startActivity(new Intent(AccountsWithdrawalsProgressActivity.this,
					MainActivity.class));
			MainActivity.settabIndicator(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting p here, together with clearing in initdata, restarts paging from the first
		// page.
		p = 1;
		initdata(1, true);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last non-empty one; the call is ignored while a request is
		// pending.
		initdata(p + 1, false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity list that onCreate added it to.
		MyApp.getInstance().removeActivity(this);
	}
}
