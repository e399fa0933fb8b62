/*
 * Download progress dialog with a cancel button, built on the parent's layout and update logic but
 * using common_progress_dialog2, which must contain btn_cancel. Tapping cancel closes the dialog
 * and then tells the caller through setalertListener.
 */
package com.example.dratanor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 可取消的下载进度对话框：“取消下载”关闭对话框并回调调用者（中断下载）
 */
public class CommonProgressDialogs extends CommonProgressDialog {
	private setalertListener mListener;

	public CommonProgressDialogs(Context context, setalertListener listener) {
		super(context, R.layout.common_progress_dialog2);
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back, and the listener is called unconditionally, so it
				// must not be null.
				dismiss();
				mListener.setalert(v);
			}
		});
	}

	public interface setalertListener {
		void setalert(View v);
	}
}
