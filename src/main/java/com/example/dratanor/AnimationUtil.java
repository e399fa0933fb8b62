/*
 * Builds ready-made view animations: two 500 ms vertical slides that mirror each other, one moving
 * a view down by its own height and one bringing it back up from there, plus a 3-second rotation
 * attached directly to an ImageView. The slide factories only return a new animation, so the
 * caller must start it on a view.
 */
package com.example.dratanor;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 
 * Description：动画工具类<br>
 *  
 */
public class AnimationUtil {
	   private final static String TAG = AnimationUtil.class.getSimpleName();
	   /**
	    * 
	    * Description:移动到底部
	    * @return
	    */
		public static TranslateAnimation moveToViewBottom() {
			// Y goes from 0 to 1.0 of the view's own height, so a 200 px tall view ends 200 px
			// lower while X stays put.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(500);
			return mHiddenAction;
		}
	   /**
	    * 
	    * Description:从底部弹起
	    * @return
	    */
		public static TranslateAnimation moveToViewLocation() {
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mHiddenAction.setDuration(500);
			return mHiddenAction;
		}
		 /**
		   * 
		   * Description：旋转动画
		   * @param image  设置动画的控件
		   */
		  public  static void Rotation(ImageView image){
			  RotateAnimation animation;
			  animation = new RotateAnimation(0,
					  45, RotateAnimation.RELATIVE_TO_SELF,
					  0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//旋转角度0~45,顺时针，参考点（旋转中心）x轴相对位置：为自身宽度50%，y轴相对位置：自身高度50%
			  animation.setDuration(3000);
			  image.setAnimation(animation);
		  }
}
