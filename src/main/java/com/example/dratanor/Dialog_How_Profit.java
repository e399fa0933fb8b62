package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 如何赚收益的说明，“我知道了”关闭
 */
public class Dialog_How_Profit extends AlertDialog {

	public Dialog_How_Profit(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setCanceledOnTouchOutside, so an outside tap or Back also closes it.
		setContentView(R.layout.dialog_how);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
