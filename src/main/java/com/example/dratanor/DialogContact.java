/*
 * Shows a confirmation dialog whose title comes from the constructor and reports a confirm tap to
 * a callback supplied by the caller. button1 only closes the dialog. button2 closes it and then
 * passes the clicked view to setonbackLence.baceLence.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.R;

public class DialogContact extends AlertDialog{
	private setonbackLence bacelence;
	private String title;

	public DialogContact(Context context,String title,setonbackLence lence) {
		super(context);
		this.title=title;
		this.bacelence=lence;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_contact_item);
		TextView tv_title=(TextView)findViewById(R.id.textView1);
		tv_title.setText(title);
		// Outside taps are ignored, so the user must close the dialog with one of the two buttons
		// or the back key.
		this.setCanceledOnTouchOutside(false);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				bacelence.baceLence(arg0);
			}
		});
		
	}
	public interface setonbackLence{
		public void baceLence(View View);
	}

}
