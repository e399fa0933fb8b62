package com.example.pickerview.lib;

/**
 * Supplies the items a WheelView shows. getItem may return null.
 */
public interface WheelAdapter {
	/** Gets items count */
	int getItemsCount();

	/** 
	* Gets a centered-anchor item text 
	* @param index the item index 
	* @return the item text or null 
	*/ 
	String getItem(int index);

	/** 
	 *  Gets the maximum item length
	 */ 
	public int getMaximumLength();
}
