/*
 * Maps a membership level string "1" to "6" to a tier label and badge drawable and writes them
 * into the given views.
 */
package com.my.getdata;

import android.widget.ImageView;
import android.widget.TextView;

import com.lornenex.R;

public class GetLevel {
	/**
	 * level must not be null, since a switch on a null String throws NullPointerException. Either
	 * view may be null and is then skipped. Any other value, including empty, leaves both views
	 * unchanged. Example: "3" sets the third tier's text and members_hj.
	 */
	public static void setLevel(String level,TextView tv_members_my,ImageView img_level) {//获取用户级别
		switch (level) {
		case "1":
			if (tv_members_my != null) {
				tv_members_my.setText("青铜会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_qt);
			}
			break;
		case "2":
			if (tv_members_my != null) {
				tv_members_my.setText("白银会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_by);
			}
			break;
		case "3":
			if (tv_members_my != null) {
				tv_members_my.setText("黄金会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_hj);
			}
			break;
		case "4":
			if (tv_members_my != null) {
				tv_members_my.setText("白金会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_bj);
			}
			break;
		case "5":
			if (tv_members_my != null) {
				tv_members_my.setText("钻石会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_zs);
			}
			break;
		case "6":
			if (tv_members_my != null) {
				tv_members_my.setText("皇冠会员");
			}
			if (img_level !=null) {
				img_level.setImageResource(R.drawable.members_hg);
			}
			break;
		default:
			break;
		}
	}
}
