/*
 * Centered dialog that shows a list of activity items in a banner and routes a tap by the item's
 * url field, and that tapping outside does not close. Codes "1" to "5" switch MainActivity's tab,
 * and any other non-empty value opens the web activity with that url and title. An empty or null
 * value only closes the dialog. The banner's own cancel callback also closes it.
 */
package com.example.opensourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lornenex.R;
import com.dratanor.activity.MainActivity;
import com.dratanor.model.ActivityBean;
import com.dratanor.webactivity.AgreementWebviewtActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePageDialog extends Dialog {
	BannerView mBanner;
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which the banner shows and the click handler indexes, so
	 * both use the same list.
	 */
	List<ActivityBean> dataList = new ArrayList<ActivityBean>();

	public HomePageDialog(Context context, List<ActivityBean> list) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
		this.dataList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_dialog_item);
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(false);
		mBanner = (BannerView) findViewById(R.id.banner);
		mBanner.setList(dataList);
		mBanner.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {

			@Override
			public void onClick(int index) {
				// Dismissed first, so every tap closes the dialog even when the url leads nowhere.
				dismiss();
				if ("".equals(dataList.get(index).getUrl()) || ""
						.equals(dataList.get(index).getUrl())
						|| dataList.get(index).getUrl() == null) {

				} else if ("1".equals(dataList.get(index).getUrl())) {
					MainActivity.settabIndicator(0);
				} else if ("2".equals(dataList.get(index).getUrl())) {
					MainActivity.settabIndicator(1);
				} else if ("3".equals(dataList.get(index).getUrl())) {
					MainActivity.settabIndicator(3);
				} else if ("4".equals(dataList.get(index).getUrl())) {
					MainActivity.settabIndicator(4);
				} else if ("5".equals(dataList.get(index).getUrl())) {
					// The mapping is not sequential: "3" and "4" go to tabs 3 and 4, while "5"
					// goes to tab 2.
					MainActivity.settabIndicator(2);
				} else {
					// 弹出广告图跳转的界面
					Intent intent = new Intent(mContext,
							AgreementWebviewtActivity.class);
					intent.putExtra("type", "url_Open");
					intent.putExtra("title", dataList.get(index).getTitle());
					intent.putExtra("url", dataList.get(index).getUrl());
					mContext.startActivity(intent);
				}
			}
		});
		// banner关闭接口
		mBanner.setListener(new BannerView.OnClickListener() {

			@Override
			public void doCancle() {
				dismiss();
			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽高
		// Set after the window exists in onCreate; on a screen 1080 pixels wide the dialog becomes
		// 972 pixels wide.
		lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕的90%
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
	}
}
