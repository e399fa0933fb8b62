package com.example.dratanor;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 版本更新提示（可暂不升级）：与 VersionUpdataDialog 相同，回调接口为调用者的 *2 形式
 */
public class VersionUpdataDialog2 extends VersionUpdataDialog {

	public VersionUpdataDialog2(Context context, String type, int channel, ArrayList<String> descr,
			final setonlaterListener2 later, final setupdataListener2 updata, String laterText) {
		super(context, false, channel, descr, new setonlaterListener() {
			@Override
			public void setonlater(View v) {
				later.setonlater2(v);
			}
		}, new setupdataListener() {
			@Override
			public void setupdata(View v) {
				updata.setupdata2(v);
			}
		}, laterText);
	}

	public interface setonlaterListener2 {
		void setonlater2(View v);
	}

	public interface setupdataListener2 {
		void setupdata2(View v);
	}
}
