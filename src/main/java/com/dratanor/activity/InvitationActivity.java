/*
 * Shows a reward amount and lets the user withdraw it. Every onResume calls initData, which posts
 * the device id to Constant.SHARE_SHOUTU and fills the views from the response body: the amount
 * text, the withdraw button state, which of two panels is visible, and three images. Tapping
 * withdraw disables the button and calls GetWithdraw. A successful reply calls initData again and
 * shows a reward toast with award_price, the state shared by the click handler and both responses.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.lornenex.R;
import com.dratanor.webactivity.InstructionsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends Activity implements View.OnClickListener{
	private Button btn_tx;
	private TextView tv_tx;
	private ImageView img_hb1,img_hb2,img_hb3;
	private RelativeLayout rl2,rl1;
	
	
	/**
	 * Time of the last request sent by initData. Starting at 0 means the first call always goes
	 * through.
	 */
	private long mLastTime = 0;
	/**
	 * Holds the amount string from the last response. The withdraw click acts only when this is
	 * not exactly "0", so until a reply arrives the button does nothing.
	 */
	private String award_price = "0"; 
	
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			OpenWindow_Utils.openImmerseStatasBarMode(this);
			MyApp.getInstance().addActivity(this);
			setContentView(R.layout.activities_item);
			btn_tx = (Button)findViewById(R.id.btn_tx);
			btn_tx.setOnClickListener(this);
			findViewById(R.id.img_back).setOnClickListener(this);
			findViewById(R.id.tv_sm).setOnClickListener(this);
			findViewById(R.id.img_cj).setOnClickListener(this);
			tv_tx = (TextView) findViewById(R.id.tv_tx);
			
			rl1 = (RelativeLayout) findViewById(R.id.rl1);
			rl2 = (RelativeLayout) findViewById(R.id.rl2);
			img_hb1 = (ImageView) findViewById(R.id.img_hb1);
			img_hb2 = (ImageView) findViewById(R.id.img_hb2);
			img_hb3 = (ImageView) findViewById(R.id.img_hb3);
		}
		@Override
		public void onResume() {
			super.onResume();
			initData();
		}
		

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_back: {
				finish();
			}
				break;
			case R.id.img_cj: {
				// Closes this screen and asks MainActivity to switch to tab index 2.
				finish();
				MainActivity.settabIndicator(2);
			}
				break;
			case R.id.btn_tx: {
				if(!"0".equals(award_price)){
					// Disabling the button before the request prevents repeat withdrawals while
					// one is pending. Only a later initData response makes it clickable again.
					btn_tx.setBackgroundResource(R.drawable.shoutu_tx_in);
					btn_tx.setClickable(false);
					GetWithdraw();
				}
				
			}
				break;
			case R.id.tv_sm: {
				intent = new Intent(InvitationActivity.this,InstructionsActivity.class);
				intent.putExtra("title", "如何收徒");
				startActivity(intent);
			}
				break;

			
			default:
				break;
			}
		}

		public void initData() {
			// Calls less than 3000 ms after the last sent request are dropped. For example, calls
			// at 10000 and 12000 ms send one request, and a call at 13500 ms sends another,
			// because the skipped call did not move mLastTime.
			if(System.currentTimeMillis() - mLastTime < 3000){
			
			}else{
				mLastTime = System.currentTimeMillis();
			
			Response.Listener<String> Listener_MyTask = new Response.Listener<String>() {
				
				@Override
				public void onResponse(String arg0) {
					Log.e("活动说明数据 ===", arg0);

					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(InvitationActivity.this, arg0);
					try {
						if (dataObject != null) {
							JSONObject obj_body = dataObject.getJSONObject("body");
							award_price = obj_body.getString("award_price");
							tv_tx.setText(award_price +"元");
							
							// The comparison is on the exact string, so a value such as "0.00"
							// still counts as nonzero and enables the button.
							if(!"0".equals(award_price)){
								btn_tx.setClickable(true);
								btn_tx.setBackgroundResource(R.drawable.shoutu_tx);
							}else {
								btn_tx.setClickable(false);
								btn_tx.setBackgroundResource(R.drawable.shoutu_tx_no);
							}
							
							String award_type = obj_body.getString("award_type");
							// "1" shows rl2 and hides rl1; any other value shows rl1 instead.
							if("1".equals(award_type)){
								rl2.setVisibility(View.VISIBLE);
								rl1.setVisibility(View.GONE);
							}else {
								rl1.setVisibility(View.VISIBLE);
								rl2.setVisibility(View.GONE);
							}
							
							
							JSONArray jarr_award_price_type = obj_body.getJSONArray("award_price_type");
							// Only indexes 0 to 2 map to images, so entries past the third are
							// ignored and a shorter array leaves the remaining images unchanged. A
							// value of 0 selects the closed drawable and any other number the open
							// one.
							for(int i=0;i<jarr_award_price_type.length();i++){
								int isopen = (Integer) jarr_award_price_type.get(i);
								
								if(i==0){
									if(isopen ==  0){
										img_hb1.setImageResource(R.drawable.shoutu_hb1);
									}else {
										img_hb1.setImageResource(R.drawable.shoutu_hb1_open);
									}
								
								}else if(i==1){
									if(isopen ==  0){
										img_hb2.setImageResource(R.drawable.shoutu_hb2);
									}else {
										img_hb2.setImageResource(R.drawable.shoutu_hb2_open);
									}
								
								}else if(i==2){
									if(isopen ==  0){
										img_hb3.setImageResource(R.drawable.shoutu_hb3);
									}else {
										img_hb3.setImageResource(R.drawable.shoutu_hb3_open);
									}
								
								}
								
							}
							
							
						}
					} catch (JSONException e) {
					}
				}
			};
			
			Map<String, String> myPostParams = new HashMap<String, String>();
			
			myPostParams.put("device_id", Constant.SMI); 
			
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(Constant.SHARE_SHOUTU, Listener_MyTask, myPostParams);

			}
		}
		
		
		
		public void GetWithdraw() {
		 
			Response.Listener<String> Listener_MyTask = new Response.Listener<String>() {
				
				@Override
				public void onResponse(String arg0) {
					Log.e("收徒提现数据 ===", arg0);

					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(InvitationActivity.this, arg0);
					// A null result from isSucceedObject leaves the button disabled, as the click
					// handler set it.
					if (dataObject != null) {
						initData();
						new ToastUtils().showToast_Reward2(InvitationActivity.this, "收徒活动", award_price, 5000);
					}
				}
			};
			
			Map<String, String> myPostParams = new HashMap<String, String>();
			
			myPostParams.put("device_id", Constant.SMI);  // 设备id
			
			VolleyUtil.getDefaultVolleyUtil().getDataFromService(Constant.GET_WITHDRAW, Listener_MyTask, myPostParams);

		}
		
		
}
