/*
 * Shows a non-cancellable promotional image. A tap on its area opens AgreementWebviewtActivity on
 * the stored link with the title, while imageView1 only closes the dialog. The picture is loaded
 * through the shared ImageLoader singleton using MyApp.options.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenex.R;
import com.dratanor.webactivity.AgreementWebviewtActivity;

/**
 * 广告页
 * 
**/

public class Dialog_Daily extends AlertDialog {
	private Context mContext;
	private String mTitle;// 标题
	private String mPicture;// 图片
	private String mShare_url;// 链接地址
    protected ImageLoader  imageLoader=ImageLoader.getInstance();
 
	public Dialog_Daily(Context context, String title,String share_url,String picture) {
		super(context);
		this.mContext = context;
		this.mTitle = title;
		this.mShare_url=share_url;
		this.mPicture = picture;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_daily);
		// Back and outside taps are disabled, which leaves the two click handlers below as the
		// ways to close the dialog.
		this.setCancelable(false);

		findViewById(R.id.imageView1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View View) {
						dismiss();
					}
				});
		
		//图片
		ImageView img=(ImageView)findViewById(R.id.imageView2);
		// A null picture leaves the image view as the layout defines it.
		if (mPicture!=null) {
			imageLoader.displayImage(mPicture, img, MyApp.options);
		}
	
        //点击进入详情
		findViewById(R.id.relativeLayout1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AgreementWebviewtActivity.class);
				intent.putExtra("Banner", "Banner");
				intent.putExtra("slide_link", mShare_url);
				intent.putExtra("slide_name", mTitle);
				// The sharing extras are blank and slide_share is "0". They are sent alongside the
				// Banner marker.
				intent.putExtra("slide_share_pi", "");
				intent.putExtra("slide_share_title", "");
				intent.putExtra("slide_share", "0");
				// No NEW_TASK flag is set, so mContext has to be an Activity for this start to
				// work.
				mContext.startActivity(intent);
				dismiss();
			}
		});

	}

}
