/*
 * Builds one RelativeLayout marquee item for each ComplexItemEntity, choosing its layout by a type
 * string fixed at construction. The one-argument constructor leaves type empty, so its items use
 * the title-and-time layout. Passing "task" gives a colored title with a fixed image instead.
 */
package com.my.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenex.R;

public class ComplexViewMF extends MarqueeFactory<RelativeLayout, ComplexItemEntity> {
	private static final String TextView = null;
	private LayoutInflater inflater;
	private String type = "";
	private Context mContext;

	public ComplexViewMF(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	
	public ComplexViewMF(Context mContext, String type) {
		super(mContext);
		this.mContext = mContext;
		this.type = type;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public RelativeLayout generateMarqueeItemView(ComplexItemEntity data) {
		RelativeLayout mView ;
		// Calling equals on the literal means a null type takes the else branch instead of
		// throwing.
		if("task".equals(type)){
			// Inflating with a null parent returns the layout's root view unattached, so attaching
			// it is left to the caller.
			mView= (RelativeLayout) inflater.inflate(R.layout.complex_view2, null);
			TextView title  = (TextView) mView.findViewById(R.id.title);
			ImageView img  = (ImageView) mView.findViewById(R.id.img);
			title.setText(data.getTitle());
			title.setTextColor(mContext.getResources().getColor(R.color.text_color_f64f2e));
			img.setImageResource(R.drawable.ggh_bg);
		}else {
			mView= (RelativeLayout) inflater.inflate(R.layout.complex_view, null);
			TextView title  = (TextView) mView.findViewById(R.id.title);
			TextView time  = (TextView) mView.findViewById(R.id.time);
			title.setText(data.getTitle());
			time.setText(data.getTime());
		}
		return mView;
	}

}
