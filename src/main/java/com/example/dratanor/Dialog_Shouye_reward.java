package com.example.dratanor;

import android.content.Context;

import com.dratanor.model.ArticleInfo;

import java.util.ArrayList;

/**
 * 首页宝箱未开时给出的文章：与开宝箱加速（Dialog_Speed）相同，分享文章到朋友圈
 */
public class Dialog_Shouye_reward extends Dialog_Speed {

	public Dialog_Shouye_reward(Context context, ArrayList<ArticleInfo> articleList) {
		// Always passes an empty string as Dialog_Speed's second argument.
		super(context, "", articleList);
	}
}
