package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 合并说明，“我知道了”关闭
 */
public class DialogMerger_illustrate extends AlertDialog {

	public DialogMerger_illustrate(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setCanceledOnTouchOutside, so an outside tap or Back also closes it.
		setContentView(R.layout.dialog_combine_state);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
