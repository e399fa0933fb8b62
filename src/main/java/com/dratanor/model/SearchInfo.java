package com.dratanor.model;

import java.io.Serializable;

/**
 * A hot-search item or a search-history keyword; the history is kept in a file (Save_Class), hence Serializable.
 */
public class SearchInfo implements Serializable {
	/**
	 * These fields make up the serialized form, so adding, removing or retyping one changes which
	 * saved history files can still be read.
	 */
	private String id;
	private String title;
	private String urls;

	public SearchInfo(String id, String title, String urls) {
		this.id = id;
		this.title = title;
		this.urls = urls;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrls() {
		return urls;
	}

}
