package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 新人微信红包：“立即领取”关闭后回调调用者（去绑定微信钱包），关闭图标只关闭
 */
public class Dialog_WX_Redpacket extends AlertDialog {
	private Dialog_WX_Redpacket.OnClickListener mListener;

	public Dialog_WX_Redpacket(Context context, Dialog_WX_Redpacket.OnClickListener listener) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wx_redpack);
		// Back still closes it without doOpen.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mListener must be non-null; it runs after dismiss.
				dismiss();
				mListener.doOpen();
			}
		});
	}

	public interface OnClickListener {
		void doOpen();
	}
}
