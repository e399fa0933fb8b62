/*
 * Circular progress indicator: a filled circle, a ring arc drawn clockwise from the top, and a
 * centered percentage label. Sizes and colors come from styled attributes read once in the
 * constructor, and the paints are built from them. setprogress stores a value and schedules a
 * redraw from any thread. While progress is zero or below, only the circle is drawn.
 */
package com.example.opensourse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lornenex.R;

public class TasksCompLetedView extends View {
	/**
	 * Progress is a share of this total, so a value of 100 fills the whole ring.
	 */
	private int mtotalprogress = 100;
	private Paint mcirclepaint;
	private Paint mringpaint;
	private Paint mtextpaint;
	private int mcirclecolor;
	private int mringcolor;
	private float mradius;
	private float mringradius;
	private float mstrokewidth;
	private int mxcenter;
	private int mycenter;
	private int mprogress;
	private float mtxtheight;
	private float mtxtwidth;
	
	public TasksCompLetedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initattrs(context, attrs);
		initvariable();
	}
	
	private void initattrs(Context context, AttributeSet attrs) {
		TypedArray typearray =context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		mradius = typearray.getDimension(0, 80);
		mstrokewidth = typearray.getDimension(1, 10);
		mcirclecolor = typearray.getColor(2, 0x00FFFFFF);
		mringcolor = typearray.getColor(3, 0xFF0000FF);
		
		// The ring's centerline sits half a stroke outside the filled circle, so its inner edge
		// touches the circle: radius 80 and stroke 10 give 85.
		mringradius = mradius+mstrokewidth/2;
	}
	
	private void initvariable() {
		mcirclepaint = new Paint();
		mcirclepaint.setAntiAlias(true);
		mcirclepaint.setColor(mcirclecolor);
		mcirclepaint.setStyle(Paint.Style.FILL);
		
		mringpaint = new Paint();
		mringpaint.setAntiAlias(true);
		mringpaint.setColor(mringcolor);
		mringpaint.setStyle(Paint.Style.STROKE);
		mringpaint.setStrokeWidth(mstrokewidth);
		
		mtextpaint = new Paint();
		mtextpaint.setAntiAlias(true);
		mtextpaint.setStyle(Paint.Style.FILL);
		mtextpaint.setARGB(255, 255, 255, 255);
		mtextpaint.setTextSize(mradius/2);
		
		Paint.FontMetrics fm = mtextpaint.getFontMetrics();
		// Full line height, rounded up; onDraw lowers the baseline by a quarter of it so the label
		// sits near the vertical center.
		mtxtheight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//画出背景圆形
		mxcenter = getWidth()/2;
		mycenter = getHeight()/2;
		canvas.drawCircle(mxcenter, mycenter, mradius, mcirclepaint);
		if(mprogress>0){
		
			RectF oval = new RectF();
			oval.left = mxcenter-mringradius;
			oval.top = mycenter-mringradius;
			oval.right = mringradius*2+(mxcenter-mringradius);
			oval.bottom = mringradius*2+(mycenter-mringradius);
			// Sweep is 360 times progress over total: progress 25 gives 90 degrees, starting at
			// -90, which is the top.
			canvas.drawArc(oval, -90, 360*((float)mprogress/mtotalprogress), false, mringpaint);
			//画百分数
			String txt = mprogress+"%";
			mtxtwidth = mtextpaint.measureText(txt, 0, txt.length());
			canvas.drawText(txt, mxcenter-mtxtwidth/2, mycenter+mtxtheight/4, mtextpaint);
		}
	}
	
	public void setprogress(int progress){
		this.mprogress = progress;
		postInvalidate();
	}
}
