/*
 * Public-field holder for a custom ad's text, links, image and type.
 */
package com.talsaro.util.obj;

import android.graphics.drawable.Drawable;

public class Custom {
	public String description;
	public String link;
	public String imageLink;
	public Drawable image;
	public int type;
}
