package com.dratanor.model;

import java.io.Serializable;

/**
 * One row of the message list; the list is kept in a file (Save_Class), hence Serializable.
 */
public class MessageInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape. Changing the
	 * fields changes it, and lists saved earlier then fail to read back.
	 */
	private String title;
	private String content;
	private String time;
	private String url;
	private String num;

	public MessageInfo(String title, String content, String time, String url, String num) {
		this.title = title;
		this.content = content;
		this.time = time;
		this.url = url;
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getNum() {
		return num;
	}

}
