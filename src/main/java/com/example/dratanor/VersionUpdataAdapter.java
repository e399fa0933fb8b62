/*
 * Feeds the release notes into a list, one TextView row per string.
 */
package com.example.dratanor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenex.R;

import java.util.ArrayList;

/**
 * 版本更新说明列表：每行一条说明
 */
public class VersionUpdataAdapter extends AbaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public VersionUpdataAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_versionupdata_listview_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		tv.setText(mList.get(position));
		return convertView;
	}
}
