/*
 * Renders one slide, an image with a caption, from a TopStory handed in before the view is built.
 * A tap on the image either switches the main screen's tab or opens a web page, depending on the
 * slide's link value.
 */
package com.dratanor.fenleilan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornenex.R;
import com.dratanor.activity.MainActivity;
import com.dratanor.model.TopStory;
import com.dratanor.webactivity.AgreementWebviewtActivity;

public class BlankFragment extends Fragment {
	
	/**
	 * Read only when the view is built and when the image is tapped, so setTopStory must run
	 * before onCreateView; if it stays null the layout's defaults show and taps do nothing.
	 */
	private TopStory tStory;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View layout = inflater.inflate(R.layout.fragment_blank, null);
	ImageView img_pager=(ImageView)layout.findViewById(R.id.img_pager);
	TextView tv_content=(TextView)layout.findViewById(R.id.tv_content);
	
	if(tStory!=null){
		tv_content.setText(tStory.getSlide_name());
		// The image is loaded only when a picture value is present; otherwise the layout's own
		// image stays.
		if(tStory.getSlide_pi()!=null){
			Glide.with(getActivity()).load(tStory.getSlide_pi()).into(img_pager);
		}
	}
	img_pager.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Null or empty links make the tap a no-op.
			if(tStory!=null && !"".equals(tStory.getSlide_link()) && tStory.getSlide_link()!=null){
				// Link values "1" to "5" select tab indices 0, 1, 3, 4 and 2 respectively, so "3"
				// selects tab 3 and "5" selects tab 2.
				if("1".equals(tStory.getSlide_link())){
					MainActivity.settabIndicator(0);
				}else if("2".equals(tStory.getSlide_link())){
					MainActivity.settabIndicator(1);
				}else if("3".equals(tStory.getSlide_link())){
					MainActivity.settabIndicator(3);
				}else if("4".equals(tStory.getSlide_link())){
					MainActivity.settabIndicator(4);
				}else if("5".equals(tStory.getSlide_link())){
					MainActivity.settabIndicator(2);
				}else{
					// Any other link value is passed, with the slide's name and share fields, to
					// the web activity.
					Intent intent = new Intent(getActivity(), AgreementWebviewtActivity.class);
					intent.putExtra("Banner", "Banner");
					intent.putExtra("slide_link", tStory.getSlide_link());
					intent.putExtra("slide_name", tStory.getSlide_name());
					intent.putExtra("slide_share_pi", tStory.getSlide_share_pi());
					intent.putExtra("slide_share_title", tStory.getSlide_share_title());
					intent.putExtra("slide_share", tStory.getSlide_share());
					startActivity(intent);
				}
			}
		}
	});

	return layout;
    }
	
	public void setTopStory(TopStory tStory) {
		this.tStory = tStory;
    }

}
