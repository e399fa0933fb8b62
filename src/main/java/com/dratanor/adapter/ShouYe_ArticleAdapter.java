/*
 * Feeds the home-page article list, where each ArticleInfo's type string chooses one of several
 * looks inside a single inflated row layout: a normal article, a pinned article with a coloured
 * tag, an H5 card that opens a web page, or a row with all its groups hidden. Every row inflates
 * the same shouye_article_item view, and getView switches groups of it on or off, so recycled rows
 * can move between types. Data arrives through setData, and thumbnails load with Glide using full
 * disk caching, a cross-fade and a centre crop.
 */
package com.dratanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.ArticleInfo;
import com.dratanor.webactivity.WebViewActivity_Cash;

import java.util.ArrayList;

/** 
 * @Package com.dratanor.adapter 
 * @Description: 首页文章列表的Adapter，因为有多种类型的Item所以写法比较特殊 
 */
public class ShouYe_ArticleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before setData is first called.
	 */
	private ArrayList<ArticleInfo> mArtList = new ArrayList<ArticleInfo>();
	
	public ShouYe_ArticleAdapter(Context con) {
		this.mContext=con;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Swaps in the caller's list by reference without notifying the list view, so a refresh has to
	 * be requested separately, for example with notifyDataSetChanged; passing null makes getCount
	 * throw.
	 */
	public void setData(ArrayList<ArticleInfo> artList){
		this.mArtList = artList;
	}
	
	@Override
	public int getCount() {
		return mArtList.size()==0?0:mArtList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the recycle check and declared final so the H5 click listener below captures
		// this row's record.
		final ArticleInfo articleInfo = mArtList.get(position);
		ArtViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ArtViewHolder();
			convertView = mInflater.inflate(R.layout.shouye_article_item, null);
			//普通文章赋值
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			viewHolder.imagThumb = (ImageView) convertView.findViewById(R.id.imag_thumb);
			viewHolder.imagBiaoqian = (TextView)convertView.findViewById(R.id.imag_biaoqian);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tvShare = (TextView)convertView.findViewById(R.id.tv_share);
			viewHolder.tv_bianxian = (TextView)convertView.findViewById(R.id.tv_bianxian);
			//H5文章赋值
			viewHolder.tv_title_bianxian =(TextView)convertView.findViewById(R.id.tv_title_bianxian);
			viewHolder.tv_content_bianxian =(TextView)convertView.findViewById(R.id.tv_content_bianxian);
			viewHolder.imag_thumb_bianxian= (ImageView) convertView.findViewById(R.id.imag_thumb_bianxian);
			viewHolder.rl_bianxian =(RelativeLayout) convertView.findViewById(R.id.rl_bianxian);
			//间隔条赋值
			viewHolder.tv = (TextView)  convertView.findViewById(R.id.tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArtViewHolder) convertView.getTag();
		}

		// Each branch sets the visibility of rl, rl_bianxian and tv itself because a recycled view
		// may come from a row of another type; a type outside "1" to "4" sets nothing, so such a
		// row keeps whatever the recycled view last showed.
		if("1".equals(articleInfo.getType())){
			//普通文章
			viewHolder.rl_bianxian.setVisibility(View.GONE);
			viewHolder.rl.setVisibility(View.VISIBLE);
			viewHolder.tv.setVisibility(View.VISIBLE);

			viewHolder.tvTitle.setText(articleInfo.getTitle());
			//置顶状态
			viewHolder.imagBiaoqian.setVisibility(View.GONE);
			viewHolder.tvShare.setText(articleInfo.getSource()+"  "+articleInfo.getCreate_time());

			// An empty URL hides the thumbnail; otherwise the view is made visible again, as a
			// recycled row may have hidden it.
			if("".equals(articleInfo.getThumbImagUrl())) {
				viewHolder.imagThumb.setVisibility(View.GONE);

			}else{
				viewHolder.imagThumb.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(articleInfo.getThumbImagUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.crossFade()
						.centerCrop()
						.into(viewHolder.imagThumb);
			}

		}else if("2".equals(articleInfo.getType())){
			//置顶文章
			viewHolder.rl_bianxian.setVisibility(View.GONE);
			viewHolder.rl.setVisibility(View.VISIBLE);
			viewHolder.tv.setVisibility(View.VISIBLE);

			// The four leading characters are drawn transparent (span 0 to 4), so they keep their
			// width but stay invisible and leave blank space before the title; for a title "News"
			// the text becomes four hidden characters, a visible space, then "News".
			SpannableStringBuilder span=new SpannableStringBuilder("缩进缩进 "+articleInfo.getTitle());
			// 设置 span 的样式（改变颜色）
			span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// 将带样式的 span 添加进 TextView 中
			viewHolder.tvTitle.setText(span);

			viewHolder.tvShare.setText(articleInfo.getExt_view_show());
			//置顶状态
			initBiaoQian(viewHolder.imagBiaoqian,articleInfo.getTips(),0,articleInfo.getTips_color());
			if("".equals(articleInfo.getThumbImagUrl())) {
				viewHolder.imagThumb.setVisibility(View.GONE);

			}else{
				viewHolder.imagThumb.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(articleInfo.getThumbImagUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.crossFade()
						.centerCrop()
						.into(viewHolder.imagThumb);
			}
		}else if("3".equals(articleInfo.getType())){
			//H5文章
			viewHolder.rl_bianxian.setVisibility(View.VISIBLE);
			viewHolder.tv.setVisibility(View.VISIBLE);
			viewHolder.rl.setVisibility(View.GONE);

			viewHolder.tv_title_bianxian.setText(articleInfo.getTitle());
			viewHolder.tv_content_bianxian.setText(articleInfo.getContent());
			viewHolder.tv_bianxian.setText(articleInfo.getSource() + "  "+articleInfo.getCreate_time());

			Glide.with(mContext)
					.load(articleInfo.getThumbImagUrl())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade()
					.centerCrop()
					.into(viewHolder.imag_thumb_bianxian);

			// The listener is replaced on every bind so a recycled card opens its current article;
			// a click logs an Open_H5 analytics event, then starts WebViewActivity_Cash with the
			// page URL under "htmlUrl" and the article id under "id".
			viewHolder.rl_bianxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext.getApplicationContext(), "Open_H5", "从首页进入");
					//进入WebViewActivity_Cash页面，加载Html5
					Intent intent = new Intent(mContext, WebViewActivity_Cash.class);
					//跳转到WEB界面
					intent.putExtra("htmlUrl", articleInfo.getUrls());
					//添加到要跳转的activity的参数中去
					intent.putExtra("id", articleInfo.getId());
					mContext.startActivity(intent);
				}
			});
		}else if("4".equals(articleInfo.getType())){
			//间隔条
			viewHolder.rl_bianxian.setVisibility(View.GONE);
			viewHolder.rl.setVisibility(View.GONE);
			viewHolder.tv.setVisibility(View.GONE);

		}


		return convertView;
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
	 * 标签的显示风格
	 */
	private void initBiaoQian(TextView img, String show_title, int Url_type,int color) {

		// With Url_type 0 the colour code picks one of biaoqian1 to biaoqian5 for codes 0 to 4, so
		// 2 gives biaoqian3, and any other code leaves the existing background as it was; a
		// non-zero Url_type uses the zhiding_style background with Bar_color text instead.
		if(Url_type==0){
			if(color==0) {
				img.setBackgroundResource(R.drawable.biaoqian1);
			}else if(color==1){
				img.setBackgroundResource(R.drawable.biaoqian2);
			}else if(color==2){
				img.setBackgroundResource(R.drawable.biaoqian3);
			}else if(color==3){
				img.setBackgroundResource(R.drawable.biaoqian4);
			}else if(color==4){
				img.setBackgroundResource(R.drawable.biaoqian5);
			}
		}else{
			img.setBackgroundResource(R.drawable.zhiding_style);
			img.setTextColor(mContext.getResources().getColor(R.color.Bar_color));

		}
		img.setVisibility(View.VISIBLE);
		img.setText(show_title);
	}

	public class ArtViewHolder {
		RelativeLayout rl;
		ImageView imagThumb;
		TextView imagBiaoqian;
		TextView tvTitle;
		TextView tvShare;
		TextView tv_bianxian;
		//H5文章显示内容
		RelativeLayout rl_bianxian;
		TextView tv_title_bianxian;
		TextView tv_content_bianxian;
		ImageView imag_thumb_bianxian;
		//间隔条
		TextView tv ;
	}

}
