package com.dratanor.model;

/**
 * One item of the daily pop-up banner: link, picture and title.
 */
public class ActivityBean {
	/**
	 * Set once in the constructor with no setters, so an item never changes after it is built.
	 */
	private String url;
	private String picture;
	private String title;

	public ActivityBean(String url, String picture, String title) {
		this.url = url;
		this.picture = picture;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

}
