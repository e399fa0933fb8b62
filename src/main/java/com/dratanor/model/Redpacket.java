package com.dratanor.model;

/**
 * A red packet waiting to be opened: its type, title, amount and the list it belongs to.
 */
public class Redpacket {
	private String type;
	private String title;
	private String money;
	private String list;

	/**
	 * Nothing changes after construction, and money is text, so it must be parsed before any
	 * arithmetic.
	 */
	public Redpacket(String type, String title, String money, String list) {
		this.type = type;
		this.title = title;
		this.money = money;
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getList() {
		return list;
	}

}
