package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornenex.R;

/**
 * 无法分享到朋友圈时的提示：服务器给的提示文字和可用于分享的应用图标
 */
public class Dialog_Share_Tips extends AlertDialog {
	private Context mContext;
	private String mTip;
	private String mAppLogos;

	public Dialog_Share_Tips(Context context, String tip, String appLogos) {
		super(context);
		this.mContext = context;
		this.mTip = tip;
		this.mAppLogos = appLogos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setCanceledOnTouchOutside, so an outside tap or Back also closes it.
		setContentView(R.layout.dialog_share_tips);
		((TextView) findViewById(R.id.textView1)).setText(mTip);
		ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
		// A null or empty logo URL hides the image instead of loading it.
		if (mAppLogos == null || "".equals(mAppLogos)) {
			img_logo.setVisibility(View.GONE);
		} else {
			// Glide uses the context given to the constructor.
			Glide.with(mContext).load(mAppLogos).into(img_logo);
		}
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
