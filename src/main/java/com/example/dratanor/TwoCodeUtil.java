/*
 * Renders text as a square black-and-white QR code bitmap using zxing, with the size given to the
 * constructor.
 */
package com.example.dratanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片（zxing），边长为构造时给的像素数
 */
public class TwoCodeUtil {

	private int mSize;

	public TwoCodeUtil(Context context, int size) {
		this.mSize = size;
	}

	/** 把 url 编成二维码，内容为空或编码失败时为 null */
	public Bitmap createImage(String url) {
		// A null or empty url, or a size of zero or less, returns null before any encoding.
		if (url == null || url.length() == 0 || mSize <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 1 narrows the white border around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, mSize, mSize, hints);
			// The size is read back from the matrix instead of assuming mSize, so the pixel array
			// matches what zxing produced.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row: pixel (x, y) sits at y * width + x. Set
					// modules are black and the rest are white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
