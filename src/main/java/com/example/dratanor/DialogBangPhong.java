package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.R;

/**
 * 更换绑定确认：显示调用者的消息；取消只关闭，继续绑定关闭后回调调用者
 */
public class DialogBangPhong extends AlertDialog {
	private String mMessage;
	private queding mQueding;

	public DialogBangPhong(Context context, String message, queding qd) {
		super(context);
		this.mMessage = message;
		this.mQueding = qd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bangphone);
		// Back still cancels the dialog without calling qd.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.textView1)).setText(mMessage);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qd runs after dismiss and must be non-null.
				dismiss();
				mQueding.qd(v);
			}
		});
	}

	public interface queding {
		public void qd(View v);
	}
}
