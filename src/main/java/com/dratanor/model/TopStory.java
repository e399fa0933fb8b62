/*
 * Holds six strings for one slide entry: slide_link, slide_name, slide_pi and three slide_share
 * values, with getters and setters and no checks. It is not Serializable, unlike several sibling
 * model classes.
 */
package com.dratanor.model;

public class TopStory {
	private String slide_link;
	private String slide_name;
	private String slide_pi;
	private String slide_share;
	private String slide_share_pi;
	private String slide_share_title;

	public TopStory() {

	}

	/**
	 * Parameters follow field declaration order; all six are stored as given, null included.
	 */
	public TopStory(String slide_link, String slide_name, String slide_pi, String slide_share, String slide_share_pi, String slide_share_title) {
		this.slide_link = slide_link;
		this.slide_name = slide_name;
		this.slide_pi = slide_pi;
		this.slide_share = slide_share;
		this.slide_share_pi = slide_share_pi;
		this.slide_share_title = slide_share_title;
	}

	public String getSlide_link() {
		return slide_link;
	}

	public void setSlide_link(String slide_link) {
		this.slide_link = slide_link;
	}

	public String getSlide_name() {
		return slide_name;
	}

	public void setSlide_name(String slide_name) {
		this.slide_name = slide_name;
	}

	public String getSlide_pi() {
		return slide_pi;
	}

	public void setSlide_pi(String slide_pi) {
		this.slide_pi = slide_pi;
	}

	/**
	 * slide_share is separate from slide_share_pi and slide_share_title; each setter changes only
	 * its own field.
	 */
	public String getSlide_share() {
		return slide_share;
	}

	public void setSlide_share(String slide_share) {
		this.slide_share = slide_share;
	}

	public String getSlide_share_pi() {
		return slide_share_pi;
	}

	public void setSlide_share_pi(String slide_share_pi) {
		this.slide_share_pi = slide_share_pi;
	}

	/**
	 * Null unless the six-argument constructor or the setter assigned it.
	 */
	public String getSlide_share_title() {
		return slide_share_title;
	}

	public void setSlide_share_title(String slide_share_title) {
		this.slide_share_title = slide_share_title;
	}

}
