/*
 * Shows one scrolling help page made of five stacked sections, each holding rows that open and
 * close. The tabs at the top move the scroll position to a section, and tapping a row shows or
 * hides its detail text. onCreate must run first, because it binds every view field that onClick
 * and OpenData read later. A section's scroll offset is the sum of the measured heights of the
 * sections above it.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenex.R;

/**
 * The activity is its own click listener, so every clickable view registered in onCreate is sent
 * to the single switch in onClick.
 */
public class SchoolActivity extends Activity implements View.OnClickListener{

	/**
	 * This is the container that the section tabs scroll by calling scrollTo.
	 */
	private ScrollView mScrollView;
	
	
	 /**
	  * These are the five section containers, top to bottom; only ll1 to ll4 are measured, to find
	  * where each later section starts.
	  */
	 private LinearLayout ll1,ll2,ll3,ll4,ll5;
	 
	 /**新手指南**/
	 private TextView new_tv1,new_tv2,new_tv3;
	 /**
	  * In each row, the single-digit TextView and the double-digit TextView are shown and hidden
	  * together, and the ImageView shows the row's open or closed arrow.
	  */
	 private TextView new_tv11,new_tv22,new_tv33;
	 private ImageView new_img1,new_img2,new_img3;
	 
	 /** 做任务得金币*/
	 private TextView gold_tv1,gold_tv2,gold_tv3,gold_tv5;
	 /**
	  * The gold section has five rows, but row 4 keeps only an image field.
	  */
	 private TextView gold_tv11,gold_tv22,gold_tv33,gold_tv55;
	 private ImageView gold_img1,gold_img2,gold_img3,gold_img4,gold_img5;
	 
	 /** 好友邀请插件*/
	 private TextView friends_tv1,friends_tv2,friends_tv3;
	 private TextView friends_tv11,friends_tv22,friends_tv33;
	 private ImageView friends_img1,friends_img2,friends_img3;
	 
	 /** 提现照片*/
	 private TextView withdrawal_tv1,withdrawal_tv2,withdrawal_tv3,withdrawal_tv4;
	 private TextView withdrawal_tv11,withdrawal_tv22,withdrawal_tv33,withdrawal_tv44;
	 private ImageView withdrawal_img1,withdrawal_img2,withdrawal_img3,withdrawal_img4;
	/**账号安全**/
	 private TextView account_tv1,account_tv2,account_tv3;
	 private TextView account_tv11,account_tv22,account_tv33;
	 private ImageView account_img1,account_img2,account_img3;
	 
	/**
	 * Binds views once; each row's clickable container (the *_rl ids) is what receives the tap,
	 * not its text or image.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or each lookup returns
		// null.
		setContentView(R.layout.activity_school_new);
		 
		 findViewById(R.id.img_back).setOnClickListener(this);
		 findViewById(R.id.btn_new).setOnClickListener(this);
		 findViewById(R.id.btn_gold).setOnClickListener(this);
		 findViewById(R.id.btn_friends).setOnClickListener(this);
		 findViewById(R.id.btn_withdrawal).setOnClickListener(this);
		 findViewById(R.id.btn_account).setOnClickListener(this);
		 
		 findViewById(R.id.btn_know).setOnClickListener(this);
		 
		 
		 // The scroll view and section fields are stored because onClick reads their heights at
		 // tap time, after layout.
		 mScrollView = (ScrollView)findViewById(R.id.scrollView1);
		 
		 
		 ll1 = (LinearLayout)findViewById(R.id.ll1);
		 
		 
		/**新手指南**/
		findViewById(R.id.new_rl1).setOnClickListener(this);
		new_tv1 = (TextView)findViewById(R.id.new_tv1);
		new_tv11= (TextView)findViewById(R.id.new_tv11);
		new_img1 = (ImageView)findViewById(R.id.new_img1);
		
		findViewById(R.id.new_rl2).setOnClickListener(this);
		new_tv2 = (TextView)findViewById(R.id.new_tv2);
		new_tv22= (TextView)findViewById(R.id.new_tv22);
		new_img2 = (ImageView)findViewById(R.id.new_img2);
		 
		findViewById(R.id.new_rl3).setOnClickListener(this);
		new_tv3 = (TextView)findViewById(R.id.new_tv3);
		new_tv33= (TextView)findViewById(R.id.new_tv33);
		new_img3 = (ImageView)findViewById(R.id.new_img3);
		 
		/** 做任务得金币*/
		ll2 = (LinearLayout)findViewById(R.id.ll2);
		 
