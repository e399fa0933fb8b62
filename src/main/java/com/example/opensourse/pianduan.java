/*
 * Fragment that shows one of four fixed images, chosen by index i. tupian must set i before the
 * view is created; the default 0 shows the first image.
 */
package com.example.opensourse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenex.R;

public class pianduan extends Fragment {
	int[] bizhi =new  int[]{R.drawable.guide_01,R.drawable.guide_02,R.drawable.guide_03,R.drawable.guide_04};
	int i;
	boolean baocunxianshi=false;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layou;
		layou =inflater.inflate(R.layout.pianduan, null);
		ImageView bizhi1 = (ImageView) layou.findViewById(R.id.imageView1);
		// An index outside 0-3 throws ArrayIndexOutOfBoundsException when the view is built.
		bizhi1.setImageResource(bizhi[i]);
		return layou;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	public void  xianshi(){
		baocunxianshi=true;
	}
	public void  tupian(int i_i){
		i=i_i;
	}
}
