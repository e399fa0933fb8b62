/*
 * Button-less dialog showing the dialog_bangphoneok layout. Touching outside does not close it, so
 * whoever shows it must dismiss it.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.lornenex.R;

/**
 * “设置成功”提示，无按钮，由调用者定时关闭
 */
public class BangPhoneOK_dialog extends AlertDialog {

	public BangPhoneOK_dialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bangphoneok);
		setCanceledOnTouchOutside(false);
	}
}
