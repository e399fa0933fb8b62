/*
 * Serializable description of one ad network entry with public fields, ordered by priority.
 */
package com.lornenex.util.obj;

import java.io.Serializable;

public class Ration implements Serializable, Comparable<Ration>{
	private static final long serialVersionUID = 5184708763511357180L;
	public String nid;
	public int type;
	public String name;
	public double weight;
	public String key;
	public String key2;
	public String key3;
	
	public int type2;
	public int priority;
	
	public String logo;
	
	//default -1
	public int adType;
	public String suffixKey;
	public String parentKey;
	
	public String typeKey;
	
	public String startReportUrl;
	
	/**
	 * Every String field except startReportUrl starts empty rather than null; type2 starts at 1
	 * and adType at -1.
	 */
	public Ration()
	{
		this.nid = "";
		this.type = 0;
		this.name = "";
		this.weight = 0D;
		this.key = "";
		this.key2 = "";
		this.key3 = "";
		this.type2 = 1;
		this.priority = 0;
		
		this.parentKey = "";
		this.suffixKey = "";
		
		this.typeKey = "";
		
		this.logo = "";
		
		this.adType = -1;
	}
	
	/**
	 * Orders ascending by priority using comparisons rather than subtraction, so extreme values
	 * cannot overflow; priority 2 against 5 gives -1, and the first ration sorts earlier.
	 */
	public int compareTo(Ration another) {
		int priority2 = another.priority;
		return this.priority < priority2 ? -1 : (this.priority > priority2) ? 1 : 0;
	}
}
