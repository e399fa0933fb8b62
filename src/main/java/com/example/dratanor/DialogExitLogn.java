package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 退出登录确认：取消只关闭；确定关闭后回调调用者（由调用者清除登录信息）
 */
public class DialogExitLogn extends AlertDialog {
	private Exitence mExitence;

	public DialogExitLogn(Context context, Exitence exitence) {
		super(context);
		this.mExitence = exitence;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exitlogn);
		// Back still closes it; only button2 reaches Exitencelence.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mExitence must be non-null; it is called after the dialog closes.
				dismiss();
				mExitence.Exitencelence(v);
			}
		});
	}

	public interface Exitence {
		public void Exitencelence(View v);
	}
}
