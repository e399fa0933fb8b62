/*
 * Shows a full-screen poster dialog whose image is handed to GetData.getIncome, with two share
 * icons and a surrounding area that each close it.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.my.getdata.GetData;
import com.lornenex.R;

public class Dialog_Posters extends AlertDialog {
	private Context mContext;
	private ImageView img;

	public Dialog_Posters(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posters_item);
		ImageView img_wx = (ImageView) findViewById(R.id.img_wx);
		ImageView img_pyq = (ImageView) findViewById(R.id.img_pyq);
		img = (ImageView) findViewById(R.id.imageView1);
		View llt = findViewById(R.id.llt);
		// A GetData is constructed with the context before each static GetData call in this file.
		new GetData(mContext);
		GetData.getIncome(img);
		img_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both share icons dismiss first and then pass a share code to Get_Share_Way: "6"
				// for img_wx, "5" for img_pyq.
				dismiss();
				new GetData(mContext);
				GetData.Get_Share_Way("6");
			}
		});
		img_pyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				new GetData(mContext);
				GetData.Get_Share_Way("5");
			}
		});
		// 点击海报图片本身不关闭对话框
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Taps on llt close the dialog.
		llt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
