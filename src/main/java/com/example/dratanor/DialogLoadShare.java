/*
 * Shows a prompt about what is needed before sharing, with a message picked from the type string
 * passed in. A tap on button2 is forwarded to the Share callback.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.R;

public class DialogLoadShare extends AlertDialog{
	private Context mContext;
	private Share mComeback;
	private String mtepy;

	public DialogLoadShare(String tepy,Context context,Share comeback) {
		super(context);
		this.mContext=context;
		this.mComeback=comeback;
		this.mtepy=tepy;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_load);
		TextView tv=(TextView)findViewById(R.id.textView1);
		// An empty type shows the download prompt. Any other value, null included, shows the
		// re-download prompt.
		if ("".equals(mtepy)) {
			tv.setText("财主请下载[小财神]后进行分享");
		}else{
			tv.setText("财主[小财神]被屏蔽了，请从新下载后进行分享");
		}
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog does not dismiss itself here, so it stays up unless the receiver
				// closes it.
				mComeback.Sharebacklistener(arg0);
				
			}
		});
	}
	public interface Share{
		public void Sharebacklistener(View View);
	}

}
