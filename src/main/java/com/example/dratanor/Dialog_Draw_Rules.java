package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 抽奖活动规则，“我知道了”关闭
 */
public class Dialog_Draw_Rules extends AlertDialog {

	public Dialog_Draw_Rules(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setCanceledOnTouchOutside, so an outside tap or Back also closes it.
		setContentView(R.layout.dialog_draw_rules);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
