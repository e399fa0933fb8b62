/*
 * Shows the dialog_wrongpwd layout with two buttons. button1wrong only closes it. button2wrong
 * calls the wrong callback with the clicked view and then closes.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenex.R;

public class DialogWrongPwd extends AlertDialog{
	
	private wrong wr;

	public DialogWrongPwd(Context context,wrong wro) {
		super(context);
		this.wr=wro;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancel-on-outside-touch is not changed here, unlike the other confirmation dialogs in
		// this package.
		setContentView(R.layout.dialog_wrongpwd);
		findViewById(R.id.button1wrong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});
		findViewById(R.id.button2wrong).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wr.wrongs(v);
				dismiss();
			}
		});
		
	}
	
	public interface wrong{
		
		public void wrongs(View View);
	}

}
