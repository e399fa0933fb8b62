/*
 * Asks the user for a permission through the exit-dialog layout, retitled and carrying the
 * caller's explanation. The first button only dismisses; the second opens the app's settings
 * screen through PermissionHelper and then dismisses.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornenex.R;

public class Dialog_permission extends AlertDialog{

	private Context mContext;
	private String mDes;
	
	public Dialog_permission(Context context,String des) {
		super(context);
		mContext = context;
		mDes = des;
		
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		// Outside touches are ignored, so the dialog waits for one of its two buttons.
		setCanceledOnTouchOutside(false);
		
		((TextView)findViewById(R.id.title)).setText("获取权限");
		
		
		TextView tv1 = (TextView)findViewById(R.id.textView1);
		tv1.setText(mDes);
		
		Button button1 = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		
		button1.setText("取消");
		button2.setText("获取");
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}); 
		 
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The settings screen is opened with the dialog's context before the dialog
				// closes.
				new PermissionHelper(mContext).startAppSettings();
				dismiss();//关闭对话框
			}
		});
	}
	
}
