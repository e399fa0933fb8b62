/*
 * Picture captcha kept as one shared instance. Each getBitmap call makes a new random
 * four-character code, stores it, and draws it with per-character colour, offset and tilt plus
 * random lines. getCode returns the code from the latest call, or "" before the first one, so a
 * check must use the same instance after drawing.
 */
package com.example.dratanor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：getBitmap() 生成新的 4 位字母数字码并画成图片，getCode() 是最后生成的码
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int LENGTH = 4;
	private static final int LINES = 4;

	private static Code instance;

	private final Random random = new Random();
	private String code = "";

	public static Code getInstance() {
		// Lazily created on first use and shared afterwards.
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 2 / 3f);
		paint.setFakeBoldText(true);
		// step is 160 / 5 = 32. Character i starts at 32i + 16 plus 0 to 10 pixels, for example 16
		// to 25 for the first and 112 to 121 for the last.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// Baseline is 40 plus 0 to 14 minus 7.5, so between 32.5 and 46.5 inside the 60-pixel
			// height, and the tilt ranges from -15 to 14 degrees.
			float y = HEIGHT * 2 / 3f + random.nextInt(HEIGHT / 4) - HEIGHT / 8f;
			canvas.save();
			canvas.rotate(random.nextInt(30) - 15, step * (i + 1), HEIGHT / 2f);
			canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f + random.nextInt(step / 3), y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 180, so no colour reaches white and the text stays visible on
		// the white background.
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}
}
