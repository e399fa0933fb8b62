/*
 * Holds four string values named price, old, limit and is_show, Serializable, with accessors; all
 * four stay null under the no-argument constructor.
 */
package com.dratanor.model;

import java.io.Serializable;

public class TiXianJineInfo implements Serializable {
	/**
	 * Package-private, so classes in this package can also read them directly; is_show is text,
	 * not a boolean.
	 */
	String price, old, limit, is_show;

	public TiXianJineInfo() {
	}

	public TiXianJineInfo(String price, String old, String limit, String is_show) {
		this.price = price;
		this.old = old;
		this.limit = limit;
		this.is_show = is_show;
	}

	public String getprice() {
		return price;
	}

	public void setprice(String price) {
		this.price = price;
	}

	public String getOld() {
		return old;
	}

	public void setOld(String old) {
		this.old = old;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

}
