package com.my.marquee;

/**
 * One marquee line: a title and a time.
 */
public class ComplexItemEntity {
	/**
	 * Both fields are set only by the constructor and have no setters.
	 */
	private String title;
	private String time;

	public ComplexItemEntity(String title, String time) {
		this.title = title;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
