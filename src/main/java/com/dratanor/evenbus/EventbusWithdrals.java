/*
 * Mutable holder for a single string value, exposed through a plain getter and setter.
 */
package com.dratanor.evenbus;

public class EventbusWithdrals {
	
    String selectormoney;

	public String getSelectormoney() {
		return selectormoney;
	}

	public void setSelectormoney(String selectormoney) {
		this.selectormoney = selectormoney;
	}

}
