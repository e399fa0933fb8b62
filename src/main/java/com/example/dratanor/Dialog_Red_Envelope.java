/*
 * Shows the coin amount of a MapInfo and, when the button is tapped, requests its red packet from
 * the server. The request carries the device id, the packet id and type, and an encrypted uid_id
 * string. A successful reply opens RewardActivity with the reply's fields and closes the dialog.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornenex.R;
import com.dratanor.activity.RewardActivity;
import com.dratanor.model.MapInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Red_Envelope extends AlertDialog {
	private Context mContext;
	private MapInfo mInfo;

	public Dialog_Red_Envelope(Context context,MapInfo info) {
		super(context);
		this.mContext = context;
		this.mInfo = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_red_envelope);
		TextView price_tv = (TextView) findViewById(R.id.price_tv);
		price_tv.setText(mInfo.getPrice() + " 金币");
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetRedpacket();
			}
		});
		
	}
	

	private void GetRedpacket() {
		// uid 1001 with id 7 gives "1001_7" before encryption; an empty uid gives "_7".
		SharedPreferences share = mContext.getSharedPreferences("uid", 0);
		String Uid = share.getString("uid", "");
		String str = Uid + "_" + mInfo.getId();
		String key = "YOUR_DES_KEY";
		DES crypt = new DES(key);
		Log.e("str =", str);
		try {
			// If encrypt throws, the exception is only printed and str is sent as the plain joined
			// string.
			str = crypt.encrypt(str);
			Log.e("str = ", str);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String arg0) {
				Log.e("获取红包奖励 =", arg0);
				// A null result means the reply did not pass isSucceedObject; nothing else
				// happens, and the dialog stays open.
				JSONObject dataObject = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext, arg0);
				if (dataObject != null) {
					try {
						// A missing body throws JSONException, which is caught, so the dialog
						// stays open; missing fields inside the body become empty strings through
						// optString.
						JSONObject jsonObject = dataObject.getJSONObject("body");
						String id = jsonObject.optString("id");
						String urls = jsonObject.optString("urls");
						String thumb = jsonObject.optString("thumb");
						String title = jsonObject.optString("title");
						String type = jsonObject.optString("type");
						String tips = jsonObject.optString("tips");
						Intent intent = new Intent(mContext, RewardActivity.class);
						intent.putExtra("Price",mInfo.getPrice()+"");
						intent.putExtra("id", id);
						intent.putExtra("urls", urls);
						intent.putExtra("thumb", thumb);
						intent.putExtra("title", title);
						intent.putExtra("type", type);
						intent.putExtra("tips", tips);
						mContext.startActivity(intent);
						// Marks hb_remove as true and dismisses only on this success path, after
						// the activity has been started.
						SP_Utils.saveBoolean(mContext, true, "hb_remove");
						dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", Constant.SMI);
		map.put("id", mInfo.getId()+"");
		map.put("type", mInfo.getType()+"");
		map.put("str", str);
		// Nothing here disables btn_ok, so each tap sends another request.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME+ Constant.GET_MAPS_REDPACKET, listener, map);
	}

}
