/*
 * Shows a full-screen withdrawal error dialog with caller-given tip text and an image chosen by
 * type. Its tv2 button dismisses the dialog, then calls the caller's doOpen.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenex.R;

public class Dialog_Withdrawal_Error extends AlertDialog{
	/**
	 * 0 selects tx_error0 and 1 selects tx_error1. Any other value, such as 5 or -1, shows
	 * tx_error2.
	 */
	private int type;//决定显示的图片
	/**
	 * This is the nested interface declared below, which hides DialogInterface.OnClickListener
	 * inherited through AlertDialog.
	 */
	private OnClickListener mListener;
	private String tips;

	public Dialog_Withdrawal_Error(Context context,int type, String tips, OnClickListener listener) {
		super(context);
		this.type =type;
		this.tips = tips;
		// Must not be null, because the tv2 click calls doOpen on it without a check.
		mListener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tx_error);
		
		 TextView tv1 = (TextView)findViewById(R.id.tv1);
		 tv1.setText(tips);
		 
		 ImageView img = (ImageView)findViewById(R.id.img);
		 if (type == 0) {
			img.setImageResource(R.drawable.tx_error0); 
		}else if (type == 1) {
			img.setImageResource(R.drawable.tx_error1); 
		}else {
			img.setImageResource(R.drawable.tx_error2); 
		}
		 
		 findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_Withdrawal_Error.this.dismiss();
				// Runs after dismiss, so whatever doOpen shows appears once this dialog is already
				// closing.
				mListener.doOpen();
			}
		});
	}


	//对话框监听
	public interface OnClickListener{
		public void doOpen();
	}		
}
