/*
 * Binds a list of FriendInfo records to rows of a list view, one friend per row with an avatar
 * image, a name, a last-time text and a fourth text field. getView reuses recycled rows through a
 * FriendViewHolder stored in the row's tag, so the four findViewById lookups run only when a row
 * is first inflated. The avatar is fetched by the shared Universal Image Loader instance, using
 * the display options held in MyApp.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dratanor.AbaseAdapter;
import com.example.dratanor.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenex.R;
import com.dratanor.model.FriendInfo;

import java.util.ArrayList;

public class FriendAdapter extends AbaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The caller's list object itself is kept, not a copy, so later edits to it show once the list
	 * view refreshes; it must be non-null for getCount and getView.
	 */
	private ArrayList<FriendInfo> mMesharelist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public FriendAdapter(Context con,ArrayList<FriendInfo> list) {
		this.mContext=con;
		this.mMesharelist=list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMesharelist.size()==0?0:mMesharelist.size();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new FriendViewHolder();

			convertView = mInflater.inflate(R.layout.friend_listview_item,
					null);
			viewHolder.Friendimg = (ImageView) convertView.findViewById(R.id.friendimg);
			viewHolder.Friendname = (TextView)convertView.findViewById(R.id.friendname);
			viewHolder.FriendlastTime = (TextView)convertView.findViewById(R.id.friendlastTime);
			viewHolder.Friendp = (TextView)convertView.findViewById(R.id.friendp);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}
		String jobname=mMesharelist.get(position).getFriendname();
		String FriendlastTime=mMesharelist.get(position).getFriendlastTime();
		String Friendimg=mMesharelist.get(position).getFriendimg();
		String Friendp=mMesharelist.get(position).getFriendp();
		// Runs on every bind, recycled or not, so the image view is always pointed at this row's
		// URL rather than the one it showed before.
		imageLoader.displayImage(Friendimg, viewHolder.Friendimg,
				MyApp.options);
		viewHolder.Friendname.setText(jobname);
		viewHolder.FriendlastTime.setText(FriendlastTime);
		viewHolder.Friendp.setText(Friendp);


		return convertView;
	}


	public class FriendViewHolder {
		ImageView Friendimg;
		TextView Friendname;
		TextView FriendlastTime;
		TextView Friendp;

	}
}
