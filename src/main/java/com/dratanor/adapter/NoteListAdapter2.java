/*
 * Renders NoteListInfo2 message records as rows with a title, time, content text and an icon,
 * reusing rows through a ViewHolder kept in the view's tag. The record's type picks the title text
 * and the fallback icon, its read flag picks the title colour, and a non-empty image URL replaces
 * the fallback icon through the shared Universal Image Loader.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.AbaseAdapter;
import com.example.dratanor.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenex.R;
import com.dratanor.model.NoteListInfo2;

import java.util.ArrayList;

public class NoteListAdapter2 extends AbaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<NoteListInfo2> mArtList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public NoteListAdapter2(Context con,ArrayList<NoteListInfo2> artList) {
		this.mContext=con;
		this.mArtList=artList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mArtList.size()==0?0:mArtList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notelist_xlistviewitem_item2, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// Captured right after inflation and before any recolouring, so it keeps the layout's
			// own title colours even after this view is later grayed and recycled.
			viewHolder.titleColors = viewHolder.title.getTextColors();
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.content = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NoteListInfo2 noteListInfo= mArtList.get(position);
		// Only the exact string "1" counts as read; null or any other value is treated as unread.
		String Hadread=noteListInfo.getHadread();
		// Gray is applied for read rows; unread rows get the layout's original title colour back.
		if("1".equals(Hadread)){
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.gray));
		}else{
			viewHolder.title.setTextColor(viewHolder.titleColors);
		}

		// Type "1" gets the first title and the kefuxiaoxi fallback icon; every other type, null
		// included, falls to the second title and the tixianxiaoxi icon.
		if("1".equals(noteListInfo.getType())){
			viewHolder.title.setText("客服回复");
			// Only an empty string selects the bundled icon; a null URL is not equal to "" and is
			// handed to the image loader.
			if(!"".equals(noteListInfo.getImageurl())) {
				imageLoader.displayImage(noteListInfo.getImageurl(), viewHolder.image,
						MyApp.options);
			}else{
				viewHolder.image.setImageResource(R.drawable.kefuxiaoxi);
			}
		}else{
			viewHolder.title.setText("提现消息");
			if(!"".equals(noteListInfo.getImageurl())) {
				imageLoader.displayImage(noteListInfo.getImageurl(), viewHolder.image,
						MyApp.options);
			}else{
				viewHolder.image.setImageResource(R.drawable.tixianxiaoxi);
			}

		}
		viewHolder.time.setText(noteListInfo.getTime());
		viewHolder.content.setText(noteListInfo.getContent());


		return convertView;
	}

	public class ViewHolder {
		TextView title;
		ColorStateList titleColors;
		TextView time;
		TextView content;
		ImageView image;
	}

}