		findViewById(R.id.gold_rl1).setOnClickListener(this);
		gold_tv1 = (TextView)findViewById(R.id.gold_tv1);
		gold_tv11= (TextView)findViewById(R.id.gold_tv11);
		gold_img1 = (ImageView)findViewById(R.id.gold_img1);
		
		findViewById(R.id.gold_rl2).setOnClickListener(this);
		gold_tv2 = (TextView)findViewById(R.id.gold_tv2);
		gold_tv22= (TextView)findViewById(R.id.gold_tv22);
		gold_img2 = (ImageView)findViewById(R.id.gold_img2);
		
		findViewById(R.id.gold_rl3).setOnClickListener(this);
		gold_tv3 = (TextView)findViewById(R.id.gold_tv3);
		gold_tv33= (TextView)findViewById(R.id.gold_tv33);
		gold_img3 = (ImageView)findViewById(R.id.gold_img3);
		
		findViewById(R.id.gold_rl4).setOnClickListener(this);
		gold_img4 = (ImageView)findViewById(R.id.gold_img4);
		
		findViewById(R.id.gold_rl5).setOnClickListener(this);
		gold_tv5 = (TextView)findViewById(R.id.gold_tv5);
		gold_tv55= (TextView)findViewById(R.id.gold_tv55);
		gold_img5 = (ImageView)findViewById(R.id.gold_img5);
		
		/** 好友邀请插件*/
		ll3 = (LinearLayout)findViewById(R.id.ll3);
		
		findViewById(R.id.friends_rl1).setOnClickListener(this);
		friends_tv1 = (TextView)findViewById(R.id.friends_tv1);
		friends_tv11= (TextView)findViewById(R.id.friends_tv11);
		friends_img1 = (ImageView)findViewById(R.id.friends_img1);
		
		findViewById(R.id.friends_rl2).setOnClickListener(this);
		friends_tv2 = (TextView)findViewById(R.id.friends_tv2);
		friends_tv22= (TextView)findViewById(R.id.friends_tv22);
		friends_img2 = (ImageView)findViewById(R.id.friends_img2);
		
		findViewById(R.id.friends_rl3).setOnClickListener(this);
		friends_tv3 = (TextView)findViewById(R.id.friends_tv3);
		friends_tv33= (TextView)findViewById(R.id.friends_tv33);
		friends_img3 = (ImageView)findViewById(R.id.friends_img3);
		
		/** 提现照片*/
		ll4 = (LinearLayout)findViewById(R.id.ll4);
		
		findViewById(R.id.withdrawal_rl1).setOnClickListener(this);
		withdrawal_tv1 = (TextView)findViewById(R.id.withdrawal_tv1);
		withdrawal_tv11= (TextView)findViewById(R.id.withdrawal_tv11);
		withdrawal_img1 = (ImageView)findViewById(R.id.withdrawal_img1);
		
		findViewById(R.id.withdrawal_rl2).setOnClickListener(this);
		withdrawal_tv2 = (TextView)findViewById(R.id.withdrawal_tv2);
		withdrawal_tv22= (TextView)findViewById(R.id.withdrawal_tv22);
		withdrawal_img2 = (ImageView)findViewById(R.id.withdrawal_img2);
		
		findViewById(R.id.withdrawal_rl3).setOnClickListener(this);
		withdrawal_tv3 = (TextView)findViewById(R.id.withdrawal_tv3);
		withdrawal_tv33= (TextView)findViewById(R.id.withdrawal_tv33);
		withdrawal_img3 = (ImageView)findViewById(R.id.withdrawal_img3);
		
		findViewById(R.id.withdrawal_rl4).setOnClickListener(this);
		withdrawal_tv4 = (TextView)findViewById(R.id.withdrawal_tv4);
		withdrawal_tv44= (TextView)findViewById(R.id.withdrawal_tv44);
		withdrawal_img4 = (ImageView)findViewById(R.id.withdrawal_img4);
		
		/**账号安全**/
		ll5 = (LinearLayout)findViewById(R.id.ll5);
		
		findViewById(R.id.account_rl1).setOnClickListener(this);
		account_tv1 = (TextView)findViewById(R.id.account_tv1);
		account_tv11= (TextView)findViewById(R.id.account_tv11);
		account_img1 = (ImageView)findViewById(R.id.account_img1);
		
		findViewById(R.id.account_rl2).setOnClickListener(this);
		account_tv2 = (TextView)findViewById(R.id.account_tv2);
		account_tv22= (TextView)findViewById(R.id.account_tv22);
		account_img2 = (ImageView)findViewById(R.id.account_img2);
		
