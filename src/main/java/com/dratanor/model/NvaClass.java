/*
 * Pairs an int id with a string label, Serializable, with plain accessors; the no-argument
 * constructor leaves id at 0 and the label null.
 */
package com.dratanor.model;

import java.io.Serializable;

public class NvaClass implements Serializable {
	private int id;
	private String nvaclass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNvaclass() {
		return nvaclass;
	}

	public void setNvaclass(String nvaclass) {
		this.nvaclass = nvaclass;
	}

	public NvaClass(int id, String nvaclass) {
		this.id = id;
		this.nvaclass = nvaclass;
	}

	public NvaClass() {

	}

}
