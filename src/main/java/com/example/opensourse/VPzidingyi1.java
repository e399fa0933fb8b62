/*
 * Page indicator view that draws a row of equal filled and outlined circles, with a filled marker
 * circle on top whose x offset follows paging. yidong sets that offset from a page position and
 * fraction, then redraws. setradius and setshuliang change size and count, which take effect on
 * the next draw. The row is centred on the screen width rather than the view width.
 */
package com.example.opensourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.dratanor.DensityUtil;
import com.lornenex.R;

public class VPzidingyi1 extends View{
	private Context mContext;
	private Paint paint1,paint2,paint3;
	private int shuliang=4;//多少个圆点
	private int cx=228;
	private int cy=60;
	private int radius=10;//圆的半径
	private int off;//移动距离
	//从布局文件加载时使用的构造方法
	public VPzidingyi1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		//联网无数据时的灰圆圈
		paint1=new Paint();
		paint1.setColor(mContext.getResources().getColor(R.color.transparent_background));
		paint1.setAntiAlias(true);//抗锯齿
		//设置圆的边框
		paint2=new Paint();
		paint2.setColor(mContext.getResources().getColor(R.color.Bar_color));
		paint2.setStyle(Paint.Style.STROKE);//设置空心
		paint2.setStrokeWidth(1);//设置圆环的宽度
		paint2.setAntiAlias(true);//抗锯齿
		//滑动的圆圈的颜色
		paint3=new Paint();
		paint3.setColor(mContext.getResources().getColor(R.color.Bar_color));
		paint3.setAntiAlias(true);//抗锯齿
	}
	//传递过来的位移
	public void yidong(int position,float offset){
		//圆圈间距为3倍半径，offset*3*radius是在两个圆圈之间的位移，position*3*radius显示在哪个圆圈上
		off=(int) (offset*3*radius)+position*3*radius;
		invalidate();
	}
	//设置圆点的半径
	public void setradius(int radius){
		this.radius=DensityUtil.dp2px(mContext, radius);
	}
	//设置圆点的数量
	public void setshuliang(int shuliang){
		this.shuliang=shuliang;
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		//得到屏幕的宽高
		WindowManager wm1 = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm1 = new DisplayMetrics();
		wm1.getDefaultDisplay().getMetrics(dm1);
		// Places the row so its middle lands at the screen centre: 4 circles of radius 10 on a 720
		// px screen give 360 - 45 = 315.
		cx=(int) (dm1.widthPixels/2-((shuliang-1)*1.5*radius));
		//联网无数据时的灰圆圈
		for (int i = 0; i < shuliang; i++) {
			canvas.drawCircle(cx+radius*i*3, cy, radius, paint1);
			canvas.drawCircle(cx+radius*i*3, cy, radius, paint2);
		}
		//设置画笔抗锯齿的标志
		PaintFlagsDrawFilter pfd =new PaintFlagsDrawFilter(0, Paint. ANTI_ALIAS_FLAG|Paint. FILTER_BITMAP_FLAG);
		//把标志设置到要绘画的佈局上面,是否抗锯齿或是否位图有效标记
		canvas.setDrawFilter(pfd);
		//划过的灰圆圈
		canvas.drawCircle(cx+off, cy, radius, paint3);
		super.onDraw(canvas);
	}
	//禁止父控件拦截触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asking the parent not to intercept on every event keeps a scrolling container from
		// taking over gestures that start on this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

}
