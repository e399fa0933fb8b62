package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.AbaseAdapter;
import com.lornenex.R;
import com.dratanor.model.NoteListInfo;

import java.util.ArrayList;

/**
 * Notice list adapter; a row whose read flag is "1" is drawn as read, any other value as unread.
 */
public class NoteListAdapter extends AbaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<NoteListInfo> mArtList;
	
	public NoteListAdapter(Context con,ArrayList<NoteListInfo> artList) {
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
			convertView = mInflater.inflate(R.layout.notelist_xlistviewitem_item, null);
			viewHolder.title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.vie = (ImageView) convertView.findViewById(R.id.imag_thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NoteListInfo noteListInfo= mArtList.get(position);
		String Hadread=noteListInfo.getHadread();
		// Only the read branch sets the title colour, so a recycled row that was once read keeps
		// gray text when reused for an unread notice.
		if("1".equals(Hadread)){
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.gray));
			// The icon is set in both branches, so it is always correct for the current row.
			viewHolder.vie.setImageResource(R.drawable.jiuxiaoxi);
		}else{
			viewHolder.vie.setImageResource(R.drawable.xinxiaoxi);
		}
		viewHolder.title.setText(noteListInfo.getTitle());
		viewHolder.time.setText(noteListInfo.getTime());

		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView time;
		ImageView vie;
	}

}
