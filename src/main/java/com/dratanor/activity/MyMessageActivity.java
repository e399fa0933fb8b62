package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.example.opensourse.XListView;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogOboutMe;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.Save_Class;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.InitSP;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.MessageInfo;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MyMessageActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener ,View.OnClickListener{
	/**
	 * Message list: cached to storage after each non-empty fetch and read back from there when
	 * offline.
	 */
	private XListView mListview;
	private ArrayList<MessageInfo> mMgList = new ArrayList<MessageInfo>();
	private Messagedapter mMessageAdapter;
	private View mArticle_noinfo;
	/**
	 * Badge width from the layout, recorded on the first bind; later binds restore it because
	 * recycled views may have been widened.
	 */
	public int my_width = 0;;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(MyMessageActivity.this);
		setContentView(R.layout.activity_my_message);
		InitSP.initSP(MyMessageActivity.this);
		initBar();
		initUI();
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			// The cache read replaces the list object, but the adapter reads the mMgList field, so
			// it picks up the new list.
			mMgList = (ArrayList<MessageInfo>) new Save_Class<MessageInfo>().readListFromSdCard("message");
			if (mMgList != null) {
				mMessageAdapter.notifyDataSetChanged();
			}else{
				// A fresh list keeps getCount from hitting null when nothing was cached.
				mMgList = new ArrayList<MessageInfo>();
				mListview.setVisibility(View.INVISIBLE);
				mArticle_noinfo.setVisibility(View.VISIBLE);
			}
		}else{
			mListview.setVisibility(View.VISIBLE);
			mArticle_noinfo.setVisibility(View.INVISIBLE);
			initdata();//获取数据
		}
		
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with action "action" triggers a reload.
		filter.addAction("action");
		registerReceiver(receiveBroadCast, filter);
	};
	
	
	@SuppressLint("SimpleDateFormat")
	private void initUI() {
		mArticle_noinfo = findViewById(R.id.article_noinfo);
		mArticle_noinfo.setOnClickListener(this);
		
		findViewById(R.id.img_kf).setOnClickListener(this);
		
		mListview = (XListView) findViewById(R.id.xlistView);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(MyMessageActivity.this);
		mListview.setOnItemClickListener(MyMessageActivity.this);
		mMessageAdapter = new Messagedapter();
		mListview.setAdapter(mMessageAdapter);
		
		SimpleDateFormat   format   =   new   SimpleDateFormat("HH:mm");
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间        
		String   str   =   format.format(curDate);
		mListview.setRefreshTime(str);
	}

	/**
	 * 初始化TITLEBAR
	 */
	private void initBar() {
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setVisibility(View.VISIBLE);
		imagBack.setOnClickListener(MyMessageActivity.this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息");
	}

	/**
	 * 获取数据
	 */
	private void initdata() {
		// After the warning it does not return, so the request is still sent.
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtils toast = new ToastUtils();
			toast.showToast(getApplicationContext(), "网络不给力");
			mListview.stopRefresh();
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("消息列表", arg0);
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(MyMessageActivity.this, arg0);
				try {
					if(dataObject != null){
						JSONArray jsonArray = dataObject.getJSONArray("body");
						// An empty body changes neither the list nor the stored unread count; the
						// old entries stay on screen.
						if (jsonArray.length() > 0) {
							mMgList.clear();
							int nums = 0;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray .getJSONObject(i);
								String title = jsonObject.optString("title");
								String content = jsonObject.optString("content");
								String time = jsonObject.optString("time");
								String url = jsonObject.optString("url");
								String num = jsonObject.optString("num");
								
								// Entries with empty content are left out of the list, but their
								// num still goes into the unread total.
								if (!"".equalsIgnoreCase(content)) {
									MessageInfo messageInfo = new MessageInfo(title, content, time, url,num);
									mMgList.add(messageInfo);
								}
								// Integer.valueOf throws NumberFormatException for an empty or
								// non-numeric num, which the JSONException catch does not handle.
								int s = Integer.valueOf(num);
								nums = nums + s;
							}
							if (mMgList.size() > 0) {
								Save_Class<MessageInfo> clNews = new Save_Class<MessageInfo>();
								clNews.writeListIntoSDcard("message", mMgList);
							}
							// Saves the unread total, e.g. nums of "2", "0" and "5" give 7;
							// ISNATION is true only when the total is 0.
							SP_Utils.saveYD(MyMessageActivity.this, nums, "message_num");
							if (nums > 0) {
								Constant.ISNATION = false;
							}else{
								Constant.ISNATION = true;
							}
						}
						mMessageAdapter.notifyDataSetChanged();
						mListview.stopRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+Constant.MY_MESSAGE,listener, map);
	}
	class Messagedapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns the list size; 0 when the list is empty.
			return mMgList.size() == 0 ? 0 : mMgList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArtViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ArtViewHolder();
				convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.mymessage_item, null);
				viewHolder.imagnumber = (TextView) convertView.findViewById(R.id.imagnumber);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ArtViewHolder) convertView.getTag();
			}
			MessageInfo articleInfo = mMgList.get(position);
			viewHolder.tvTitle.setText(articleInfo.getTitle());
			viewHolder.tvcontent.setText(articleInfo.getContent());
			viewHolder.tv_time.setText(articleInfo.getTime());
			viewHolder.imagnumber.setText(articleInfo.getNum());
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) viewHolder.imagnumber.getLayoutParams();
			// Throws on an empty or non-numeric num, as in parsing.
			int num = Integer.valueOf(articleInfo.getNum());
			if (my_width == 0) {
				my_width = params.width;
			}else{
				params.width=my_width;
			}
			if (num >= 10) {
				// Counts of 10 or more widen the badge to 1.3 times the base width, e.g. 40 px
				// becomes 52 px, so two digits fit.
				params.width=(int) (params.width*1.3);
				viewHolder.imagnumber.setVisibility(View.VISIBLE);
			}else if (num > 0 && num <10) {
				viewHolder.imagnumber.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imagnumber.setVisibility(View.GONE);
			}
			viewHolder.imagnumber.setLayoutParams(params);
			
			return convertView;
		}
		public class ArtViewHolder {
			TextView tvTitle;
			TextView tvcontent;
			TextView tv_time;
			TextView imagnumber;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.article_noinfo:
			initdata();
			break;
		case R.id.img_kf:
			DialogOboutMe dialogqq = new DialogOboutMe(MyMessageActivity.this, Constant.KF_QQ);
			dialogqq.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position is shifted by 1, which assumes the XListView places a header row at position 0;
		// the header and out-of-range taps are ignored by the >= 0 check.
		if ((position-1)>=0 && mMgList.get(position-1).getUrl() != null) {
			Intent intent = new Intent(MyMessageActivity.this,AgreementWebviewtActivity.class);
			intent.putExtra("type", "url_Open");
			intent.putExtra("title",mMgList.get(position-1).getTitle());
			// Appends "&app=" plus the device id, which assumes the message url already has a
			// query string.
			intent.putExtra("url", mMgList.get(position-1).getUrl()+"&app="+Constant.SMI);
			startActivityForResult(intent, 0);
			MobclickAgent.onEvent(getApplicationContext(), "Message_type",mMgList.get(position-1).getTitle());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after the opened message page returns, so the read state and unread counts
		// update.
		if (requestCode == 0) {
			initdata();
		}
	}
	@Override
	public void onRefresh() {
		// Reloads after 1000 ms; stopRefresh runs only in a successful response, so the spinner
		// stays while offline.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat   format   =   new   SimpleDateFormat("HH:mm");
				Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间        
				String   str   =   format.format(curDate);
				mListview.setRefreshTime(str);
				initdata();
			}
		}, 1000);
		
	}

	@Override
	public void onLoadMore() {
		
	}
/**
 * 广播接收器
 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initdata();
		}
	}

	public ReceiveBroadCast receiveBroadCast;
	
	@Override
	protected void onResume() {
		super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
	}
	 @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearAbortBroadcast only resets the abort flag; the receiver registered in onCreate
		// stays registered.
		receiveBroadCast.clearAbortBroadcast();
		MyApp.getInstance().removeActivity(MyMessageActivity.this);
	}
}
