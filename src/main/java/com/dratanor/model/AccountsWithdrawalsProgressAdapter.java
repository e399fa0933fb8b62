/*
 * Shows one withdrawal-progress row per AccountsProgressInfo in the given list. getView inflates a
 * row only when no recycled view is offered. It keeps that row's four text views in a
 * ProgressViewHolder set as the view's tag, and fills them on every call.
 */
package com.dratanor.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornenex.R;

import java.util.ArrayList;

public class AccountsWithdrawalsProgressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Held as passed, not copied; getCount and getView read it directly, so it must be non-null.
	 */
	private ArrayList<AccountsProgressInfo> mProgressInfoList;

	public AccountsWithdrawalsProgressAdapter(Context context,
			ArrayList<AccountsProgressInfo> progressInfoList) {
		this.mContext = context;
		this.mProgressInfoList = progressInfoList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return (mProgressInfoList.size() == 0) ? 0 : mProgressInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's text views so reused rows skip findViewById.
	 */
	public class ProgressViewHolder {

		TextView tvTime;
		TextView tvPrice;
		TextView tvPayments;
		TextView tvArrival;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ProgressViewHolder viewHolder = null;
		final AccountsProgressInfo info = mProgressInfoList.get(pos);
		if (convertView == null) {
			viewHolder = new ProgressViewHolder();
			convertView = mInflater.inflate(
					R.layout.accounts_withdrawals_progress_listview_item, null);
			// 时间
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tvPayments = (TextView) convertView
					.findViewById(R.id.tv_payments);
			viewHolder.tvArrival = (TextView) convertView
					.findViewById(R.id.tv_arrival);

			convertView.setTag(viewHolder);
		} else {
			// Reused rows were inflated by the branch above, which set this holder as their tag.
			viewHolder = (ProgressViewHolder) convertView.getTag();
		}
		// All four texts are rewritten each time so a reused row shows nothing from its previous
		// item.
		viewHolder.tvTime.setText("时间:" + info.getTime());
		viewHolder.tvPrice.setText("¥" + info.getPrice());
		viewHolder.tvPayments.setText(info.getPayment_name());
		viewHolder.tvArrival.setText(info.getResult());
		// The colour is set in both branches because a reused row keeps the colour given for its
		// last item.
		if ("提现失败".equals(info.getPayment_name())) {
			viewHolder.tvPayments.setTextColor(mContext.getResources()
					.getColor(R.color.Bar_color));
		} else {
			viewHolder.tvPayments.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse));
		}
		return convertView;
	}

}
