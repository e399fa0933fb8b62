/*
 * Shows the user's withdrawable balance and a grid of withdrawal amounts loaded from the server,
 * and submits a request for the chosen amount. initData runs on every onResume: it posts the
 * device id, the stored uid and openid, then fills the balance text, the button state, the marquee
 * messages and WithdrawDatas, and preselects the first amount. Grid taps set clickTemp and money,
 * update the tip texts and redraw the grid so the highlight follows clickTemp. The submit button
 * calls GetWithdraw, which sends money and, unless the server returns a blocking message, opens
 * AccountsPasswordActivity with that amount.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.DensityUtil;
import com.example.dratanor.Dialog_Withdrawal_Error;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.VolleyUtil;
import com.my.marquee.ComplexItemEntity;
import com.my.marquee.ComplexViewMF;
import com.my.marquee.MarqueeFactory;
import com.my.marquee.MarqueeView2;
import com.lornenex.R;
import com.dratanor.model.Withdraw_Info;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends Activity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener{

	private GridView mGridView ;
	private TextView tv_tips,tv_tips_title,tv_price;
	private Button btn_tx ;
	private MarqueeView2 marqueeView;
	/**
	 * Marquee messages, rebuilt from roll_task on each initData response.
	 */
	private List<ComplexItemEntity> complexDatas = new ArrayList<ComplexItemEntity>();
	/**
	 * Backing list for MyAdapter; its order is the grid's order, so grid positions and clickTemp
	 * index it directly.
	 */
	private List<Withdraw_Info> WithdrawDatas = new ArrayList<Withdraw_Info>();
	private MyAdapter myAdapter ;
	/**
	 * Position of the highlighted grid item, read by MyAdapter.getView when it chooses the
	 * selected or unselected style.
	 */
	private int clickTemp=0;
	/**
	 * Amount sent as withdraw_money; empty until the first response or tap, and GetWithdraw opens
	 * the password screen only when it is non-empty.
	 */
	private String money = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_withdrawal);
		initUI();
	
	}
	protected void onResume() {
		// Called before super.onResume on every resume, so returning from the password screen
		// fetches the balance and amounts again.
		initData();
		super.onResume();
	}

	private void  initUI(){
		marqueeView = (MarqueeView2) findViewById(R.id.marqueeView);
		mGridView = (GridView) findViewById(R.id.gridView1);
		// The adapter reads WithdrawDatas directly, so the grid changes only after
		// notifyDataSetChanged is called.
		myAdapter = new MyAdapter() ;
		mGridView.setAdapter(myAdapter);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.tv_smrz).setOnClickListener(this);
		btn_tx = (Button) findViewById(R.id.btn_tx);
		btn_tx.setOnClickListener(this);
		tv_price =(TextView) findViewById(R.id.tv_price);
		tv_tips_title = (TextView) findViewById(R.id.tv_tips_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
	}

	private void initMarqueeView() {
		// A new factory is built from the current complexDatas on each call, so the marquee shows
		// the latest messages.
		MarqueeFactory<RelativeLayout, ComplexItemEntity> marqueeFactory = new ComplexViewMF(this, "task");
		marqueeFactory.setData(complexDatas);
		marqueeView.setInAndOutAnim(R.anim.in_top,R.anim.out_bottom);
		marqueeView.setMarqueeFactory(marqueeFactory);
		marqueeView.startFlipping();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		clickTemp = position ;
		String tx_price  = WithdrawDatas.get(position).getTx_price();
		money =tx_price;
		// Amounts are parsed with Float.parseFloat, as in initData, so a decimal such as "0.5"
		// is accepted.
		if(Float.parseFloat(tx_price)>=50){
			// For example "100" gives this fixed title, while "10" gives "10元提现说明".
			tv_tips_title.setText("50元以上无需门槛");
		}else{
			tv_tips_title.setText(tx_price+"元提现说明");
		}
		String days_tips = WithdrawDatas.get(position).getDays_tips();
		// The dialog appears only when the amount carries a non-empty days_tips; its callback does
		// nothing here.
		if(!"".equals(days_tips)){
			new Dialog_Withdrawal_Error(this, 1, days_tips, new Dialog_Withdrawal_Error.OnClickListener() {
				@Override
				public void doOpen() {

				}
			}).show();
		}
		tv_tips.setText(WithdrawDatas.get(position).getTips());
		// Redraws the grid so getView moves the highlight to the new clickTemp.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Intent intent = new Intent();
			// Returns result code 2 with an empty intent to the caller.
			setResult(2, intent);
			finish();
			break;
		case R.id.btn_tx:
			GetWithdraw();
			break;
		case R.id.btn_more:
			startActivity(new Intent( WithdrawalActivity.this, AccountsWithdrawalsProgressActivity.class));
			break;
		case R.id.tv_smrz:
			Intent i = new Intent(WithdrawalActivity.this, AgreementWebviewtActivity.class);
			i.putExtra("tuwen", "tuwen");
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化提现接口数据
	 */
	private void initData() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("初始化提现数据 ===", response + "");
				try {
					JSONObject json = new JSONObject(response);
					JSONObject status = json.getJSONObject("status");
					String succeed = status.getString("succeed");
					JSONObject jsonObject = json.getJSONObject("data");
					if(jsonObject != null){
					JSONObject json2 = jsonObject.getJSONObject("body");
					//可提现 
					String price = json2.optString("price");
					tv_price.setText(price);
					//按钮提示文字
					String btn_info = json2.optString("info");
					// For example succeed "0" with a non-empty info shows that text and disables
					// the button. When the amount list is non-empty, the balance check below sets
					// the button again and replaces this state.
					if(!"".equals(btn_info)&&"0".equals(succeed)){
						btn_tx.setText(btn_info);
						btn_tx.setBackgroundResource(R.drawable.btn_tx_no);
						btn_tx.setClickable(false);
					}else{
						btn_tx.setText("提现");
						btn_tx.setBackgroundResource(R.drawable.btn_tx);
						btn_tx.setClickable(true);
					}

					//轮播
					JSONArray roll_task = json2.getJSONArray("roll_task");
					// Cleared first so repeated resumes do not append duplicate messages.
					complexDatas.clear();
					for (int i = 0; i < roll_task.length(); i++) {
						JSONObject jb = roll_task.getJSONObject(i);
						String info = jb.getString("info");
						complexDatas.add(new ComplexItemEntity(info, ""));
					}
					// The marquee starts only when there is at least one message.
					if(complexDatas.size()>0){
					initMarqueeView();
					}
					JSONArray allow_withdraw = json2.getJSONArray("allow_withdraw");
					// The amount list is rebuilt on each response. clickTemp is reset to 0 so the
					// highlight matches money, which points to item 0.
					WithdrawDatas.clear();
					clickTemp = 0;
					for (int i = 0; i < allow_withdraw.length(); i++) {
						JSONObject jb = allow_withdraw.getJSONObject(i);
						String tx_price = jb.getString("price");
							
						String tips = jb.getString("tips");
						String days_tips = jb.getString("days_tips");
						WithdrawDatas.add(new Withdraw_Info(tx_price, tips,days_tips));
					}
					if(WithdrawDatas.size()>0){
					myAdapter.notifyDataSetChanged();

						//显示第一个  
					String	tx_price = WithdrawDatas.get(0).getTx_price();
						money = tx_price;
						float floattx_price = Float.parseFloat(tx_price);
						float floatprice = Float.parseFloat(price);
						// For example a balance of "30" with a first amount of "50" disables the
						// button with the low-balance text and shows dialog type 2. Its callback
						// closes this screen and sets the main tab indicator to 3.
						if(floatprice<floattx_price){
							btn_tx.setText("可提现余额不足");
							btn_tx.setBackgroundResource(R.drawable.btn_tx_no);
							btn_tx.setClickable(false);
							new Dialog_Withdrawal_Error(WithdrawalActivity.this, 2, "", new Dialog_Withdrawal_Error.OnClickListener() {
								@Override
								public void doOpen() {
									finish();
									MainActivity.settabIndicator(3);
								}
							}).show();
						}else{
						btn_tx.setText("提现");
							btn_tx.setBackgroundResource(R.drawable.btn_tx);
							btn_tx.setClickable(true);
						}
					}
				
				}
				} catch (JSONException e) {
					// On a missing or malformed key the error is only printed, and the views keep
					// whatever was set before that key.
					e.printStackTrace();
				}
			}
		};
		// The uid is read from the "uid" preferences and defaults to an empty string.
		SharedPreferences Preferences = getSharedPreferences("uid",Context.MODE_PRIVATE);
		String Uid = Preferences.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		map.put("openid", SP_Utils.readURL(this, "openid"));
		// Sends the parameter map to the withdraw-info endpoint; the listener above gets the raw
		// response string.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.NEW_WITHDRAW, listener, map);
	}

	/**
	 * 提现
	 */
	private void GetWithdraw() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("提现数据 ===", response + "");
				try {
					JSONObject json = new JSONObject(response);
					JSONObject status = json.getJSONObject("status");
					String succeed = status.getString("succeed");
					JSONObject jsonObject = json.getJSONObject("data");
					if(jsonObject != null){
					JSONObject json2 = jsonObject.getJSONObject("body");
					// Uses getString, so a missing "info" throws JSONException and the handler
					// does nothing further.
					String btn_info = json2.getString("info");
					//提现
					if(!"".equals(btn_info)&&"0".equals(succeed)){
						btn_tx.setText(btn_info);
						btn_tx.setBackgroundResource(R.drawable.btn_tx_no);
						btn_tx.setClickable(false);
					}else{
						if(!"".equals(money)){
							Intent intent = new Intent(WithdrawalActivity.this, AccountsPasswordActivity.class);
							intent.putExtra("withdraw_money", money);
							startActivity(intent);
						}

					btn_tx.setText("提现");
						btn_tx.setBackgroundResource(R.drawable.btn_tx);
						btn_tx.setClickable(true);
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		SharedPreferences Preferences = getSharedPreferences("uid",Context.MODE_PRIVATE);
		String Uid = Preferences.getString("uid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("check_uid", Uid);
		// Holds the last tapped amount, or the first amount preselected by initData.
		map.put("withdraw_money", money);
		map.put("openid", SP_Utils.readURL(this, "openid"));
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.NEW_GET_WITHDRAW, listener, map);
	}



	/**
	 * Caches the amount TextView for each recycled grid cell.
	 */
	public class ArtViewHolder {
		TextView btn;
	}
	
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return WithdrawDatas.size() == 0 ? 0 : WithdrawDatas.size();
		}
		
		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; the activity reads WithdrawDatas by
			// position instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ArtViewHolder viewHolder = null;
			// Inflates only when no view is recycled; the holder stored in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				viewHolder = new ArtViewHolder();
				convertView = LayoutInflater.from(WithdrawalActivity.this).inflate(
						R.layout.withdrawal_itme, null);
				viewHolder.btn = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ArtViewHolder) convertView.getTag();
			}
				viewHolder.btn.setText(WithdrawDatas.get(position).getTx_price());

			// Both branches set color, size and background, so a recycled cell never keeps the
			// previous cell's style. The selected cell uses 50 px converted to sp and the others
			// use 48 px.
			if(clickTemp==position){
				viewHolder.btn.setTextColor(getResources().getColor(R.color.Bar_color));
				viewHolder.btn.setTextSize(DensityUtil.px2sp(WithdrawalActivity.this, 50));
				viewHolder.btn.setBackgroundResource(R.drawable.cash_box);
			}else{
				viewHolder.btn.setTextColor(getResources().getColor(R.color.zhitiyanse2));
				viewHolder.btn.setTextSize(DensityUtil.px2sp(WithdrawalActivity.this, 48));
				viewHolder.btn.setBackgroundResource(R.drawable.cash_box_no);
			}
			return convertView;
		}
	}
	
}
