/*
 * Runs a search screen with two lists: hot searches fetched from a server and a local search
 * history. A keyword can come from the keyboard's Enter key, the search button, or a tapped
 * history entry. Each of these goes through Search, which moves the keyword to the front of the
 * history, caps it at ten entries, writes it to storage on a worker thread and opens the results
 * screen. onResume reloads the history from storage every time, so entries added before a results
 * screen opened appear on return. Tapping a hot item opens a web view with that item's url and id.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.MyGridView;
import com.example.opensourse.MyListView;
import com.example.opensourse.PullScrollView;
import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.Save_Class;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.SearchInfo;
import com.dratanor.webactivity.WebViewActivity_Cash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements PullScrollView.OnPullListener,View.OnClickListener{
	private EditText mEt;
	
	private MyListView mListView;
	private MyGridView mGridView;
	
	private TextView tv_hot;
	
	/**
	 * mArtList_Hot is filled only by the server response in initData. The grid adapter and the
	 * grid click handler both index into it by position.
	 */
	private ArrayList<SearchInfo> mArtList_Hot=new ArrayList<SearchInfo>();
	/**
	 * History is kept newest first, and the adapter, deletes and Search all change this same
	 * object. onResume swaps it for the copy read from storage.
	 */
	private ArrayList<SearchInfo> mArtList_Record=new ArrayList<SearchInfo>();
	
	private SearchRecordAdapter mSearchRecordAdapter;
	private HotSearchAdapter mHotSearchAdapter;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(this);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		setContentView(R.layout.activity_search);
		initUI();
		
		initBar();

		initData();
	}
	
	
	@Override
	protected void onResume() {
		// The saved "record" list replaces the in-memory one. A null result, such as when nothing
		// has been saved yet, becomes an empty list so that the later size and add calls work.
		mArtList_Record=(ArrayList<SearchInfo>) new Save_Class<ArrayList<SearchInfo>>().readListFromSdCard("record");
		if(mArtList_Record==null) 
		{
			mArtList_Record=new ArrayList<SearchInfo>();
		}
		// A new adapter is set on each resume. Its methods read the mArtList_Record field when
		// called, so they use the list just loaded.
		mSearchRecordAdapter=new SearchRecordAdapter();
		mListView.setAdapter(mSearchRecordAdapter);
		super.onResume();
	}
	
	private void initBar() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		
		mEt=(EditText) findViewById(R.id.et);
		
		mEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//判断是否是“发送”
				if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN){    
					 //隐藏键盘         
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);          
			        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					Search(mEt.getText().toString().trim());
					
					MobclickAgent.onEvent(getApplicationContext(),"Search","点击键盘搜索");
					
					// Returning true consumes the key, so the EditText does not also handle Enter.
					return true;
				}
				return false;
			}
		});
	}
	
	private void initUI() {
		findViewById(R.id.tv_clear).setOnClickListener(this);
		
		tv_hot=(TextView) findViewById(R.id.tv_hot);
		
		mGridView=(MyGridView) findViewById(R.id.gridView1);
		mListView=(MyListView) findViewById(R.id.listView1);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MobclickAgent.onEvent(getApplicationContext(),"Search","点击热门搜索");
				
				Intent i=new Intent(SearchActivity.this,WebViewActivity_Cash.class);
				// The tapped position indexes mArtList_Hot directly, which matches the order the
				// grid adapter draws.
				i.putExtra("htmlUrl", mArtList_Hot.get(position).getUrls());
				i.putExtra("id", mArtList_Hot.get(position).getId());
				startActivity(i);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Searching a history entry sends it through Search, which moves it to the front
				// of the history.
				Search(mArtList_Record.get(position).getTitle());
				
				MobclickAgent.onEvent(getApplicationContext(),"Search","点击历史记录搜索");
			}
		});
	}

	
	
	/**
	 * Both pull callbacks required by PullScrollView.OnPullListener do nothing on this screen.
	 */
	@Override
	public void loadMore() {
		
	}
	@Override
	public void refresh() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_search://搜索按钮
			 //隐藏键盘         
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);          
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
			Search(mEt.getText().toString().trim());
			MobclickAgent.onEvent(getApplicationContext(),"Search","点击搜索按钮");
			break;
			
		case R.id.tv_clear://清除历史访问
			// The list is cleared on the UI thread and the empty list is saved in the background,
			// so the screen updates at once without waiting for the write.
			mArtList_Record.clear();
			new Thread(){
					public void run() {
						new Save_Class<ArrayList<SearchInfo>>().writeListIntoSDcard("record", mArtList_Record);
					};
				}.start();
			mSearchRecordAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/** 搜索逻辑  */
	public void Search(String keyword){
			if (keyword.isEmpty()||keyword==null) {
				new ToastUtils().showToast(this, "请输入您要搜索的内容");
				return;
			}
			
			// This drops an earlier entry with the same title so each keyword appears once. For
			// history [a,b,c] and a search for "b", the list becomes [a,c] and then [b,a,c].
			for (int i = 0; i < mArtList_Record.size(); i++) {
				if (keyword.equals(mArtList_Record.get(i).getTitle())) {
					mArtList_Record.remove(i);
				}
			}
			mArtList_Record.add(0, new SearchInfo("",keyword,""));//存储记录
			// The history is capped at ten entries. An eleventh insert drops the oldest entry,
			// which is the last one.
			if (mArtList_Record.size()>10) {
				mArtList_Record.remove(mArtList_Record.size()-1);
			}
			
			// The file write runs off the UI thread; it saves the same list object that the
			// adapter shows.
			new Thread(){
					public void run() {
						new Save_Class<ArrayList<SearchInfo>>().writeListIntoSDcard("record", mArtList_Record);
					};
				}.start();
			
			
			
			Intent i=new Intent(SearchActivity.this,Search_ResultsActivity.class);
			i.putExtra("search", keyword);
			startActivity(i);
			
			// The box is cleared after the results screen starts, so it is empty on return.
			mEt.setText("");
			
	}

	private void initData() {
		// The uid defaults to "" when none is stored and is sent as check_uid.
		String Uid = getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uid", "");
		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("热门列表", "" + response);
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject dataObject = obj.getJSONObject("data");
					if (dataObject != null) {
						// The response is expected to hold data.body, an array of objects. A
						// missing "data" or "body" throws a JSONException, which is only printed,
						// and the grid keeps its previous state.
						JSONArray data = dataObject.getJSONArray("body");// 列表
						
						
						mArtList_Hot.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject jb = data.getJSONObject(i);
							// optString gives "" for any missing field, so an incomplete item is
							// still added.
							String id=jb.optString("id");
							String title=jb.optString("title");
							String urls=jb.optString("urls");
							
							mArtList_Hot.add(new SearchInfo(id, title, urls));
						}
						
						// The grid and its label are shown only when at least one hot item was
						// parsed; an empty body hides both.
						if (mArtList_Hot!=null&&mArtList_Hot.size()>0) {
							mHotSearchAdapter=new HotSearchAdapter();
							mGridView.setAdapter(mHotSearchAdapter);
							
							mGridView.setVisibility(View.VISIBLE);
							tv_hot.setVisibility(View.VISIBLE);
						}else {
							tv_hot.setVisibility(View.GONE);
							mGridView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_SEARCH_HOT,listener_Reward, map);
	}

	
	   /**
	    * Shows each hot item's title in a grid cell, reading mArtList_Hot at bind time.
	    */
	   class HotSearchAdapter extends BaseAdapter{
		   @Override
		public int getCount() {
			return mArtList_Hot.size()==0?0:mArtList_Hot.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			HotSearchHolder viewHolder = null;
			// A new cell is inflated only when nothing is recycled. Its TextView is cached in the
			// tag so that reused cells skip findViewById.
			if (convertView == null) {
				viewHolder = new HotSearchHolder();
				convertView = getLayoutInflater().inflate(R.layout.hot_itme, null);

				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HotSearchHolder) convertView.getTag();
			}
			viewHolder.tv.setText(mArtList_Hot.get(position).getTitle());

			return convertView;
		}
		
	}
	   /**
	    * Shows each history title with a delete icon, reading mArtList_Record at bind time.
	    */
	   class SearchRecordAdapter extends BaseAdapter{
		   @Override
		public int getCount() {
			return mArtList_Record.size()==0?0:mArtList_Record.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			SearchRecordHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SearchRecordHolder();
				convertView = getLayoutInflater().inflate(R.layout.search_record_itme, null);

				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.img= (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchRecordHolder) convertView.getTag();
			}
			viewHolder.tv.setText(mArtList_Record.get(position).getTitle());
			
			// The position is captured when the row is bound. The delete icon removes the entry at
			// that index, saves the list in the background and redraws the rows.
			final int pos = position;
			viewHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mArtList_Record.remove(pos);
					new Thread(){
						public void run() {
							new Save_Class<ArrayList<SearchInfo>>().writeListIntoSDcard("record", mArtList_Record);
						};
					}.start();
					
					mSearchRecordAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
	}
	
	   /**
	    * Holds a history row's title and delete icon, stored in the row view's tag.
	    */
	   public  class SearchRecordHolder {
	   		TextView tv;
	   		ImageView img;
	   	}
	   
	/**
	 * Holds a hot-search cell's title view, stored in the cell's tag.
	 */
	public  class HotSearchHolder {
		TextView tv;
	}
	
	
	   
	   
	   
}
