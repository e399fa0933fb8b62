package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornenex.R;

/**
 * 暂不能提现：显示原因，按钮（绑定手机/绑定微信）关闭后回调调用者
 */
public class Dialog_Withdrawal_Insufficient extends AlertDialog{
	private String mButtonTitle;
	private String tips;
	private OnClickListener mListener;

	public Dialog_Withdrawal_Insufficient(Context context, String buttonTitle, String tips, OnClickListener listener) {
		super(context);
		this.mButtonTitle = buttonTitle;
		this.tips = tips;
		mListener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags come before super.onCreate, because features
		// cannot be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_insufficient);
		
		 TextView tv1 = (TextView)findViewById(R.id.tv1);
		 tv1.setText(tips);
		 
		 TextView tv2 = (TextView)findViewById(R.id.tv2);
		 tv2.setText(mButtonTitle);
		 // tv2 is the only button. Back or an outside tap closes the dialog without doOpen.
		 tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_Withdrawal_Insufficient.this.dismiss();
				// mListener must be non-null.
				mListener.doOpen();
			}
		});
	}


	//对话框监听
	public interface OnClickListener{
		public void doOpen();
	}		
}
