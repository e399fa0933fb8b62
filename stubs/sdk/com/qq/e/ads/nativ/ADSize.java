// Stand-in for the GDT ads SDK: the size asked for an express ad (FULL_WIDTH / AUTO_HEIGHT: fit the parent / the content).
package com.qq.e.ads.nativ;

public class ADSize {

	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	private final int width;
	private final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
