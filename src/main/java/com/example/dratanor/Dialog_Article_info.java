/*
 * Shows a notice dialog with a title and body text, and on "view details" opens WebViewActivity
 * with every stored article field as an extra. The long constructor fills all eleven string
 * fields. The short one leaves them as empty strings, so its dialog shows blank text and its
 * detail button only closes it. Each button logs which one was pressed under the APP_Push
 * analytics event.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.webactivity.WebViewActivity;

public class Dialog_Article_info extends AlertDialog{
	private Context mContext;
	/**
	 * The one-argument constructor relies on these empty-string defaults, so setText and isEmpty
	 * get "" rather than null from it.
	 */
	String mTitle="",mContent 		="",			mHtmlUrl	 ="",
			mT_img="",			mShareNum         ="",			mShareHtmlUrl ="",
			mImagUrl	="",			mPriceUnit        ="",			mArticleID     ="",
			ID="",			mType="";

	public Dialog_Article_info(Context context,String title,String content,String htmlUrl ,String t_img, 
			String shareNum,String shareHtmlUrl ,String imagUrl		,String priceUnit	  ,String articleID 
			,String ID	,String type) {
		super(context);
		this.mContext=context;
		this.mTitle=	title;			
		this.mContent 	=content	;
		this.mHtmlUrl		 =	htmlUrl	;
		this.mT_img				=t_img;
		this.mShareNum         =	shareNum	 ;
		this.mShareHtmlUrl =shareHtmlUrl;
		this.mImagUrl	=imagUrl	
;
		this.mPriceUnit     =	priceUnit	;   
		this.mArticleID     =	articleID  ;  
		this.ID=ID;			
		this.mType=type;
	}

	public Dialog_Article_info(Context context) {
		super(context);
		this.mContext=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_article);
		// Neither the back key nor an outside tap can close the dialog, so one of the two buttons
		// must be pressed.
		this.setCancelable(false);
		
		
		TextView tv_title=(TextView)findViewById(R.id.textView1);
		TextView tv_conten=(TextView)findViewById(R.id.textView2);
		tv_title.setText(mTitle);
		tv_conten.setText(mContent);
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "APP_Push", "忽略");
				dismiss();
			}
		});
		
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "APP_Push", "查看详情");
				
				  // With no page URL nothing is launched, but the dialog still closes below.
				  if (!TextUtils.isEmpty(mHtmlUrl)) {

						Intent myintent = new Intent(mContext,
								WebViewActivity.class);
						// NEW_TASK lets the activity start from a non-Activity context. CLEAR_TOP
						// closes any activities above an existing WebViewActivity in the task.
						myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myintent.putExtra("title", mTitle);
						myintent.putExtra("content", mContent);
						myintent.putExtra("htmlUrl", mHtmlUrl);
						myintent.putExtra("t_img", mT_img);
						myintent.putExtra("shareNum", mShareNum);
						myintent.putExtra("shareHtmlUrl", mShareHtmlUrl);
						myintent.putExtra("imagUrl", mImagUrl);
						myintent.putExtra("priceUnit", mPriceUnit);
						myintent.putExtra("articleID", mArticleID);
						myintent.putExtra("ID", ID);
						myintent.putExtra("type", mType);
						mContext.startActivity(myintent);
					}
				
				dismiss();
			}
		});
	}

}
