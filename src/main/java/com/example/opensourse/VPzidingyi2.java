/*
 * Dot indicator drawn like the screen-centred one, but with fixed colours: translucent dots, a
 * transparent outline and a white marker. The row's x start is a fixed 50 minus half the spread,
 * with no screen lookup, and y is recomputed from 25 dp on each draw.
 */
package com.example.opensourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.dratanor.DensityUtil;
import com.lornenex.R;

public class VPzidingyi2 extends View{
	private Context mContext;
	private Paint paint1,paint2,paint3;
	private int shuliang=4;//多少个圆点
	private int cx=180;
	private int cy=25;
	private int radius=15;//圆的半径
	private int off;//移动距离
	//从布局文件加载时使用的构造方法
	public VPzidingyi2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		//用户贡献中fragment上面的灰圆圈
		paint1=new Paint();
		paint1.setColor(mContext.getResources().getColor(R.color.translucent));
		paint1.setAntiAlias(true);//抗锯齿
		//设置圆的边框
		paint2=new Paint();
		paint2.setColor(Color.TRANSPARENT);
		paint2.setStyle(Paint.Style.STROKE);//设置空心
		paint2.setStrokeWidth(2);//设置圆环的宽度
		paint2.setAntiAlias(true);//抗锯齿
		//滑动的圆圈的颜色
		paint3=new Paint();
		paint3.setColor(Color.WHITE);
		paint3.setAntiAlias(true);//抗锯齿
	}
	//传递过来的位移
	public void yidong(int position,float offset){
		//圆圈间距为3倍半径，offset*3*radius是在两个圆圈之间的位移，position*3*radius显示在哪个圆圈上
		off=(int) (offset*3*radius)+position*3*radius;
		// On the last page the offset is still set but no redraw is requested, so the marker stays
		// where the previous page left it until something else invalidates the view.
		if (position!=shuliang-1) {
			invalidate();
		}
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
		// With 4 dots of radius 15 this gives 50 - 67.5 = -17.5, truncated to -17, so the first
		// dot's centre lies at x = -17.
		cx=(int) (50-((shuliang-1)*1.5*radius));
		cy=DensityUtil.dp2px(mContext, 25);
		//联网无数据时的灰圆圈
		for (int i = 0; i < shuliang; i++) {
			canvas.drawCircle(cx+radius*i*3, cy, radius, paint1);
			canvas.drawCircle(cx+radius*i*3, cy, radius, paint2);
		}
		//划过的灰圆圈
		canvas.drawCircle(cx+off, cy, radius, paint3);
		super.onDraw(canvas);
	}
}
