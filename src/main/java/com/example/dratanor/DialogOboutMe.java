/*
 * Shows a contact dialog built around a number string. It displays the number, and on button2 it
 * copies the number to the clipboard and tries to open a chat with it in an external app. button1
 * only closes the dialog.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornenex.R;

public class DialogOboutMe extends AlertDialog {
	private String qq;
	private Context context;

	public DialogOboutMe(Context context,String qq) {
		super(context);
		this.context=context;
		this.qq=qq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_oboutme);
		this.setCanceledOnTouchOutside(false);
		
		final TextView tv2=(TextView) findViewById(R.id.textView2);
		tv2.setText(qq+"）取得联系？");
		Button button1=(Button)findViewById(R.id.button1);
		Button button2=(Button) findViewById(R.id.button2);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(qq);
				new ToastUtils().showToast(context, "QQ号已复制成功");
				// The copy and the toast run before the installed-app check, so the number reaches
				// the clipboard even when the app is missing.
				boolean b = Sharing_tools.isShareAvaiable(context,
						"com.tencent.mobileqq", "请安装QQ", Constant.QQ);

				if (b) {
					// The number becomes the uin query parameter of the app's chat URI, which is
					// opened through ACTION_VIEW.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				      // The dialog closes only on the launch path. When the app is missing, it
				      // stays open.
				      dismiss();
				}
			}
		});
	}
}
