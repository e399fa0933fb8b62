/*
 * Holds the state of one ad rotation as plain fields with getters and setters and no logic of its
 * own: the context, key and suffix, the list of rations with an iterator over rollovers, the
 * active ration, the fill flag, the ad count, the total weight and an extra value.
 */
package com.lornenex.util.obj;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AdRation {

	private Context contextReference;

	private String key;
	private String suffix;
	/**
	 * These are raw List and Iterator types, so elements come back as Object and callers must cast
	 * them.
	 */
	private List rationList;
	private Iterator rollovers;
	private boolean hasAdFill;
	private Ration activeRation;
	/**
	 * Starts at 0 and changes only through setTotalWeight.
	 */
	private double totalWeight = 0d;
	private int adCount;
	private a extra;

	public Ration getActiveRation() {
		return this.activeRation;
	}

	public int getAdCount() {
		return this.adCount;
	}

	public Context getContextReference() {
		return this.contextReference;
	}

	public a getExtra() {
		return this.extra;
	}

	public String getKey() {
		return this.key;
	}

	public List getRation() {
		return this.rationList;
	}

	public Iterator getRollovers() {
		return this.rollovers;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public double getTotalWeight() {
		return this.totalWeight;
	}

	public boolean isHasAdFill() {
		return this.hasAdFill;
	}

	public void setActiveRation(Ration activeRation) {
		this.activeRation = activeRation;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public void setContextReference(Context contextReference) {
		this.contextReference = contextReference;
	}

	public void setExtra(a extra) {
		this.extra = extra;
	}

	public void setHasAdFill(boolean hasAdFill) {
		this.hasAdFill = hasAdFill;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRation(List rationList) {
		this.rationList = rationList;
	}

	public void setRollovers(Iterator rollovers) {
		this.rollovers = rollovers;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

}
