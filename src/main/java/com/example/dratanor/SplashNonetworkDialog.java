/*
 * Offers two ways out when there is no network. One button leaves the current screen; the other
 * opens wireless settings while the dialog stays up.
 */
package com.example.dratanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lornenex.R;

/**
 * 网络不可用提示：“设置网络”打开系统网络设置，“退出”关闭当前页面
 */
public class SplashNonetworkDialog extends AlertDialog {
	private Context mContext;

	public SplashNonetworkDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_splashnonotwork);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the Activity finishes, so its window is gone
				// before the Activity ends. finish runs only when the context is an Activity.
				dismiss();
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is left open, so it is still showing when the user returns from
				// settings.
				mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}
}
