/*
 * Binds a list of daily income records to list rows, and nests a second adapter inside each row to
 * list that day's individual entries. getView on the outer adapter fills the date and day total,
 * then hands the record's entry list to a new MyAdapter on the row's MyListView. Both levels reuse
 * recycled row views through a holder stored in the view tag. The inner adapter shares the outer
 * adapter's inflater and context.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.opensourse.MyListView;
import com.example.dratanor.AbaseAdapter;
import com.lornenex.R;
import com.dratanor.model.AccountIncomeInfo;
import com.dratanor.model.AccountIncomeInfo2;

import java.util.ArrayList;

public class AccountAdapter extends AbaseAdapter {
	private ArrayList<AccountIncomeInfo> mMesharelist;
	private Context mContext;
	private LayoutInflater mInflater;

	public AccountAdapter(Context context, ArrayList<AccountIncomeInfo> Mesharelist) {
		mContext = context;
		mMesharelist = Mesharelist;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Yields the list size in both branches, so an empty list gives 0; a null list would throw
		// here.
		return mMesharelist.size() == 0 ? 0 : mMesharelist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder viewHolder = null;
		
		// A fresh row looks up its views once and keeps them in the tag; a recycled row reads them
		// back instead of searching again.
		if (convertView == null) {
			viewHolder = new AccountViewHolder();
			convertView = mInflater.inflate(R.layout.account_listview_item, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.income_all = (TextView) convertView.findViewById(R.id.tv_income_all);
			viewHolder.listview = (MyListView) convertView.findViewById(R.id.listView1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (AccountViewHolder) convertView.getTag();
		}
		AccountIncomeInfo meShareInfo = mMesharelist.get(position);
		viewHolder.date.setText(meShareInfo.getDate());
		// Shows the label, then the yen sign U+00A5, then the total, e.g. a total of "12.5"
		// displays as "今日收入  ¥12.5".
		viewHolder.income_all.setText("今日收入  " + "\u00a5"	+ meShareInfo.getIncome_all());

		// A new inner adapter is built on every bind, so a recycled row never keeps the previous
		// day's entries.
		MyAdapter myAdapter = new MyAdapter(meShareInfo.getInfo());
		viewHolder.listview.setAdapter(myAdapter);
		return convertView;
	}

	public class AccountViewHolder {
		TextView date;
		TextView income_all;
		MyListView listview;

	}

	/**
	 * Non-static inner class, so it can use the outer adapter's mInflater and mContext.
	 */
	public class MyAdapter extends AbaseAdapter {
		ArrayList<AccountIncomeInfo2> incomeInfo2 = new ArrayList<AccountIncomeInfo2>();

		public MyAdapter(ArrayList<AccountIncomeInfo2> info) {
			this.incomeInfo2 = info;
		}

		@Override
		public int getCount() {
			return incomeInfo2.size() == 0 ? 0 : incomeInfo2.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This AccountViewHolder is MyAdapter's own nested class, which shadows the outer one
			// of the same name.
			AccountViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new AccountViewHolder();
				convertView = mInflater.inflate(R.layout.account_listview_item_item, null);
				viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.income_name = (TextView) convertView.findViewById(R.id.tv_income_name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (AccountViewHolder) convertView.getTag();
			}
			AccountIncomeInfo2 meShareInfo = incomeInfo2.get(position);
			viewHolder.time.setText(meShareInfo.getTime());
			viewHolder.income_name.setText(meShareInfo.getIncome_name());
			viewHolder.price.setText("\u00a5"+meShareInfo.getPrice());
			// Both branches set all three colours, so a recycled row that was highlighted is reset
			// to the normal colour.
			if ("微信提现".equals(meShareInfo.getIncome_name()) ) {
				viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.Bar_color));
				viewHolder.income_name.setTextColor(mContext.getResources().getColor(R.color.Bar_color));
				viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.Bar_color));
			}else{
				viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse));
				viewHolder.income_name.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse));
				viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse));
			}
			
			return convertView;
		}
		public class AccountViewHolder {
			TextView income_name;
			TextView price;
			TextView time;
		}
	}
}
