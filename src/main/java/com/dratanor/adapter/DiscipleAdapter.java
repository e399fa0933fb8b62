/*
 * Binds a list of FriendInfo records to rows, each showing an avatar, name, last login time, an
 * amount from getFriendp and, when getFrients is not "0", a count line. It uses a view holder
 * cached in each row's tag, so recycled rows skip the findViewById calls.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenex.R;
import com.dratanor.model.FriendInfo;

import java.util.ArrayList;

public class DiscipleAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<FriendInfo> friendInfo = new ArrayList<FriendInfo>();

	/**
	 * Keeps the caller's list itself, so later changes to it appear after the caller calls
	 * notifyDataSetChanged.
	 */
	public DiscipleAdapter(Context context, ArrayList<FriendInfo> friendInfo) {
		mContext = context;
		this.friendInfo = friendInfo;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return friendInfo.size() == 0 ? 0 : friendInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriendInfo friendInfo1 = friendInfo.get(position);
		ArtViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ArtViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_disciple_item, null);
			
			viewHolder.imagThumb = (ImageView) convertView.findViewById(R.id.imag_thumb);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_tusun = (TextView) convertView.findViewById(R.id.tv_tusun);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArtViewHolder) convertView.getTag();
		}

		// thumbnail(0.1f) makes Glide show a tenth-size preview first, and skipMemoryCache(true)
		// skips the memory cache, so each bind reloads from disk or network.
		Glide.with(mContext).load(friendInfo1.getFriendimg()).thumbnail(0.1f).skipMemoryCache(true)
				.into(viewHolder.imagThumb);
		viewHolder.tvTitle.setText(friendInfo1.getFriendname());
		viewHolder.tv_date.setText("最后登录时间：" + friendInfo1.getFriendlastTime());
		viewHolder.tv_money.setText(friendInfo1.getFriendp()+"金币");
		
		// A value of "0" hides the count line but keeps its space; any other value is shown inside
		// the bracketed label.
		if("0".equals(friendInfo1.getFrients())){
			viewHolder.tv_tusun.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.tv_tusun.setVisibility(View.VISIBLE);
			viewHolder.tv_tusun.setText("(带来"+friendInfo1.getFrients()+"个徒孙)");
		}
		
		
		return convertView;
	}
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public class ArtViewHolder {
		ImageView imagThumb;
		TextView tvTitle;
		TextView tv_money;
		TextView tv_date;
		TextView  tv_tusun;
	}

}
