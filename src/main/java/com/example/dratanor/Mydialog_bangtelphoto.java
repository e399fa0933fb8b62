/*
 * Shows a two-button prompt and forwards each click to a callback supplied by the caller. Neither
 * button closes the dialog, so each callback has to dismiss it.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 提示绑定手机：“立即绑定”回调 Bang，“以后再说”回调 Late；由调用者关闭对话框
 */
public class Mydialog_bangtelphoto extends AlertDialog {
	private Bang mBang;
	private Late mLate;

	/**
	 * Clicks call both callbacks without null checks, so both must be non-null.
	 */
	public Mydialog_bangtelphoto(Context context, Bang bang, Late late) {
		super(context);
		this.mBang = bang;
		this.mLate = late;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogaccuntbangphone);
		// Only outside touches are blocked. The back key can still cancel the dialog, because
		// cancelable keeps its default.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLate.result(v);
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBang.result(v);
			}
		});
	}

	public interface Bang {
		public void result(View v);
	}

	public interface Late {
		public void result(View v);
	}
}
