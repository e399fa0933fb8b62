/*
 * Mutable holder for one string, read and replaced through its accessors.
 */
package com.dratanor.evenbus;

public class EventbusCose {
	
	String iString;

	public String getiString() {
		return iString;
	}

	public void setiString(String iString) {
		this.iString = iString;
	}

}
