/*
 * Shows a title with two text actions whose labels are passed in. The cancel action only closes
 * the dialog, and the confirm action opens one of two activities and then closes it.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornenex.R;
import com.dratanor.activity.New_BangWeChatActivity;
import com.dratanor.activity.New_ChangePasswordActivity;

public class Dialog_Password_Mistake extends AlertDialog {
	private Context mContext;
	private String title = "",no = "",ok = "",phone = "";
	/**
	 * Takes the title, the cancel label, the confirm label and a phone number that is passed on to
	 * the password screen.
	 */
	public Dialog_Password_Mistake(Context context,String title_1,String no_1,String ok_1,String phone) {
		super(context);
		this.mContext = context;
		this.title = title_1;
		this.no = no_1;
		this.ok = ok_1;
		this.phone = phone;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pwd_mistake);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_no = (TextView) findViewById(R.id.tv_no);
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_title.setText(title);
		tv_no.setText(no);
		tv_ok.setText(ok);
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The route depends on the confirm label itself: only this exact label opens
				// New_ChangePasswordActivity with the phone under "mPhone", and any other label
				// opens New_BangWeChatActivity.
				if("找回密码".equals(ok)){
					Intent intent = new Intent(mContext,New_ChangePasswordActivity.class);
					intent.putExtra("mPhone", phone);
					mContext.startActivity(intent);
				}else{
					mContext.startActivity(new Intent(mContext,New_BangWeChatActivity.class));
				}
				// Closes after starting the activity, in both branches.
				dismiss();
			}
		});
	}

}
