/*
 * Shows a full-screen guide dialog with two text actions that both close it; the second first
 * calls JumpWithdrawal.NewLimitWithdraw with the stored context.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.getdata.JumpWithdrawal;
import com.lornenex.R;

public class Dialog_Guide extends AlertDialog {
	private Context mContext;

	public Dialog_Guide(Context context) {
		super(context);

	}

	public Dialog_Guide(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// Taps outside do not close the dialog, and setCancelable in onCreate also blocks the back
		// key.
		setCanceledOnTouchOutside(false);
	}

	public Dialog_Guide(Context context, String type, int theme, int drawable) {
		this(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature must be requested before setContentView. The full-screen and translucent
		// navigation flags are set only on API 19 and above.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_itme);
		setCancelable(false);
		
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				ShowDialog();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpWithdrawal.NewLimitWithdraw(mContext);
				dismiss();
				ShowDialog();
			}
		});
		
	}

	private void ShowDialog() {
	}

}
