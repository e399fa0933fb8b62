package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratanor.activity.MergeActivity;
import com.lornenex.R;

/**
 * 微信号已有账户时提示合并：去合并打开 MergeActivity（带 unionid），取消只关闭
 */
public class DialogMerge extends AlertDialog {
	private Context mContext;
	private String mUnionid;

	public DialogMerge(Context context, String unionid) {
		super(context);
		this.mContext = context;
		this.mUnionid = unionid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_merge);
		// Back still closes it without opening MergeActivity.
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
				dismiss();
				// Starts from the context passed in; a non-Activity context needs
				// FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(mContext, MergeActivity.class);
				// MergeActivity gets the id under "unionid"; a null unionid is passed as it is.
				intent.putExtra("unionid", mUnionid);
				mContext.startActivity(intent);
			}
		});
	}
}
