/*
 * Binds a list of ArticleInfo items to rows of one shared layout and picks a card per row by
 * changing visibility: a three-image card, a cash card that opens a web page, a video card or a
 * plain text card. Every m-th row, with m read from preferences and row 0 left out, also shows an
 * ad taken from one of two ad lists, chosen at random when both have one ready. The cursors i and
 * j step through those lists in a loop across getView calls, so which ad appears depends on the
 * order rows are bound, not on their position. setData, setBaiduData and setTuiaData replace the
 * backing lists, and only setTuiaData refreshes the view.
 */
package com.dratanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.dratanor.SP_Utils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.model.ArticleInfo;
import com.dratanor.webactivity.WebViewActivity_Cash;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArticleAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ArticleInfo> mArtList = new ArrayList<ArticleInfo>();

	/**
	 * Package-private lists replaced by the setters below; the setters do not reset i or j, and
	 * the size checks in getView treat a list whose size is not above its cursor as having no ad
	 * ready.
	 */
	List<NativeResponse> mNrAdList = new ArrayList<NativeResponse>();
	List<NativeExpressADView> mTuiAList = new ArrayList<NativeExpressADView>();

	private Random random;
	// index of the next Baidu ad
	public int i = 0;
	// index of the next TuiA ad
	public int j = 0;
	// an ad is shown every m items
	public int m = 0;

	public ArticleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		random = new Random();

		// Sets the ad interval used by position % m in getView; with m = 5, rows 5, 10 and 15 get
		// an ad slot.
		m = SP_Utils.readYD(mContext, "ads_first");
	}

	/**
	 * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must
	 * do that for the new rows to appear.
	 */
	public void setData(ArrayList<ArticleInfo> artList) {
		mArtList = artList;
	}

	public void setBaiduData(List<NativeResponse> nrAdList) {
		mNrAdList = nrAdList;
	}

	/**
	 * Only this setter refreshes the list, so ads supplied through setBaiduData show once this is
	 * called or the caller notifies.
	 */
	public void setTuiaData(List<NativeExpressADView> TuiAList) {
		mTuiAList = TuiAList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArtList.size() == 0 ? 0 : mArtList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so every branch below sets the visibility of each card group it
		// touches; otherwise a row could keep a card from the item it showed before.
		final ArticleInfo articleInfo = mArtList.get(position);
		ArtViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ArtViewHolder();

			convertView = mInflater.inflate(R.layout.article_listview_item, null);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			viewHolder.imagThumb = (ImageView) convertView.findViewById(R.id.imag_thumb);
			viewHolder.imagBiaoqian = (TextView) convertView.findViewById(R.id.imag_biaoqian);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);

			viewHolder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			viewHolder.imag_thumb1 = (ImageView) convertView.findViewById(R.id.imag_thumb1);
			viewHolder.imag_thumb2 = (ImageView) convertView.findViewById(R.id.imag_thumb2);
			viewHolder.imag_thumb3 = (ImageView) convertView.findViewById(R.id.imag_thumb3);
			viewHolder.tv_title_more = (TextView) convertView.findViewById(R.id.tv_title_more);
			viewHolder.tv_share_more = (TextView) convertView.findViewById(R.id.tv_share_more);
			viewHolder.imag_biaoqian_more = (TextView) convertView.findViewById(R.id.imag_biaoqian_more);

			viewHolder.textView_guanggao = (TextView) convertView.findViewById(R.id.textView_guanggao);
			viewHolder.tv_title_guanggao = (TextView) convertView.findViewById(R.id.tv_title_guanggao);
			viewHolder.tv_content_guanggao = (TextView) convertView.findViewById(R.id.tv_content_guanggao);
			viewHolder.imag_thumb_guanggao = (ImageView) convertView.findViewById(R.id.imag_thumb_guanggao);
			viewHolder.rl_guanggao = (RelativeLayout) convertView.findViewById(R.id.rl_guanggao);

			viewHolder.tv_bianxian = (TextView) convertView.findViewById(R.id.tv_bianxian);
			viewHolder.tv_title_bianxian = (TextView) convertView.findViewById(R.id.tv_title_bianxian);
			viewHolder.tv_content_bianxian = (TextView) convertView.findViewById(R.id.tv_content_bianxian);
			viewHolder.imag_thumb_bianxian = (ImageView) convertView.findViewById(R.id.imag_thumb_bianxian);
			viewHolder.imag_bianxian = (TextView) convertView.findViewById(R.id.imag_bianxian);
			viewHolder.textView_bianxian = (TextView) convertView.findViewById(R.id.textView_bianxian);
			viewHolder.rl_bianxian = (RelativeLayout) convertView.findViewById(R.id.rl_bianxian);

			viewHolder.container = (ViewGroup) convertView.findViewById(R.id.container);
			viewHolder.video_guanggao = (TextView) convertView.findViewById(R.id.video_guanggao);

			viewHolder.img_video_go = (ImageView) convertView.findViewById(R.id.img_video_go);
			viewHolder.img_video_bg = (ImageView) convertView.findViewById(R.id.img_video_bg);
			viewHolder.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
			viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			viewHolder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArtViewHolder) convertView.getTag();
		}

		// INVISIBLE keeps textView1's space in the layout on row 0, unlike GONE.
		if (position == 0) {
			viewHolder.textView1.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.textView1.setVisibility(View.VISIBLE);
		}

		if ("2".equals(articleInfo.getType())) {
			// transparent prefix leaves room for the tag drawn over the title
			SpannableStringBuilder span = new SpannableStringBuilder("缩进缩进 " + articleInfo.getTitle());
			// Color 0 is fully transparent ARGB, and the range 0 to 4 covers exactly the four
			// prefix characters, so the space and the title keep their normal color.
			span.setSpan(new ForegroundColorSpan(0), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.tvTitle.setText(span);
			viewHolder.tv_title_more.setText(span);

			// Both the single-image and the three-image title lines get the tag, because which of
			// them is visible is decided later from the image count.
			initBiaoQian(viewHolder.imagBiaoqian, viewHolder.tvShare, articleInfo.getTips(),
					articleInfo.getExt_view_show(), 0, articleInfo.getTips_color());
			initBiaoQian(viewHolder.imag_biaoqian_more, viewHolder.tv_share_more, articleInfo.getTips(),
					articleInfo.getExt_view_show(), 0, articleInfo.getTips_color());
		} else {
			viewHolder.tvTitle.setText(articleInfo.getTitle());
			viewHolder.tv_title_more.setText(articleInfo.getTitle());

			viewHolder.imagBiaoqian.setVisibility(View.GONE);
			viewHolder.tvShare
					.setText(articleInfo.getSource() + "  " + articleInfo.getCreate_time());
			viewHolder.tvShare.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse8));
			viewHolder.imag_biaoqian_more.setVisibility(View.GONE);
			viewHolder.tv_share_more
					.setText(articleInfo.getSource() + "  " + articleInfo.getCreate_time());
			viewHolder.tv_share_more.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse8));
		}

		// Copied into finals so the cash card's click listener can capture them.
		final String url = articleInfo.getUrls();
		final String id = articleInfo.getId();

		// Three or more images select the three-image card, and only the first three URLs are
		// loaded; this check comes before ext_cash_show and type "11", so it wins over both.
		if (articleInfo.getImglist().size() >= 3) {
			viewHolder.rl_video.setVisibility(View.GONE);
			viewHolder.rl.setVisibility(View.GONE);
			viewHolder.rl_bianxian.setVisibility(View.GONE);
			viewHolder.textView_bianxian.setVisibility(View.GONE);

			viewHolder.rl_more.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(articleInfo.getImglist().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade().centerCrop().into(viewHolder.imag_thumb1);
			Glide.with(mContext).load(articleInfo.getImglist().get(1)).diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade().centerCrop().into(viewHolder.imag_thumb2);
			Glide.with(mContext).load(articleInfo.getImglist().get(2)).diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade().centerCrop().into(viewHolder.imag_thumb3);
		} else {
			viewHolder.rl_more.setVisibility(View.GONE);

			// A cash card logs an analytics event on click and opens WebViewActivity_Cash with the
			// article's url and id as the "htmlUrl" and "id" extras.
			if (articleInfo.getExt_cash_show() == 1) {
				viewHolder.rl_bianxian.setVisibility(View.VISIBLE);
				viewHolder.textView_bianxian.setVisibility(View.VISIBLE);

				viewHolder.rl_video.setVisibility(View.GONE);
				viewHolder.rl.setVisibility(View.GONE);

				viewHolder.tv_title_bianxian.setText(articleInfo.getTitle());
				viewHolder.tv_content_bianxian.setText(articleInfo.getContent());

				// A non-empty ext_view_show replaces the source and time line and gets the
				// Bar_color text color.
				if (!"".equals(articleInfo.getExt_view_show())) {
					viewHolder.tv_bianxian.setText(articleInfo.getExt_view_show());
					viewHolder.tv_bianxian.setTextColor(mContext.getResources().getColor(R.color.Bar_color));
				} else {
					viewHolder.tv_bianxian.setText(articleInfo.getSource() + "  " + articleInfo.getCreate_time());
					viewHolder.tv_bianxian.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse8));
				}

				Glide.with(mContext).load(articleInfo.getThumbImagUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
						.crossFade().centerCrop().into(viewHolder.imag_thumb_bianxian);

				viewHolder.rl_bianxian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext.getApplicationContext(), "Open_H5", "从首页进入");
						Intent mIntent = new Intent(mContext, WebViewActivity_Cash.class);

						mIntent.putExtra("htmlUrl", url);
						mIntent.putExtra("id", id);
						mContext.startActivity(mIntent);
					}
				});

			} else if ("11".equals(articleInfo.getType())) {
				// Type "11" rows use the video card; its background image is loaded only when the
				// thumbnail URL is non-empty and is otherwise left as the recycled row had it.
				viewHolder.rl_bianxian.setVisibility(View.GONE);
				viewHolder.textView_bianxian.setVisibility(View.GONE);

				viewHolder.rl.setVisibility(View.GONE);
				viewHolder.rl_video.setVisibility(View.VISIBLE);

				if (!"".equals(articleInfo.getThumbImagUrl())) {
					Glide.with(mContext).load(articleInfo.getThumbImagUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade().centerCrop().into(viewHolder.img_video_bg);
				}

				viewHolder.tv_video_title.setText(articleInfo.getTitle());
				viewHolder.tv_video_time.setText(articleInfo.getCreate_time());
			} else {
				viewHolder.rl_video.setVisibility(View.GONE);
				viewHolder.rl_bianxian.setVisibility(View.GONE);
				viewHolder.textView_bianxian.setVisibility(View.GONE);

				viewHolder.rl.setVisibility(View.VISIBLE);
				viewHolder.tvcontent.setText(articleInfo.getContent());

				// An empty thumbnail URL hides imagThumb, so the text card shows no image.
				if ("".equals(articleInfo.getThumbImagUrl())) {
					viewHolder.imagThumb.setVisibility(View.GONE);
				} else {
					viewHolder.imagThumb.setVisibility(View.VISIBLE);
					Glide.with(mContext).load(articleInfo.getThumbImagUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade().centerCrop().into(viewHolder.imagThumb);
				}
			}
		}

		// The ad slot reuses this same row view under the article card, and row 0 never gets one.
		if (position % m == 0 && position != 0) {

			viewHolder.textView_guanggao.setVisibility(View.VISIBLE);
			int rr = 6;// 10次随机 显百分之50 推啊 百分之50 百度
			// rr stays 6 unless both lists have an ad ready. Then it is 1 to 10, and 6 to 10 pick
			// the express ad, 5 of 10 draws. With only the native list ready, rr = 6 fails the
			// express size check and the else branch shows the native ad.
			if (mNrAdList != null && mNrAdList.size() > i && mTuiAList != null && mTuiAList.size() > j) {
				rr = random.nextInt(10) + 1;
			}
			if ((rr > 5 && mTuiAList != null && mTuiAList.size() > j)) {
				viewHolder.rl_guanggao.setVisibility(View.GONE);
				viewHolder.container.setVisibility(View.VISIBLE);
				// Express ads on video rows get 20 px padding and the video_guanggao label in
				// place of textView_guanggao.
				if ("11".equals(articleInfo.getType())) {
					viewHolder.container.setPadding(20, 20, 20, 20);
					viewHolder.video_guanggao.setVisibility(View.VISIBLE);
					viewHolder.textView_guanggao.setVisibility(View.GONE);
				} else {
					viewHolder.container.setPadding(0, 0, 0, 0);
					viewHolder.video_guanggao.setVisibility(View.GONE);
					viewHolder.textView_guanggao.setVisibility(View.VISIBLE);
				}

				NativeExpressADView NativeExpressADView = mTuiAList.get(j);

				// Only express ads whose pattern type is 2 get the media listener.
				if (NativeExpressADView.getBoundData().getAdPatternType() == 2) {
					NativeExpressADView.setMediaListener(mediaListener);
				}
				
				// If this container already holds this exact ad view, nothing is rebuilt and j
				// does not move, so rebinding the same row does not use up the next ad.
				if (viewHolder.container.getChildCount() > 0 && viewHolder.container.getChildAt(0) == NativeExpressADView) {
				} else {
					if (viewHolder.container.getChildCount() > 0) {
						viewHolder.container.removeAllViews();
					}
					
					// An Android view can have only one parent, and addView throws if the ad view
					// is still attached to another recycled row's container.
					if (NativeExpressADView.getParent() != null) {
						((ViewGroup) NativeExpressADView.getParent()).removeView(NativeExpressADView);
					}
					viewHolder.container.addView(NativeExpressADView);
					NativeExpressADView.render();
					j++;
					// The index wraps when it reaches size. With 3 ads the order is
					// 0, 1, 2, 0 and so on.
					if (j == mTuiAList.size()) {
						j = 0;
					}
				}

			} else {
				// Unlike the express branch, a native ad records an impression and moves i forward
				// on every bind, even when the row is rebound.
				if (mNrAdList != null && mNrAdList.size() > i) {
					viewHolder.rl_guanggao.setVisibility(View.VISIBLE);
					viewHolder.container.setVisibility(View.GONE);

					viewHolder.tv_title_guanggao.setText(mNrAdList.get(i).getTitle());
					viewHolder.tv_content_guanggao.setText(mNrAdList.get(i).getDesc());
					Glide.with(mContext).load(mNrAdList.get(i).getIconUrl())
							.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop()
							.into(viewHolder.imag_thumb_guanggao);
					mNrAdList.get(i).recordImpression(viewHolder.rl_guanggao);

					final TextView tv = viewHolder.tv_title_guanggao;
					viewHolder.rl_guanggao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String adName = tv.getText().toString();

							// the row may be recycled, so find the ad by its shown title
							for (int i = 0; i < mNrAdList.size(); i++) {
								if (adName.equals(mNrAdList.get(i).getTitle())) {
									mNrAdList.get(i).handleClick(view);
									break;
								}
							}
						}
					});
					
					i++;
					// Same wrap rule as the express ads. With 4 Baidu ads the order is 0, 1, 2, 3,
					// then 0 again.
					if (i == mNrAdList.size()) {
						i = 0;
					}
				} else {
					// Neither list has an ad ready, so the slot is hidden entirely, label
					// included.
					viewHolder.textView_guanggao.setVisibility(View.GONE);
					viewHolder.rl_guanggao.setVisibility(View.GONE);
					viewHolder.container.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.textView_guanggao.setVisibility(View.GONE);
			viewHolder.rl_guanggao.setVisibility(View.GONE);
			viewHolder.container.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 视频播放回调
	private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
		// Every callback in this listener has an empty body; getView registers it only on express
		// ads whose pattern type is 2.
		@Override
		public void onVideoInit(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoLoading(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
		}

		@Override
		public void onVideoStart(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoPause(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoComplete(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
		}

		@Override
		public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
		}
	};
	
	/**
	 * Holds the views of every card variant at once, because each row inflates the same layout and
	 * getView only switches which groups are visible.
	 */
	public class ArtViewHolder {
		TextView textView1;

		RelativeLayout rl;
		ImageView imagThumb;
		TextView imagBiaoqian;
		TextView tvShare;
		TextView tvTitle;
		TextView tvcontent;

		RelativeLayout rl_more;
		ImageView imag_thumb1;
		ImageView imag_thumb2;
		ImageView imag_thumb3;
		TextView tv_share_more;
		TextView tv_title_more;
		TextView imag_biaoqian_more;

		/**
		 * Native ad card, shown with rl_guanggao when the native branch wins the ad slot.
		 */
		RelativeLayout rl_guanggao;
		TextView textView_guanggao;
		TextView tv_title_guanggao;
		TextView tv_content_guanggao;
		ImageView imag_thumb_guanggao;

		RelativeLayout rl_bianxian;
		ImageView imag_thumb_bianxian;
		TextView textView_bianxian;
		TextView tv_title_bianxian;
		TextView tv_content_bianxian;
		TextView tv_bianxian;
		TextView imag_bianxian;

		// 广告
		ViewGroup container;
		TextView video_guanggao;

		// 视频
		RelativeLayout rl_video;
		ImageView img_video_bg;
		TextView tv_video_title;
		TextView tv_video_time;
		ImageView img_video_go;

	}

	/**
	 * getView always passes type 0 here, so the tag background comes from tips_color 0 to 4. Any
	 * other tips_color keeps whatever background the recycled view had. doc is written into the
	 * source line in place of the source and time.
	 */
	private void initBiaoQian(TextView img, TextView tv, String tips, String doc, int type, int tips_color) {
		if (type == 0) {
			if (tips_color == 0) {
				img.setBackgroundResource(R.drawable.biaoqian1);
			} else if (tips_color == 1) {
				img.setBackgroundResource(R.drawable.biaoqian2);
			} else if (tips_color == 2) {
				img.setBackgroundResource(R.drawable.biaoqian3);
			} else if (tips_color == 3) {
				img.setBackgroundResource(R.drawable.biaoqian4);
			} else if (tips_color == 4) {
				img.setBackgroundResource(R.drawable.biaoqian5);
			}
		} else {
			img.setBackgroundResource(R.drawable.zhiding_style);
			img.setTextColor(mContext.getResources().getColor(R.color.Bar_color));
		}
		img.setVisibility(View.VISIBLE);
		img.setText(tips);
		tv.setText(doc);
		tv.setTextColor(mContext.getResources().getColor(R.color.zhitiyanse8));
	}
}
