/*
 * Shows the dialog_phone_approve layout and reports acceptance through the PhoneApprove callback.
 * button_approve1 only closes the dialog. button_approve2 calls bangPhone with the clicked view
 * and then closes.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

/**
 * @explain 绑定手机认证对话框
 */
public class DialogPhoneApprove extends AlertDialog{
	
	private PhoneApprove bangphone;

	public DialogPhoneApprove(Context context, PhoneApprove phone) {
		super(context);
		this.bangphone=phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_phone_approve);   
	    this.setCanceledOnTouchOutside(false); 
	    findViewById(R.id.button_approve1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});
	    findViewById(R.id.button_approve2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback runs before dismiss, which is the reverse of the order
				// DialogContact uses.
				bangphone.bangPhone(arg0);
				dismiss();
				
			}
		});
	}
	public interface PhoneApprove{
		
		public void bangPhone(View View);
	}

}
