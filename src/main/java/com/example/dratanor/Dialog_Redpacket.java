package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.R;

/**
 * 红包：标题和金额（元）；“开红包”关闭后回调调用者（领取），关闭图标只关闭
 */
public class Dialog_Redpacket extends AlertDialog {
	private String mTitle;
	private String mAmount;
	private Dialog_Redpacket.OnClickListener mListener;

	public Dialog_Redpacket(Context context, String title, String amount, Dialog_Redpacket.OnClickListener listener) {
		super(context);
		this.mTitle = title;
		this.mAmount = amount;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_redpacket);
		// Back still closes it without doOpen. The amount gets 元 appended: "0.5" shows "0.5元", and
		// null shows "null元".
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_title)).setText(mTitle);
		((TextView) findViewById(R.id.tv_amount)).setText(mAmount + "元");
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doOpen runs after dismiss; mListener must be non-null.
				dismiss();
				mListener.doOpen();
			}
		});
	}

	public interface OnClickListener {
		void doOpen();
	}
}
