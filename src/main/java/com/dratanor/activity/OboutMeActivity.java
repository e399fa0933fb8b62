/*
 * Shows an about screen with the title, the text of Constant.KF_QQ and the app version, and wires
 * five clickable views to one onClick handler. The back arrow closes the screen, three buttons
 * open a DialogOboutMe with a fixed string each, and the last button copies a fixed string to the
 * clipboard and confirms with a toast. The activity adds itself to MyApp's list on creation and
 * removes itself on destruction.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.CheckVersionUtil;
import com.example.dratanor.Constant;
import com.example.dratanor.DialogOboutMe;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.lornenex.R;

/**
 * 关于我们
 */
public class OboutMeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenWindow_Utils.openImmerseStatasBarMode(this);
		// Paired with removeActivity in onDestroy, so every instance added here is also taken out
		// of MyApp's list.
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_obout_me);
		// Must follow setContentView, because findViewById only finds views in the content view
		// already set.
		initview();
		
	}
	
	private void initview() {
		String mCurrentVersion= CheckVersionUtil.getCurrentVersion(this);
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		TextView tv_QQ=(TextView)findViewById(R.id.tv_QQ);
		tvTitle.setText("关于我们");
		
		tv_QQ.setText(Constant.KF_QQ);
		
		ImageView imagBack=(ImageView)findViewById(R.id.title_imag_back);
		imagBack.setOnClickListener(this);
		
		TextView tv_version=(TextView)findViewById(R.id.tv_version);
		// The version string is shown with a "V" prefix, so "1.2" appears as "V1.2".
		tv_version.setText("V"+mCurrentVersion);
		//添加QQ群
		findViewById(R.id.btn_sy).setOnClickListener(this);
		findViewById(R.id.btn_q1).setOnClickListener(this);
		findViewById(R.id.btn_q2).setOnClickListener(this);
		findViewById(R.id.btn_vip).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids that match no case go to default and do nothing.
		switch (v.getId()) {
		case R.id.title_imag_back:
			finish();
			break;
		case R.id.btn_sy:
			new DialogOboutMe(OboutMeActivity.this , "100000001").show();
			break;
		case R.id.btn_q1:
			new DialogOboutMe(OboutMeActivity.this , Constant.KF_QQ).show();
			break;
		case R.id.btn_q2:
			new DialogOboutMe(OboutMeActivity.this , "1000000002").show();
			break;
		case R.id.btn_vip://  会员群
			// Clipboard setText replaces whatever the clipboard held before, so the toast reports
			// a copy that has already happened.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
			cmb.setText("100000003");
			new ToastUtils().showToast(OboutMeActivity.this, "复制成功");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

}
