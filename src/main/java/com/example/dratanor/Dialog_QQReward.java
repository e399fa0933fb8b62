package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornenex.R;

/**
 * 分享到 QQ 后的奖励提示（奖励由调用者领取并提示金额）
 */
public class Dialog_QQReward extends AlertDialog{

	public Dialog_QQReward(Context context) {
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView; requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qqreward);
		setCanceledOnTouchOutside(false);
		
		// The image and tv2 both only close; this dialog has no callback.
		findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_QQReward.this.dismiss();
			}
		});
		
		findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_QQReward.this.dismiss();
			}
		});
	}
}
