/*
 * Shows a pull-to-refresh list of entries fetched from the server for this device. onCreate wires
 * the views and calls initData, and each pull-down calls it again after a delay. initData posts
 * the device id through VolleyUtil, and its listener rebuilds the shared FriendInfo list from the
 * reply's body.subs array. A non-empty list gets a fresh DiscipleAdapter and shows its size as the
 * count; any other outcome shows layout_no_friend.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;
import com.dratanor.adapter.DiscipleAdapter;
import com.dratanor.model.FriendInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的徒弟
 */
public class MyDiscipleActivity extends Activity implements  XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private DiscipleAdapter myadapter;
	private XListView mListview;
	/**
	 * Only the response listener fills this list, and it clears it first, so a refresh replaces
	 * the entries rather than appending to them; the adapter is built on this same list.
	 */
	private ArrayList<FriendInfo> FriendInfo = new ArrayList<FriendInfo>();
	private TextView tv_disciple_num;
	private View layout_no_friend;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置窗口view属性
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(MyDiscipleActivity.this);
		setContentView(R.layout.activity_mydisciple);
		tv_disciple_num = (TextView) findViewById(R.id.tv_disciple_num);
		layout_no_friend = findViewById(R.id.layout_no_friend);
		//返回按扭
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDiscipleActivity.this.finish();
			}
		});
		// Unlike the back arrow, this button also asks MainActivity to switch its tab indicator to
		// index 1 after finishing.
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDiscipleActivity.this.finish();
				MainActivity.settabIndicator(1);
			}
		});
		mListview = (XListView) findViewById(R.id.xlv_article);
		mListview.setPullRefreshEnable(true);
		// Pull-up loading is off, and onLoadMore only stops the footer after 1.5 s without
		// fetching anything.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(MyDiscipleActivity.this); 
		mListview.setOnItemClickListener(this);  
		// Seeds the header's last-refresh label with the current hour and minute, e.g. 14:05.
		SimpleDateFormat   format   =   new   SimpleDateFormat("HH:mm");      
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间        
		String   str   =   format.format(curDate);
		mListview.setRefreshTime(str);
		initData();
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onRefresh() {
		mListview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// initData only starts the request, so the header is stopped and stamped before
				// the reply is handled.
				initData();
				SimpleDateFormat   format   =   new   SimpleDateFormat("HH:mm");
				Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间        
				String   str   =   format.format(curDate);
				mListview.setRefreshTime(str);
				mListview.stopRefresh();
			}
		}, 1500);
	}
	@Override
	public void onLoadMore() {
		mListview.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.stopLoadMore();
			}
		}, 1500);
	}
	
	/**
	 *  初始化数据
	 * 
	 */
	public void  initData(){
		// When offline, shows the empty layout and a toast but leaves the list and the count text
		// as they were.
		if (!NetWorkUtil.isNetworkConnected(MyDiscipleActivity.this)) {
			new ToastUtils().showToast(MyDiscipleActivity.this, "网络不给力");
			layout_no_friend.setVisibility(View.VISIBLE);
		}else{
			Response.Listener<String> lis = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("徒弟信息 ===", response);
					// isSucceedObject yields null for a reply it does not accept, which skips to
					// the empty-state lines at the end.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(MyDiscipleActivity.this, response);
					if(dataObject != null){
						FriendInfo.clear();
						JSONArray jsonArray;
						try {
							jsonArray = dataObject.getJSONObject("body").getJSONArray("subs");
							if (jsonArray != null && jsonArray.length()>0) {
								for (int i =0; i<jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									// getString throws JSONException when any of the five keys is
									// missing, which ends the loop; the catch then shows the empty
									// state and 0 even if earlier entries were already added.
									String headimgurl = jsonObject.getString("headimgurl");
									String nickname = jsonObject.getString("nickname");
									String last_login_time = jsonObject.getString("last_login_time");
									String friendp = jsonObject.getString("p");
									FriendInfo info = new FriendInfo();
									info.setFriendimg(headimgurl);
									info.setFriendlastTime(last_login_time);
									info.setFriendname(nickname);
									info.setFriendp(friendp);
									info.setFrients(jsonObject.getString("ts"));
									FriendInfo.add(info);
								}
							}
							// E.g. three subs give a new adapter and the count text "3", and the
							// return skips the empty-state lines below.
							if (FriendInfo.size() > 0) {
								myadapter = new DiscipleAdapter(MyDiscipleActivity.this,FriendInfo);
								mListview.setAdapter(myadapter);
								layout_no_friend.setVisibility(View.GONE);
								tv_disciple_num.setText(FriendInfo.size()+"");
								return;
							}
						} catch (JSONException e) {
							layout_no_friend.setVisibility(View.VISIBLE);
							tv_disciple_num.setText("0");
						}
					}
					// Reached when the reply is rejected, when subs is empty, or after the catch.
					layout_no_friend.setVisibility(View.VISIBLE);
					tv_disciple_num.setText("0");
				}
			};
			
			Map<String, String> map = new HashMap<String, String>();
			// The request carries only the device id from Constant.SMI; the reply goes to lis.
			map.put("device_id", Constant.SMI);
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(
					Constant.USER_APPSUBS,lis, map);
		}
	}
}
