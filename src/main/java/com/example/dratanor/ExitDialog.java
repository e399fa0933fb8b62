package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 按返回键时的“退出应用？”：两个按钮只回调，由调用者关闭对话框或退出
 */
public class ExitDialog extends AlertDialog {
	private nowalkener mNowalk;
	private comebackener mComeback;

	public ExitDialog(Context context, nowalkener nowalk, comebackener comeback) {
		super(context);
		this.mNowalk = nowalk;
		this.mComeback = comeback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		// Back still cancels it without calling either listener.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button dismisses; the dialog stays up until a callback closes it.
				mNowalk.nowalklistener(v);
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mComeback.comebacklistener(v);
			}
		});
	}

	public interface nowalkener {
		public void nowalklistener(View v);
	}

	public interface comebackener {
		public void comebacklistener(View v);
	}
}
