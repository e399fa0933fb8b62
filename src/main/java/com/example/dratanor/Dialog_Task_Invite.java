package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.my.getdata.GetData;
import com.lornenex.R;

/**
 * 每日收徒任务：分享到微信好友、朋友圈（海报，计入每日收徒）或 QQ 好友（GetData 的分享方式 1/4/3）
 */
public class Dialog_Task_Invite extends AlertDialog {
	private Context mContext;

	public Dialog_Task_Invite(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_invite);
		// The close image, an outside tap and Back all close it without sharing.
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.layouts_list_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so sharing starts with this dialog gone.
				dismiss();
				// Each option builds a GetData with the caller's context, then calls the static
				// Get_Share_Way; the instance is not kept.
				new GetData(mContext);
				GetData.Get_Share_Way("1");
			}
		});
		findViewById(R.id.layouts_list_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new GetData(mContext);
				GetData.Get_Share_Way("4");
			}
		});
		findViewById(R.id.layouts_list_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new GetData(mContext);
				GetData.Get_Share_Way("3");
			}
		});
	}
}
