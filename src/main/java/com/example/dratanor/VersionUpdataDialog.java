/*
 * Shows the new version number, the package size and the release notes. Its two buttons call the
 * caller's callbacks and do not close the dialog. Version and size can arrive before or after the
 * dialog is created: setversion stores them and repaints only once the views exist, and onCreate
 * paints whatever was stored.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenex.R;

import java.util.ArrayList;

/**
 * 版本更新提示（必须更新）：新版本号、大小、更新说明，左键文字由调用者给出；两个按钮只回调，由调用者关闭对话框
 */
public class VersionUpdataDialog extends AlertDialog {
	private Context mContext;
	private ArrayList<String> mDescr;
	private setonlaterListener mLater;
	private setupdataListener mUpdata;
	private String mLaterText;
	private String mVersion = "";
	private String mSize = "";
	private TextView tv_up_version, tv_packagesize;

	public VersionUpdataDialog(Context context, Boolean flag, int channel, ArrayList<String> descr,
			setonlaterListener later, setupdataListener updata, String laterText) {
		super(context);
		this.mContext = context;
		this.mDescr = descr;
		this.mLater = later;
		this.mUpdata = updata;
		this.mLaterText = laterText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versionupdata_dialog);
		tv_up_version = (TextView) findViewById(R.id.tv_up_version);
		tv_packagesize = (TextView) findViewById(R.id.tv_packagesize);
		// Must come after the findViewById calls, because showVersion writes to both views.
		showVersion();
		((ListView) findViewById(R.id.listView1)).setAdapter(new VersionUpdataAdapter(mContext, mDescr));
		Button btn_later = (Button) findViewById(R.id.btn_later);
		// mLaterText is used as given. Clicks call both callbacks without null checks, so both
		// must be non-null.
		btn_later.setText(mLaterText);
		btn_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLater.setonlater(v);
			}
		});
		findViewById(R.id.btn_updata).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpdata.setupdata(v);
			}
		});
	}

	/** 新版本号和安装包大小（大小为空或"0"时不显示） */
	public void setversion(String version, String size) {
		this.mVersion = version;
		this.mSize = size;
		// Before onCreate the views are null, so the values are only stored here and get shown
		// when onCreate runs.
		if (tv_up_version != null) {
			showVersion();
		}
	}

	private void showVersion() {
		tv_up_version.setText("最新版本：" + mVersion);
		// Example: a size of "0" or "" hides the size line, while "12M" shows 大小：12M.
		if (mSize == null || "".equals(mSize) || "0".equals(mSize)) {
			tv_packagesize.setVisibility(View.GONE);
		} else {
			tv_packagesize.setVisibility(View.VISIBLE);
			tv_packagesize.setText("大小：" + mSize);
		}
	}

	public interface setonlaterListener {
		void setonlater(View v);
	}

	public interface setupdataListener {
		void setupdata(View v);
	}
}
