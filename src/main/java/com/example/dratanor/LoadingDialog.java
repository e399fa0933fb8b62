package com.example.dratanor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lornenex.R;

/**
 * 请求网络时的“加载中”小对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// dialogProgress styles the window; the layout is set in onCreate.
		super(context, R.style.dialogProgress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
	}
}
