/*
 * Shows a full-screen sequence of three guide images chosen by type. Each tap advances one image,
 * and the tap after the last image closes the dialog.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lornenex.R;

public class Dialog_Guide_demo extends AlertDialog {

	private ImageView img_guide;
	/**
	 * Tap counter: 1 shows the second image, 2 shows the third, and 3 or more dismisses.
	 */
	private int i = 0;
	private String type = "";
	
	public Dialog_Guide_demo(Context context) {
		super(context);

	}

	public Dialog_Guide_demo(Context context, String type) {
		// Only this constructor applies the full-screen style and sets type; the one-argument form
		// leaves type empty, so no image or tap handler is set.
		super(context, R.style.Dialog_Fullscreen);
		this.type  = type;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_guide_demo);
		
		img_guide = (ImageView) findViewById(R.id.img_guide);
		// Type must be exactly "shouye" or "my"; any other value leaves the image view empty and
		// without a listener.
		if ("shouye".equals(type)) {
			img_guide.setImageResource(R.drawable.shouye_yindao_tu1);
			img_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					i++;
					if (i == 1) {
						img_guide.setImageResource(R.drawable.shouye_yindao_tu2);
					} else if (i == 2) {
						img_guide.setImageResource(R.drawable.shouye_yindao_tu3);
					} else {
						dismiss();
					}
				}
			});
		} else if ("my".equals(type)) {
			img_guide.setImageResource(R.drawable.my_yindao_tu1);
			img_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					i++;
					if (i == 1) {
						img_guide.setImageResource(R.drawable.my_yindao_tu2);
					} else if (i == 2) {
						img_guide.setImageResource(R.drawable.my_yindao_tu3);
					} else {
						dismiss();
					}
				}
			});
		}
	}

}
