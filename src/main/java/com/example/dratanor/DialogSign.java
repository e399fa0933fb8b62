/*
 * Shows an enlarged "+ price" amount with an article title and cover image, and lets the user
 * share the article to an external app. onCreate fills the views and starts getPaster, which
 * downloads the cover into the bitmap field on a background thread and shrinks it if it is large.
 * A tap on button1 runs is_Share, which checks storage permission and makes sure an image exists.
 * pengyou_Share then sends the title, url and bitmap out and records analytics events.
 */
package com.example.dratanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

public class DialogSign extends AlertDialog {
	private String price;
	private Context mContext;
	private String title = "";
	private String url = "";
	private String cover_img = "";
	private String money;
	private Bitmap bitmap;
	private Button button1;

	public DialogSign(Context context, String price, String title, String url,
			String cover_img, String money) {
		super(context);
		mContext = context;
		this.price = price;
		this.money = money;
		this.title = title;
		this.url = url;
		this.cover_img = cover_img;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoglayout_sign);
		this.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) findViewById(R.id.textView1);
		// Three nested big tags enlarge the amount. For example, price "10" renders as a bold,
		// much larger "+ 10".
		tv.setText(Html.fromHtml("<big><big>+ <big><b>" + price
				+ "</b></big></big></big>"));

		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(title);

		ImageView Cover_img = (ImageView) findViewById(R.id.cover_img);
		// Glide shows the cover independently of the download in getPaster. If the load fails, the
		// logo drawable is shown instead.
		Glide.with(mContext).load(cover_img).error(R.drawable.logo)
				.thumbnail(0.1f).skipMemoryCache(true).into(Cover_img);
		// 分享
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When permission is missing, is_Share returns false and the dialog stays open, so
				// the user must tap again after granting it.
				if (is_Share()) {
					pengyou_Share();
					dismiss();
				}
			}
		});
		// 返回
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});

		getPaster();
	}

	// 缓存文章图片
	public void getPaster() {
		if (url != null) {

			new Thread() {

				@Override
				public void run() {

					// Until this download finishes, bitmap stays null and is_Share puts the logo
					// in its place.
					bitmap = ShareUtil.downloadBitmap(cover_img);
					Log.e("cover_img =========", cover_img + "");

					// Casting mContext to Activity means this dialog must be built with an
					// Activity context.
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					if (bitmap != null) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();

						// An image wider than the screen or taller than half of it is shrunk to a
						// third on each side. For example, on a 1080x1920 screen a 1200x800 cover
						// (1200 > 1080) becomes 400x266.
						if (width > screenWidth || height > screenHeight / 2) {

							bitmap = DialogSign.zoomBitmap(bitmap, width / 3,
									height / 3);
						}
					}
				}
			}.start();
		}
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each factor is the target size over the source size, for example 400 / 1200 = 0.333, and
		// the matrix applies both in one scaled copy.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	// 微信分享
	public void pengyou_Share() {

		boolean b = Sharing_tools.isShareAvaiable(mContext,
				"com.tencent.mm", "请安装微信", Constant.WEIXIN);
		if (b) {
			// Sharing_tools.Installation_APP picks the share path. The fallback appends a "tap to
			// see more" line to the title.
			if (Sharing_tools.Installation_APP(mContext)) {

				Sharing_tools.CustomShare(mContext, 1, title, url, "", bitmap);
			} else {
				String pai = title + "\r\n「点击查看更多↓↓↓」\r\n";
				Sharing_tools.startShareActivity2(mContext, pai, "", url,
						bitmap, null, null, null);
			}
			MobclickAgent.onEvent(
					mContext.getApplicationContext(), "WZ_share",
					"文章分享到朋友圈");
		}
		// This event and the is_my_qd flag are set even when the target app is missing.
		MobclickAgent.onEvent(mContext, "Sign_share", "签到后分享文章");
		Constant.is_my_qd = true;

	}

	public boolean is_Share() {

		// 创建默认权限对象
		PermissionHelper mPermissionHelper = new PermissionHelper(mContext);

		boolean b = mPermissionHelper
				.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");

		if (!b) {
			// 检查储存权限
			mPermissionHelper.permissionsCheck(
					"android.permission.WRITE_EXTERNAL_STORAGE", 12);
		} else {

			// A failed or unfinished download is replaced by the logo, so the share path has an
			// image.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.logo);
			}
			return true;
		}
		return false;
	}
}
