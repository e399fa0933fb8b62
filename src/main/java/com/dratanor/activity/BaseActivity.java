/*
 * Shows one-time guide overlays on top of the activity's content and records their display and
 * dismissal in the Constant.GUIDE shared preferences. A guide is a full-screen RelativeLayout
 * added to the FrameLayout that holds R.id.my_content_view. The latest one is kept in frameLayout
 * and rl, so each new guide replaces the reference to the previous one. Subclasses choose a guide
 * through setGuideResId before onStart, or through addGuideAccount. Touches on the guide image
 * pass through the GestureDetector to onDown, which removes the overlay and updates the stored
 * flags and counters according to the current tab value.
 */
package com.dratanor.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.dratanor.model.ArticleInfo;
import com.example.dratanor.Constant;
import com.lornenex.R;
import com.dratanor.evenbus.EventbusCose;
import com.dratanor.evenbus.EventbusGuide;
import com.dratanor.webactivity.WebViewActivity;

import java.util.ArrayList;

public class BaseActivity extends TabActivity implements OnTouchListener,
		OnGestureListener {
	private ImageView guideImage;
	private GestureDetector mGestureDetector;
	private FrameLayout frameLayout;
	private RelativeLayout rl;
	/**
	 * Both ids must be non-zero for onStart to show a guide; zero means setGuideResId was never
	 * called with them.
	 */
	private int guideResourceIdone = 0;
	private int guanimageid = 0;
	/**
	 * Selects the preference keys onStart writes and the branch onDown takes when the guide is
	 * tapped; onDown handles 1 to 5, and addGuideAccount and setGuideResId overwrite it.
	 */
	private int tab;
	/**
	 * Filled by onEventMainThread; onDown opens only its first element, and only when tab is 1 and
	 * the list is not empty.
	 */
	ArrayList<ArticleInfo> articleInfos = new ArrayList<>();

	@Override
	protected void onStart() {
		SharedPreferences sp = this
				.getSharedPreferences(Constant.GUIDE, 0);
		boolean firstfuli = sp
				.getBoolean(Constant.ZHAOTUFANHUI, false);
		super.onStart();
		// The flags default to true, so each guide appears on the first start and is then switched
		// off for later starts.
		boolean ischeck_one = sp
				.getBoolean(Constant.MAKEMONEYONE, true);
		boolean ischeck_two = sp
				.getBoolean(Constant.MAKEMONEYTWO, true);
		Editor editor = sp.edit();
		Log.e("onStart", "onStart" + ischeck_two);
		// A tab other than 1 or 2 shows nothing here, but the editor is still committed.
		if (tab == 1) {
			if (guideResourceIdone != 0 && guanimageid != 0 && ischeck_one) {
				addGuideImage(guideResourceIdone, guanimageid);
				editor.putBoolean(Constant.MAKEMONEYONE, false);
			}
		} else if (tab == 2) {
			Log.e("2", "onStart" + ischeck_two);
			if (guideResourceIdone != 0 && guanimageid != 0 && ischeck_two) {
				addGuideImage(guideResourceIdone, guanimageid);
				editor.putBoolean(Constant.MAKEMONEYTWO, false);
			}
		}
		editor.commit();
	}

	public void addGuideImage(int makemoney, int guanimageResId) {

		// The guide is attached only when the content view's parent is a FrameLayout; otherwise
		// the method does nothing.
		View view = getWindow().getDecorView().findViewById(
				R.id.my_content_view);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				frameLayout = (FrameLayout) viewParent;
				// 这里,你要给FrameLayout布局
				if (makemoney != 0 && guanimageResId != 0) {
					RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);

					rl = new RelativeLayout(this);
					rl.setLayoutParams(relative);

					guideImage = new ImageView(this);
					// A new detector is made for every overlay, with this activity as listener, so
					// touches on the image reach onDown.
					mGestureDetector = new GestureDetector(this);
					guideImage.setOnTouchListener(this);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);

					guideImage.setLayoutParams(params);
					guideImage.setScaleType(ScaleType.FIT_XY);
					guideImage.setImageResource(makemoney);
					rl.addView(guideImage);
					
					// The second image sits at the top right and acts as the close control: a
					// click removes the overlay and records the dismissal for tab 1 or tab 2.
					ImageView guanimage = new ImageView(this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					guanimage.setLayoutParams(layoutParams);
					guanimage.setScaleType(ScaleType.CENTER);
					// 设置对齐方式
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rl.addView(guanimage);
					guanimage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							frameLayout.removeView(rl);
							if (tab == 1) {
								MakeMoneyOneCose();
							} else if (tab == 2) {
								MakeMoneyTwoCose();
							}
						}
					});
					guideImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					frameLayout.removeView(rl);
					// addView appends the overlay as the last child, so it is drawn above the
					// content.
					frameLayout.addView(rl);
				}
			}
		}
	}
	
	/**
	 * ACCOUNT_NUMBER counts calls and rises on every call, whether or not a guide is shown. With
	 * fresh preferences the first call (count 0) shows the guide and clears ACCOUNT_ONE, and the
	 * second (count 1) clears ACCOUNT_TWO. From the third call on, a guide appears only while the
	 * account list is not empty and ACCOUNTISFIST is still true. The first two paths add one to
	 * ACCOUNT_ONECOSE, the third adds one to ACCOUNT_TWOCOSE.
	 */
	public void addGuideAccount(int makemoney, int tab){
		this.tab = tab;
		SharedPreferences sp = this.getSharedPreferences(
				Constant.GUIDE, 0);
		boolean isAccount_one = sp
				.getBoolean(Constant.ACCOUNT_ONE, true);
		boolean isAccount_two = sp
				.getBoolean(Constant.ACCOUNT_TWO, true);
		int account_numbei = sp.getInt(Constant.ACCOUNT_NUMBER, 0);
		int account_oneCose = sp
				.getInt(Constant.ACCOUNT_ONECOSE, 0);
		int account_twoCose = sp
				.getInt(Constant.ACCOUNT_TWOCOSE, 0);
		Editor editor = sp.edit();
		Log.e("baseaccount_numbei", "base" + account_numbei);
		Log.e("Account_one", "base" + isAccount_one);
		Log.e("Account_two", "base" + isAccount_two);
		// Requires MyActivity.accountactivity to be set, since it is read on every call, even when
		// the count is below 2.
		int accountSize = MyActivity.accountactivity.getListSize();
		boolean isFirst = sp.getBoolean(Constant.ACCOUNTISFIST, true);
		Log.e("AccountIsFist", "" + isFirst);
		
		if (account_numbei == 0 && isAccount_one) {
			Addguid(makemoney);
			editor.putBoolean(Constant.ACCOUNT_ONE, false);
			editor.putInt(Constant.ACCOUNT_ONECOSE, account_oneCose + 1);
		} else if (account_numbei == 1 && isAccount_two) {
			Addguid(makemoney);
			editor.putBoolean(Constant.ACCOUNT_TWO, false);
			editor.putInt(Constant.ACCOUNT_ONECOSE, account_oneCose + 1);
		} else if (account_numbei >= 2 && accountSize > 0 && isFirst) {
			Addguid(makemoney);
			editor.putBoolean(Constant.ACCOUNTISFIST, false);
			editor.putInt(Constant.ACCOUNT_TWOCOSE, account_twoCose + 1);
		}
		editor.putInt(Constant.ACCOUNT_NUMBER, account_numbei + 1);
		editor.commit();
	}

	// 执行引导
	public void Addguid(int makemoney) {
		// Builds the same full-screen overlay as addGuideImage but with no close image, so it is
		// removed only through onDown or the Cose methods.
		View view = getWindow().getDecorView().findViewById(
				R.id.my_content_view);

		if (view != null) {
			ViewParent viewParent = view.getParent();
			// The cast is unchecked: if the content view's parent is not a FrameLayout, this
			// throws ClassCastException.
			frameLayout = (FrameLayout) viewParent;
			if (makemoney != 0) {
				RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				rl = new RelativeLayout(this);
				rl.setLayoutParams(relative);

				guideImage = new ImageView(this);
				mGestureDetector = new GestureDetector(this);
				guideImage.setOnTouchListener(this);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ScaleType.FIT_XY);
				guideImage.setImageResource(makemoney);
				rl.addView(guideImage);
				guideImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
				frameLayout.removeView(rl);
				frameLayout.addView(rl);
			}
		}
	}

	/**
	 * Must run before onStart for that start to show the guide, because onStart reads these three
	 * fields.
	 */
	protected void setGuideResId(int resId, int guanimageid, int tab) {
		this.guideResourceIdone = resId;
		this.guanimageid = guanimageid;
		this.tab = tab;
	}

	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so the true from onDown marks the touch as handled.
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Every down on the guide image ends the guide: each tab case removes rl, so frameLayout must
	 * already hold the overlay. The counters default to 2 and 1 here, unlike the 0 used in
	 * addGuideAccount, so a missing key is decremented to 1 or 0.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		float rawY = e.getRawY();
		float rawX = e.getRawX();

		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();

		int screenWidth = display.getWidth();
		Log.e("rawY", rawY + "");
		Log.e("rawX", rawX + "");
		SharedPreferences sp = this
				.getSharedPreferences(Constant.GUIDE, 0);
		int account_oneCose = sp
				.getInt(Constant.ACCOUNT_ONECOSE, 2);
		int account_twoCose = sp
				.getInt(Constant.ACCOUNT_TWOCOSE, 1);
		Editor editor = sp.edit();
		switch (tab) {
		case 1:
			if (articleInfos != null && articleInfos.size() > 0) {
				SharedPreferences spuid = this
						.getSharedPreferences("uid", 0);

				String uid = spuid.getString("uid", "");

				SharedPreferences sp3 = this
						.getSharedPreferences("WeiXin", 0);

				String openid = sp3.getString("openid", "");

				ArticleInfo articleInfo = articleInfos.get(0);
				String htmlUrl = articleInfo.getHtmlUrl();
				StringBuffer sBuffer = new StringBuffer(
						htmlUrl);
				int indexOf = sBuffer.lastIndexOf(".");
				sBuffer.insert(indexOf, "/uid/" + uid + "/wu" + "/" + openid
						+ "/rs/4");
				Intent it = new Intent(this,
						WebViewActivity.class);
				it.putExtra("title", articleInfo.getTitle());
				it.putExtra("content", articleInfo.getContent());
				it.putExtra("htmlUrl", sBuffer.toString());
				it.putExtra("t_img", articleInfo.getT_img());
				it.putExtra("shareNum", articleInfo.getShareNum());

				String shareHtml = articleInfo.getShareHtml();
				StringBuffer sharehtmlBuffer = new StringBuffer(shareHtml);
				// Applies the same insertion to the share URL, so both URLs carry the same uid and
				// openid.
				int shareIndexOf = sharehtmlBuffer.lastIndexOf(".");
				Log.e("分享图片url", articleInfo.getThumbImagUrl() + "");
				Log.e("分享图片域名", Constant.DOMAIN_CDN + "");
				sharehtmlBuffer.insert(shareIndexOf, "/uid/" + uid + "/wu"
						+ "/" + openid + "/rs/4");
				it.putExtra("shareHtmlUrl", sharehtmlBuffer.toString());
				Log.e("分享网址      ============", shareHtml.toString() + "");
				it.putExtra("imagUrl", articleInfo.getThumbImagUrl());
				it.putExtra("priceUnit", articleInfo.getPriceUnit());
				it.putExtra("articleID", articleInfo.getArticleID());
				startActivity(it);
			}
			MainActivity.mainActivity.iscose = true;
			frameLayout.removeView(rl);
			MakeMoneyOneCose();
			break;
		case 2:
			Log.e("11", "11");
			frameLayout.removeView(rl);
			MakeMoneyTwoCose();
			break;
		case 3:
			frameLayout.removeView(rl);
			account_oneCose = account_oneCose - 1;
			editor.putInt(Constant.ACCOUNT_ONECOSE,
					account_oneCose);
			// Commits before the nested call so that addGuideAccount reads the decremented
			// ACCOUNT_ONECOSE.
			editor.commit();
			// Chains the second account guide. With ACCOUNT_NUMBER at 1 and ACCOUNT_TWO still
			// true, it shows accounts_two under tab 4 and adds one back to ACCOUNT_ONECOSE, which
			// the tap handled in case 4 takes off again.
			addGuideAccount(R.drawable.accounts_two, 4);
			break;
		case 4:
			account_oneCose = account_oneCose - 1;
			editor.putInt(Constant.ACCOUNT_ONECOSE,
					account_oneCose);
			editor.commit();
			frameLayout.removeView(rl);
			break;
		case 5:
			account_twoCose = account_twoCose - 1;
			editor.putInt(Constant.ACCOUNT_TWOCOSE,
					account_twoCose);
			editor.commit();
			frameLayout.removeView(rl);
			break;

		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Replaces the list reference; only onDown's tab 1 case reads it.
	 */
	public void onEventMainThread(EventbusGuide event) {
		this.articleInfos = event.getList();
	}

	/**
	 * Unlike Cose, this removes without a null check, so an overlay must have been added before
	 * the event arrives.
	 */
	public void onEvent(EventbusCose event) {
		String getiString = event.getiString();
		if ("one".equalsIgnoreCase(getiString)) {
			frameLayout.removeView(rl);
			MakeMoneyOneCose();
		}
		if ("two".equalsIgnoreCase(getiString)) {
			frameLayout.removeView(rl);
			MakeMoneyTwoCose();
		}
	}

	/**
	 * Records in MAKEMONEYONECOSE that the tab 1 guide was closed; MakeMoneyTwoCose does the same
	 * for tab 2 with MAKEMONEYTWOCOSE.
	 */
	public void MakeMoneyOneCose() {
		SharedPreferences sp = this
				.getSharedPreferences(Constant.GUIDE, 0);
		Editor editor = sp.edit();
		editor.putBoolean(Constant.MAKEMONEYONECOSE, false);
		editor.commit();
	}

	public void MakeMoneyTwoCose() {
		SharedPreferences sp = this
				.getSharedPreferences(Constant.GUIDE, 0);
		Editor editor = sp.edit();
		editor.putBoolean(Constant.MAKEMONEYTWOCOSE, false);
		editor.commit();
	}

	/**
	 * Removes the current overlay if one was ever created; calling removeView on a view that is no
	 * longer a child does nothing.
	 */
	public void Cose() {
		Log.e("Cose", "Cose");
		if (frameLayout != null && rl != null) {
			frameLayout.removeView(rl);
		}
	}

	/**
	 * Closes the overlay and decrements ACCOUNT_ONECOSE. With no stored value, the default 2
	 * becomes 1, and repeated calls keep going below zero.
	 */
	public void AccountOneCose() {
		Cose();
		SharedPreferences sp1 = this.getSharedPreferences(
				Constant.GUIDE, 0);
		int account_oneCose = sp1.getInt(Constant.ACCOUNT_ONECOSE,
				2);
		Editor editor = sp1.edit();
		editor.putInt(Constant.ACCOUNT_ONECOSE, account_oneCose - 1);
		editor.commit();
		
	}

	/**
	 * Closes the overlay and decrements ACCOUNT_TWOCOSE; with no stored value, the default 1
	 * becomes 0.
	 */
	public void AccountTwoCose() {
		Cose();
		SharedPreferences sp1 = this.getSharedPreferences(
				Constant.GUIDE, 0);
		int account_twoCose = sp1.getInt(Constant.ACCOUNT_TWOCOSE, 1);
		Editor editor = sp1.edit();
		editor.putInt(Constant.ACCOUNT_TWOCOSE, account_twoCose - 1);
		editor.commit();
	}
}
