/*
 * Shows the activity_message__son layout as a plain screen, with no further setup or behaviour.
 */
package com.dratanor.webactivity;

import android.app.Activity;
import android.os.Bundle;

import com.lornenex.R;

public class Message_SonActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message__son);
		
	}
	

}
