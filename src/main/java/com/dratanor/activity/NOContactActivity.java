/*
 * Shows a static layout with a title-bar back arrow. onCreate applies the immersive status-bar
 * mode, registers the activity with MyApp and inflates the layout, then initBar makes the arrow
 * finish the activity.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.lornenex.R;

public class NOContactActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置窗口view属性
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		MyApp.getInstance().addActivity(NOContactActivity.this);
		setContentView(R.layout.activity_nocontact);
		initBar();
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initBar() {
		ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NOContactActivity.this.finish();
			}
		});
	}
}
