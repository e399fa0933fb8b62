/*
 * Shows a reward dialog with a price and an invitation to share for up to a further amount;
 * touching outside does not close it. Its share button runs is_Share first. That call either
 * requests storage write permission and skips sharing, or fills in a fallback bitmap and title.
 * Only then does pengyou_Share run: it opens the share screen with poster images, logs an
 * analytics event, reports the share through countShare and sets Constant.is_my_box. Each button
 * click dismisses the dialog, whether or not sharing happened, and the methods share state through
 * the static Constant fields and the bitmap field.
 */
package com.example.dratanor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.util.HashMap;
import java.util.Map;

public class Dialog_Box extends AlertDialog{
	private Context mContext;
	private String price;
	private String money;
	private Bitmap bitmap;
	public Dialog_Box(Context context,  String price, String money) {
		super(context);
		this.mContext = context;
		this.price = price;
		this.money = money;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_box);
		setCanceledOnTouchOutside(false);
		// This may yield null; is_Share replaces a null bitmap with the logo drawable before any
		// share.
		bitmap = Bitm_Utils.getBitmap(mContext, "mrp.png");
		TextView textView = (TextView) findViewById(R.id.textView1);
		// Example: a price of "0.5" renders as an enlarged "+0.5" followed by 元.
		textView.setText(Html.fromHtml("<big><big><big>+" + price + "</big></big></big>元" ));
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText(Html.fromHtml("分享到朋友圈再赚最高" + "<font color='#Fcf428'><big><b>" + money + "</b></big></font>" + "元"));
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_Share()) {
					pengyou_Share();
				}
				Dialog_Box.this.dismiss();
			}
		});
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_Box.this.dismiss();
			}
		});
	}

	public void pengyou_Share() {
		if (Sharing_tools.isShareAvaiable(mContext, "com.tencent.mm", "请安装微信", Constant.WEIXIN)) {
			Bitmap mBitmap1 = BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.posters_01)); 
			Bitmap mBitmap2 = BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.posters_02)); 
			Sharing_tools.startShareActivity2(mContext, Constant.daily_title, Constant.daily_shoutu_url, "", "0", bitmap, mBitmap2, null, mBitmap1);
			MobclickAgent.onEvent(mContext, "ZT_share", "每日收徒分享朋友圈");
			countShare();
			Constant.is_my_box = true;
		}
	}
	
	public void countShare() {
		// The server's reply is ignored; only sending the device id matters.
		Response.Listener<String> mStringListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
			}
		};
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("device_id", Constant.SMI);
		VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.COUNT_SHARE_INVITE,  mStringListener, mMap);
	}

	public boolean is_Share() {
		boolean has = true;
		PermissionHelper mPermissionHelper = new PermissionHelper(mContext);
		boolean hasPermission = mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!hasPermission) {
			// Request code 12 marks this request, and returning false means this click only
			// dismisses the dialog, so the user must tap again after granting.
			mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
			has = false;
		} else {
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
			}
			// An empty title is replaced by the stored "share_replace_notitle" value, which
			// pengyou_Share then passes to the share screen.
			if ("".equals(Constant.daily_title)) {
				Constant.daily_title  = SP_Utils.readURL(mContext, "share_replace_notitle");
			}
		}
		return has;
	}
}
