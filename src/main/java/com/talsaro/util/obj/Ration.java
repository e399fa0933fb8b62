/*
 * Serializable record for one ad source, with identifiers, keys, weight, priority and logo;
 * instances order by priority.
 */
package com.talsaro.util.obj;

import java.io.Serializable;

public class Ration implements Comparable<Ration>, Serializable{
	private static final long serialVersionUID = 5184708763511357180L;
	public String nid = "";
    public int type = 0;
    public String name = "";
    public double weight = 0;
    public String key = "";
    public String key2 = "";
    public String key3 = "";
    public int type2 = 1;
    public int priority = 0;
    public String logo = "";
    public int adType = -1;
    public String suffixKey = "";
    public String startReportUrl;
    public String parentKey = "";
    public String typeKey = "";
	/**
	 * Orders ascending by priority, so sorting puts priority 1 before 3; equal priorities give 0
	 * whatever other fields hold.
	 */
	@Override
	public int compareTo(Ration compareRation) {
		final int compareQuantity = compareRation.priority; 
		if (this.priority < compareQuantity) 
			return -1;
		else if (this.priority > compareQuantity) 
			return +1; 
		else 
			return 0; 
	}
}
