/*
 * Fills a grid with string labels and highlights the one at the chosen position with a drawable
 * background and white text. The highlight only moves when the grid rebinds its views after
 * setposition is called.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornenex.R;

import java.util.ArrayList;

public class AccountsWithdrawalsAdapter extends BaseAdapter {
	private ArrayList<String> mArtList;
	private Context mContext;
	private LayoutInflater mFrom;
	/**
	 * Defaults to 0, so the first label is highlighted until setposition is called.
	 */
	private int mSecposition;

	public AccountsWithdrawalsAdapter(Context context, ArrayList<String> ArtList) {
		mContext = context;
		mArtList = ArtList;
		mFrom = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String s = mArtList.get(position);
		// Inflates a new cell on every call and ignores convertView, so unselected cells always
		// start from the layout's default style.
		View inflate = mFrom.inflate(R.layout.accounts_withdrawals_gridview_item, null);
		TextView btnSum = (TextView) inflate.findViewById(R.id.btn_sum);
		btnSum.setText(s);

		if (position == mSecposition) {
			btnSum.setBackgroundResource(R.drawable.button_style_likai);
			btnSum.setTextColor(mContext.getResources().getColor(R.color.White));
		}
		return inflate;
	}

	@Override
	public int getCount() {
		return mArtList.size() == 0 ? 0 : mArtList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; callers read labels from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setposition(int secposition) {
		this.mSecposition = secposition;
	}
}
