/*
 * Mutable holder for one notice-list entry, filled field by field through setters. Every value,
 * the read flag hadread included, is kept as a raw string. The id can be set but has no getter, so
 * readers only see title, time, htmlUrl and hadread.
 */
package com.dratanor.model;

/**
 * One announcement of the notice list.
 */
public class NoteListInfo {
	private String id;
	private String title;
	private String time;
	private String htmlUrl;
	private String hadread;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getHadread() {
		return hadread;
	}

	public void setHadread(String hadread) {
		this.hadread = hadread;
	}

}
