/*
 * Shows a full-screen reward dialog for sharing to WeChat that outside touches don't close. On
 * creation, RefershUtil decides whether the daily "invite_meiri_time" reward is due. If it is, the
 * current time is stamped (only when online) and the reward is requested, with its price shown in
 * tv1 and in a toast; if not, tv1 is cleared. The close image only dismisses, while tv2 sets
 * InviteActivity.reward_num to 2 and calls GetData.Get_Share_Way("3") before dismissing.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.my.getdata.GetData;
import com.lornenex.R;
import com.dratanor.activity.InviteActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_WXReward extends AlertDialog{
	private Context mContext;
	private TextView tv1;

	public Dialog_WXReward(Context context) {
		super(context);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wxreward);
		setCanceledOnTouchOutside(false);
		
		tv1  = (TextView) findViewById(R.id.tv1);
		
		findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_WXReward.this.dismiss();
			}
		});
		
		findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InviteActivity.reward_num = 2;
				new GetData(mContext);
				GetData.Get_Share_Way("3");
				Dialog_WXReward.this.dismiss();
			}
		});
		
		//刷新 每日奖励时间
		if (RefershUtil.IsReFresh(mContext, "invite_meiri_time", "-1")) { //每天分享奖励
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// The timestamp, formatted like "2000-01-31 08:05:00", is saved only when online. An
			// offline open therefore leaves the key as it was, and the next open tries again.
			// getBaskData is still called and shows the no-network toast.
			if (NetWorkUtil.isNetworkConnected(mContext)) {
				SP_Utils.saveURL(mContext, formatter.format(curDate) ,"invite_meiri_time");
			}
			//请求接口
			getBaskData("分享微信", "2");
		}else {
			tv1.setText("");
		}
		
		
	}

	
	//post 参数(分享微信)
	private void getBaskData(final String title, final String type) {
		
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			new ToastUtils().showToast(mContext, "无法连接至网络");
		} else {
			
			// Reloads the domain and device id from the ZHUYUMING preferences into the shared
			// Constant fields. The fallbacks are the current DOMAIN_NAME and an empty device id.
			SharedPreferences spDomain = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
			String domain = spDomain.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
			Constant.DOMAIN_NAME = domain;
			
			SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
			String SMI = spsmi.getString(Constant.DEVICID, "");
			Constant.SMI = SMI;
			
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("uid", 0);
			final String Uid = sharedPreferences.getString("uid", "");
			
			Response.Listener<String> listener_Reward = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("奖励", response+"");
					// A null result from isSucceedObject leaves tv1 unchanged. On success the
					// price is read from body.price as a string.
					JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, response);
					if (dataObject != null) {
						try {
							String price = dataObject.getJSONObject("body").getString("price");
							tv1.setText("您已成功赚取"+price+"金币");
							new ToastUtils().showToast_Reward(mContext, title , price,5000);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			
			Map<String, String> map = new HashMap<String,String>();
			map.put("device_id", Constant.SMI);
			map.put("check_uid", Uid);
			map.put("type", type);

			VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.MY_TASK_BASK, listener_Reward, map);

		}
	}		
}
