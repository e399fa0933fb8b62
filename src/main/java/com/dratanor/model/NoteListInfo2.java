/*
 * Holder for one push message whose fields are all fixed by the constructor except hadread. That
 * is the only field with a setter, so a reader can mark a message read in place. Every value stays
 * a raw string, and the remark getter is spelled getremark, so callers must use that exact name.
 */
package com.dratanor.model;

/**
 * One push message: type "1" a customer-service reply, others a withdrawal message.
 */
public class NoteListInfo2 {
	private String type;
	private String time;
	private String content;
	private String imageurl;
	private String hadread;
	private String link;
	private String remark;

	public NoteListInfo2(String type, String time, String content, String imageurl, String hadread, String link,
			String remark) {
		this.type = type;
		this.time = time;
		this.content = content;
		this.imageurl = imageurl;
		this.hadread = hadread;
		this.link = link;
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getHadread() {
		return hadread;
	}

	public void setHadread(String hadread) {
		this.hadread = hadread;
	}

	public String getLink() {
		return link;
	}

	public String getremark() {
		return remark;
	}

}
