/*
 * Sends share content to other apps in two ways. CustomShare posts a webpage card through the
 * WeChat SDK and falls back to the system share path if the request isn't accepted. Every other
 * public method builds text with join and an image list with images, then hands both to share.
 * share stores the images in MediaStore and launches a send intent restricted to one target
 * package. Install checks ask PackageManager about a package name.
 */
package com.example.dratanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享工具：检查应用是否安装；微信 SDK 网页分享（好友/朋友圈）；系统分享（文字、链接、图片）到微信、QQ 及指定应用
 */
public class Sharing_tools {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	/** 应用 pkg 已安装时为 true，否则提示 toast（platform 为 Constant.WEIXIN/QQ/KONGJIAN/WEIBO） */
	public static boolean isShareAvaiable(Context context, String pkg, String toast, int platform) {
		// If pkg is not installed, shows the toast and returns false.
		if (isInstalled(context, pkg)) {
			return true;
		}
		new ToastUtils().showToast(context, toast);
		return false;
	}

	/** 应用 pkg 是否已安装 */
	public static boolean IsInstallBrowse(String pkg, Context context) {
		return isInstalled(context, pkg);
	}

	/** 微信是否可用（可走 SDK 自定义分享） */
	public static boolean Installation_APP(Context context) {
		// Registers the app id on every call, then asks whether WeChat is installed.
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WEIXINAPPKEY, true);
		api.registerApp(Constant.WEIXINAPPKEY);
		return api.isWXAppInstalled();
	}

	/** 微信 SDK 网页分享，scene 0 好友、1 朋友圈；发不出去时改用系统分享 */
	public static void CustomShare(Context context, int scene, String title, String url, String description,
			Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// thumbData shrinks the thumbnail to a 150x150 JPEG.
			msg.thumbData = thumbData(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Any scene other than 1 goes to a chat session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WEIXINAPPKEY, true);
		api.registerApp(Constant.WEIXINAPPKEY);
		// If sendReq returns false, a moments share falls back to the system share with title,
		// description, url and thumbnail. A chat share falls back with title and url only.
		if (!api.sendReq(req)) {
			if (scene == 1) {
				startShareActivity2(context, title, description, url, thumb, null, null, null);
			} else {
				startShareActivity(context, title, url);
			}
		}
	}

	/** 标题和链接分享到微信 */
	public static void startShareActivity(Context context, String title, String url) {
		share(context, WEIXIN_PACKAGE, join(title, url), null);
	}

	/** 一张图片分享到微信 */
	public static void startShareActivity2(Context context, Bitmap bitmap) {
		share(context, WEIXIN_PACKAGE, "", images(bitmap, null, null, null));
	}

	/** 文字（标题、内容、链接）和最多四张图片分享到微信，没有图片时只分享文字 */
	public static void startShareActivity2(Context context, String title, String content, String url,
			Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4) {
		share(context, WEIXIN_PACKAGE, join(title, content, url), images(bitmap1, bitmap2, bitmap3, bitmap4));
	}

	/** 同上，type 为调用方的分享类型（每日收徒传 "0"） */
	public static void startShareActivity2(Context context, String title, String content, String url, String type,
			Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4) {
		startShareActivity2(context, title, content, url, bitmap1, bitmap2, bitmap3, bitmap4);
	}

	/** 标题和链接分享到 QQ */
	public static void startQQShareActivity(Context context, String title, String url) {
		share(context, QQ_PACKAGE, join(title, url), null);
	}

	/** 一张图片分享到 QQ */
	public static void startQQShareActivity2(Context context, Bitmap bitmap) {
		share(context, QQ_PACKAGE, "", images(bitmap, null, null, null));
	}

	/** 标题、链接和图片分享到应用 pkg（QQ空间、微博） */
	public static void initShareIntent(Context context, String pkg, String title, String url, Bitmap bitmap) {
		share(context, pkg, join(title, url), images(bitmap, null, null, null));
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			// NameNotFoundException means the package isn't installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// Null and empty parts are dropped without adding a separator. Example: join("T",
			// null, "U") gives "T\r\nU".
			if (part != null && part.length() > 0) {
				if (sb.length() > 0) {
					sb.append("\r\n");
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static ArrayList<Bitmap> images(Bitmap b1, Bitmap b2, Bitmap b3, Bitmap b4) {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		// Keeps the given order and drops nulls, so the list holds between 0 and 4 bitmaps.
		for (Bitmap b : new Bitmap[] { b1, b2, b3, b4 }) {
			if (b != null) {
				list.add(b);
			}
		}
		return list;
	}

	/** 系统分享：ACTION_SEND（文字或一张图）或 ACTION_SEND_MULTIPLE（多张图），交给应用 pkg */
	private static void share(Context context, String pkg, String text, ArrayList<Bitmap> bitmaps) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				// Each bitmap is written into the shared image store so the target app can read it
				// by content URI. If insertImage returns null, that image is skipped.
				String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
				if (uri != null) {
					uris.add(Uri.parse(uri));
				}
			}
		}
		Intent intent;
		// The intent depends on how many URIs there are. With 0 it is plain text, with 1 a single
		// image stream, and with 2 to 4 a multiple-image send. The text goes in EXTRA_TEXT
		// whenever it is non-empty.
		if (uris.isEmpty()) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
		} else if (uris.size() == 1) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		} else {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		if (text.length() > 0) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		intent.setPackage(pkg);
		// Grants the target app read access to the content URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Starting an activity from a non-Activity context requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// If the target is missing or can't take the intent, the user sees a "分享失败" toast
			// instead of a crash.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			new ToastUtils().showToast(context, "分享失败");
		}
	}

	private static byte[] thumbData(Bitmap bitmap) {
		// Scaling to a fixed 150x150 ignores the aspect ratio, so non-square images are stretched.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
