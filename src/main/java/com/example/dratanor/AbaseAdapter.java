/*
 * Adapter base returning null from getItem and 0 from getItemId for every position.
 */
package com.example.dratanor;

import android.widget.BaseAdapter;

public abstract class AbaseAdapter extends BaseAdapter{
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
