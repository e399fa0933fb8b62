/*
 * Builds share images by copying a source bitmap and drawing onto the copy, so the inputs are
 * never modified. Two variants place a QR code bitmap on a poster, and a third draws red text. A
 * null input returns null instead of throwing.
 */
package com.example.dratanor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 合成分享海报：把二维码画到海报上，把文字（收入）画到图片上。输入为 null 时返回 null
 */
public class AddWatermarkUtil {

	/** 二维码画在海报右下角，边长为海报宽的 1/4 */
	public static Bitmap createWaterMaskImage(Bitmap poster, Bitmap code) {
		if (poster == null || code == null) {
			return null;
		}
		// Example for an 800-pixel-wide poster: size 200 and margin 40, so the code fills a square
		// from x 560 to 760, ending 40 pixels above the bottom edge.
		int size = poster.getWidth() / 4;
		int margin = poster.getWidth() / 20;
		return drawCode(poster, code, poster.getWidth() - margin - size, poster.getHeight() - margin - size, size);
	}

	/** 二维码画在海报底部正中，边长为海报宽的 1/3 */
	public static Bitmap createWaterMaskImage2(Bitmap poster, Bitmap code) {
		if (poster == null || code == null) {
			return null;
		}
		// Example for an 800-pixel-wide poster: size 266 and margin 40, so left is (800 - 266) / 2
		// = 267, centring the square horizontally.
		int size = poster.getWidth() / 3;
		int margin = poster.getWidth() / 20;
		return drawCode(poster, code, (poster.getWidth() - size) / 2, poster.getHeight() - margin - size, size);
	}

	/** 文字画在图片上部正中 */
	public static Bitmap drawTextToBitmap(Bitmap bitmap, String text) {
		if (bitmap == null || text == null) {
			return null;
		}
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Text size scales with the image: width 600 gives 60-pixel text, measured next so it can
		// be centred; the baseline sits at one third of the height.
		paint.setTextSize(result.getWidth() / 10f);
		paint.setFakeBoldText(true);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, (result.getWidth() - bounds.width()) / 2f, result.getHeight() / 3f, paint);
		return result;
	}

	private static Bitmap drawCode(Bitmap poster, Bitmap code, int left, int top, int size) {
		Bitmap result = poster.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// A null source rectangle draws the whole code image scaled into the square, so a
		// non-square code gets stretched; the filter flag smooths that scaling.
		canvas.drawBitmap(code, null, new Rect(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
