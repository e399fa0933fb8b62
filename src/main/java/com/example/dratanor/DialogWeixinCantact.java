package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * 提示绑定微信钱包：取消只关闭；去绑定关闭后回调调用者
 */
public class DialogWeixinCantact extends AlertDialog {
	private SetOnclickdialog mOnclick;

	public DialogWeixinCantact(Context context, SetOnclickdialog onclick) {
		super(context);
		this.mOnclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoglayout_weixincontact);
		// Back still closes it without SetOnLick.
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
				// mOnclick must be non-null; it runs after the dialog closes.
				dismiss();
				mOnclick.SetOnLick(v);
			}
		});
	}

	public interface SetOnclickdialog {
		public void SetOnLick(View v);
	}
}
