/*
 * Shows a QR code image with two actions: share the code image to an external messaging app, or
 * copy a public account code and open that app directly. onCreate downloads the QR bitmap into
 * mBitmap on a background thread, while Glide displays the same URL in a separate load. The share
 * button runs is_Share and then WX_Share, which saves mBitmap to the gallery and hands it to
 * Sharing_tools. The jump button runs WX_Jump. Each action stores the is_my_focus flag once the
 * app is found installed.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @explain 二维码关注
 */
public class Dialog_Focus extends AlertDialog {
	private Context mContext;
	private String Qrcode_url = "";
	private String Public_code = "";
	private Bitmap mBitmap;

	public Dialog_Focus(Context context, String Qrcode_url, String Public_code) {
		super(context);
		this.mContext = context;
		this.Qrcode_url = Qrcode_url;
		this.Public_code = Public_code;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_focus);
		this.setCanceledOnTouchOutside(false);

		// 缓存二维码
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mBitmap stays null until this finishes, or for good if the download fails. While
				// it is null, is_Share returns false and a share tap does nothing.
				mBitmap = ShareUtil.downloadBitmap(Qrcode_url);
			}
		}).start();

		ImageView img_qrvode = (ImageView) findViewById(R.id.img_qrvode);
		Glide.with(mContext).load(Qrcode_url).thumbnail(0.1f)
				.skipMemoryCache(true).into(img_qrvode);
		// 关闭
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 分享二维码到微信
		findViewById(R.id.btn_qrcode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (is_Share()) {
							WX_Share();
							// The dialog closes only after a successful check. A pending
							// permission or a missing bitmap leaves it open for another tap.
							dismiss();
						}
					}
				});
		// 直接跳微信
		findViewById(R.id.btn_pbcode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WX_Jump();
						// Unlike sharing, this closes the dialog whether or not the app is
						// installed.
						dismiss();
					}
				});
	}

	// 复制公众号、跳转
	public void WX_Jump() {
		boolean b = Sharing_tools.isShareAvaiable(mContext,
				"com.tencent.mm", "请安装微信", Constant.WEIXIN);
		if (b) {
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(Public_code);
			new ToastUtils().showToast(mContext, "复制成功");
			// The app's launcher activity is started explicitly with NEW_TASK, so a non-Activity
			// context works.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "ZT_share", "复制公众号打开微信");
			SP_Utils.saveBoolean(mContext, true, "is_my_focus");

		}
	}

	// 微信分享
	public void WX_Share() {
		// The image is written to the gallery before the installed-app check, so it is saved even
		// when sharing cannot go on.
		saveMyBitmap(mBitmap);
		boolean b = Sharing_tools.isShareAvaiable(mContext,
				"com.tencent.mm", "请安装微信", Constant.WEIXIN);
		if (b) {
			Sharing_tools.startShareActivity2(mContext, mBitmap);
			MobclickAgent.onEvent(mContext, "ZT_share", "公众号二维码分享到微信好友");
			SP_Utils.saveBoolean(mContext, true, "is_my_focus");
		}
	}

	public boolean is_Share() {

		boolean b;
		// 创建默认权限对象
		PermissionHelper mPermissionHelper = new PermissionHelper(mContext);

		b = mPermissionHelper
				.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");

		if (!b) {
			// The permission request is only started here, and this call returns false.
			mPermissionHelper.permissionsCheck(
					"android.permission.WRITE_EXTERNAL_STORAGE", 12);
		}

		else {
			// Granted permission is not enough: a true result also needs the background download
			// to have produced mBitmap.
			if (mBitmap != null) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/*
	 * 把二维码保持到本地图库
	 */
	@SuppressWarnings("deprecation")
	public void saveMyBitmap(Bitmap bitmap) {
		// Writes to DCIM/myfocus/myfocus.png under external storage. The fixed name means each
		// save replaces the previous file.
		String sdCardDir = Environment.getExternalStorageDirectory() + "/DCIM/";
		File appDir = new File(sdCardDir, "myfocus");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = "myfocus" + ".png";
		File f = new File(appDir, fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// insertImage registers the image with MediaStore, and the scan broadcast makes the
			// file itself visible to gallery apps.
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
					f.getAbsolutePath(), fileName, null);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(f);
			intent.setData(uri);
			mContext.sendBroadcast(intent);
		} catch (FileNotFoundException e) {
			// Failures are only printed. WX_Share goes on to share mBitmap either way.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
