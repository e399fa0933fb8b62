package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 非 Wi-Fi 下载提醒：取消只关闭；继续下载关闭后回调调用者
 */
public class DialogTramcBilling extends AlertDialog {
	private tramcbilling mTramcbilling;

	public DialogTramcBilling(Context context, tramcbilling lence) {
		super(context);
		this.mTramcbilling = lence;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tramcbilling);
		// Back still closes it without tramcbillingcelence, so nothing is downloaded then.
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
				// mTramcbilling must be non-null; it runs after dismiss.
				dismiss();
				mTramcbilling.tramcbillingcelence(v);
			}
		});
	}

	public interface tramcbilling {
		public void tramcbillingcelence(View v);
	}
}
