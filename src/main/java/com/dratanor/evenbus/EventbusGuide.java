package com.dratanor.evenbus;

import java.util.ArrayList;

import com.dratanor.model.ArticleInfo;

/**
 * Carries the article list for the first-run guide.
 */
public class EventbusGuide {

	/**
	 * There is no setter. It can only be set from this package, and getList returns null until it
	 * is.
	 */
	ArrayList<ArticleInfo> list;

	public ArrayList<ArticleInfo> getList() {
		return list;
	}

}
