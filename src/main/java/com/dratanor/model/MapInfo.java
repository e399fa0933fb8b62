package com.dratanor.model;

/**
 * A red packet found on the map: its id, type and coin amount.
 */
public class MapInfo {
	/**
	 * There are no setters or constructor, and price is kept as a string, not a number.
	 */
	private String id;
	private String type;
	private String price;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

}
