/*
 * Shows a list of JobInfo records as rows holding only the job name, reusing recycled rows through
 * a JobViewHolder kept in the row's tag so the single TextView lookup runs once per inflated row.
 */
package com.dratanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dratanor.AbaseAdapter;
import com.lornenex.R;
import com.dratanor.model.JobInfo;

import java.util.ArrayList;

public class JobAdapter extends AbaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<JobInfo> mMesharelist;

	public JobAdapter(Context con,ArrayList<JobInfo> list) {
		this.mContext=con;
		// Holds the caller's list by reference; a null list makes getCount throw.
		this.mMesharelist=list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMesharelist.size()==0?0:mMesharelist.size();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new JobViewHolder();
			convertView = mInflater.inflate(R.layout.job_listview_item,
					null);
			viewHolder.JOB = (TextView) convertView.findViewById(R.id.tv_job);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (JobViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows its previous job name
		// until it is overwritten here.
		String jobname=mMesharelist.get(position).getJobname();
		viewHolder.JOB.setText(jobname);
		return convertView;
	}


	public class JobViewHolder {
		TextView JOB;
	}
}
