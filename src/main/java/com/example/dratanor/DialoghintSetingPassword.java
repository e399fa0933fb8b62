package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 提示先设置提现密码：取消只关闭；去设置关闭后回调调用者
 */
public class DialoghintSetingPassword extends AlertDialog {
	private setonclick mSetonclick;

	public DialoghintSetingPassword(Context context, setonclick onclick) {
		super(context);
		this.mSetonclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoghintsetpassword);
		// Back still closes it without setonclick.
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
				// mSetonclick must be non-null; it runs after dismiss.
				dismiss();
				mSetonclick.setonclick(v);
			}
		});
	}

	public interface setonclick {
		public void setonclick(View v);
	}
}