		findViewById(R.id.account_rl3).setOnClickListener(this);
		account_tv3 = (TextView)findViewById(R.id.account_tv3);
		account_tv33= (TextView)findViewById(R.id.account_tv33);
		account_img3 = (ImageView)findViewById(R.id.account_img3);
		
		
		
		
	}
	
	
	/**
	 * Dispatches on the clicked view's id. Tab ids scroll to a section; row ids pass that row's
	 * three views to OpenData.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back://返回键
			finish();
			break;
			
		case R.id.btn_new:
			// The first section starts at the top of the scroll content, so its offset is 0.
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.btn_gold:
			// Heights are read when the tab is tapped, so any row opened above the target is
			// included in the offset. Before the first layout pass, every height is 0.
			mScrollView.scrollTo(0, ll1.getHeight());
			break;
		case R.id.btn_friends:
			// For example, if ll1 is 600px and ll2 is 900px high, the third section starts at
			// 600+900 = 1500. This holds only while the sections sit directly one after another.
			mScrollView.scrollTo(0, ll1.getHeight()+ll2.getHeight());
			break;
		case R.id.btn_withdrawal:
			mScrollView.scrollTo(0, ll1.getHeight()+ll2.getHeight()+ll3.getHeight());
			break;
		case R.id.btn_account:
			// The last tab sums the four sections above it. scrollTo past the end of the content
			// is clamped by ScrollView.
			mScrollView.scrollTo(0, ll1.getHeight()+ll2.getHeight()+ll3.getHeight()+ll4.getHeight());
			break;
			
		
		// Each row case passes three views that belong to the same row, and OpenData toggles them
		// as one unit.
		case R.id.new_rl1:
			OpenData(new_tv1, new_tv11, new_img1);
			break;
		case R.id.new_rl2:
			OpenData(new_tv2, new_tv22, new_img2);
			break;
		case R.id.new_rl3:
			OpenData(new_tv3, new_tv33, new_img3);
			break;
		
		
		case R.id.gold_rl1:
			OpenData(gold_tv1, gold_tv11, gold_img1);
			break;
		case R.id.gold_rl2:
			OpenData(gold_tv2, gold_tv22, gold_img2);
			break;
		case R.id.gold_rl3:
			OpenData(gold_tv3, gold_tv33, gold_img3);
			break;
		case R.id.gold_rl5:
			OpenData(gold_tv5, gold_tv55, gold_img5);
			break;
			
		case R.id.friends_rl1:
			OpenData(friends_tv1, friends_tv11, friends_img1);
			break;
		case R.id.friends_rl2:
			OpenData(friends_tv2, friends_tv22, friends_img2);
			break;
		case R.id.friends_rl3:
			OpenData(friends_tv3, friends_tv33, friends_img3);
			break;
			
			
		case R.id.withdrawal_rl1:
			OpenData(withdrawal_tv1, withdrawal_tv11, withdrawal_img1);
			break;
		case R.id.withdrawal_rl2:
			OpenData(withdrawal_tv2, withdrawal_tv22, withdrawal_img2);
			break;
		case R.id.withdrawal_rl3:
			OpenData(withdrawal_tv3, withdrawal_tv33, withdrawal_img3);
			break;
		case R.id.withdrawal_rl4:
			OpenData(withdrawal_tv4, withdrawal_tv44, withdrawal_img4);
			break;
			
		case R.id.account_rl1:
			OpenData(account_tv1, account_tv11, account_img1);
			break;
		case R.id.account_rl2:
			OpenData(account_tv2, account_tv22, account_img2);
			break;
		case R.id.account_rl3:
			OpenData(account_tv3, account_tv33, account_img3);
			break;
		
		default:
			break;
		}
	}

	
	/**
	 * Toggles one row. Only tv1's current visibility decides the direction, and tv11 and the icon
	 * follow it. So if tv1 is visible, all three switch to the closed state, with both texts GONE
	 * and task_back shown. Otherwise both texts become VISIBLE and task_go is shown. GONE rather
	 * than INVISIBLE removes the text from layout, so the section's height, and any later scroll
	 * offset, shrinks.
	 */
	private void OpenData(TextView tv1,TextView tv11,ImageView img){
		if (tv1.getVisibility()==View.VISIBLE) {
			tv1.setVisibility(View.GONE);
			tv11.setVisibility(View.GONE);
			img.setImageDrawable(getResources().getDrawable(R.drawable.task_back));
		}else {
			tv1.setVisibility(View.VISIBLE);
			tv11.setVisibility(View.VISIBLE);
			img.setImageDrawable(getResources().getDrawable(R.drawable.task_go));
		}
		
		
	}
}
