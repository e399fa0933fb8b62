/*
 * Shows one banner image from a TopStory and routes a tap on it by the story's slide_link. Codes
 * "1", "2", "3", "4" and "5" switch the main tab to 0, 1, 3, 4 and 2. Any other non-empty value
 * opens the web page activity with the story's link, name and share fields. setTopStory must be
 * called before onCreateView for the image to load, while type is read only when the banner is
 * tapped.
 */
package com.dratanor.fenleilan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.activity.MainActivity;
import com.dratanor.model.TopStory;
import com.dratanor.webactivity.AgreementWebviewtActivity;

public class My_BlankFragment extends Fragment {

	private TopStory tStory;

	private String type = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.my_banner, null);
		ImageView img_pager = (ImageView) layout.findViewById(R.id.img_pager);
		if (tStory != null && tStory.getSlide_pi() != null) {
			Glide.with(getActivity()).load(tStory.getSlide_pi()).into(img_pager);
		}

		img_pager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tStory != null) {

					// Only the personal-center type logs the analytics event; the navigation below
					// runs for every type.
					if ("个人中心".equals(type)) {

						MobclickAgent.onEvent(getActivity().getApplicationContext(), "My_banner", "个人中心banner");// 点击了banner跳转统计

					}

					// A null or empty link makes the tap do nothing beyond that event.
					if (!"".equals(tStory.getSlide_link()) && tStory.getSlide_link() != null) {

						if ("1".equals(tStory.getSlide_link())) {

							MainActivity.settabIndicator(0);

						} else if ("2".equals(tStory.getSlide_link())) {

							MainActivity.settabIndicator(1);
						} else if ("3".equals(tStory.getSlide_link())) {

							MainActivity.settabIndicator(3);
						} else if ("4".equals(tStory.getSlide_link())) {

							MainActivity.settabIndicator(4);
						} else if ("5".equals(tStory.getSlide_link())) {

							MainActivity.settabIndicator(2);
						} else {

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

			}
		});

		return layout;
	}

	public void setTopStory(TopStory tStory) {
		this.tStory = tStory;
	}

	public void settype(String type) {
		this.type = type;
	}

}
