package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.R;

/**
 * 只有“确定”的提示：显示调用者的消息，确定关闭后回调调用者
 */
public class DialogForceQuit extends AlertDialog {
	private Quit mQuit;
	private String mMessage;

	public DialogForceQuit(Context context, Quit quit, String message) {
		super(context);
		this.mQuit = quit;
		this.mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_force_quit);
		// Back still closes it without Quitcelence, so the caller's action is skipped then.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.textView1)).setText(mMessage);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mQuit must be non-null.
				dismiss();
				mQuit.Quitcelence(v);
			}
		});
	}

	public interface Quit {
		public void Quitcelence(View v);
	}
}
