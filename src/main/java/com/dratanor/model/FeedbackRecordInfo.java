/*
 * Holds one feedback message and, for a top-level item, its replies as a nested list of the same
 * type. The seven-argument constructor builds a reply with its own empty list, so
 * getRecordlistInfo on a reply returns an empty list.
 */
package com.dratanor.model;

import java.util.ArrayList;

/**
 * One feedback item of the user, with the staff replies to it.
 */
public class FeedbackRecordInfo {
	private String id;
	private String uid;
	private String desc;
	private String addtime;
	private String status;
	private String pid;
	private String flag;
	/**
	 * The list given to the full constructor is stored as the same object, not copied, so later
	 * changes to it show here.
	 */
	private ArrayList<FeedbackRecordInfo> recordlistInfo;

	/** A reply: it has no replies of its own. */
	public FeedbackRecordInfo(String id, String uid, String desc, String addtime, String status, String pid,
			String flag) {
		// Delegates with a fresh empty list, so replies never share a list.
		this(id, uid, desc, addtime, status, pid, flag, new ArrayList<FeedbackRecordInfo>());
	}

	public FeedbackRecordInfo(String id, String uid, String desc, String addtime, String status, String pid,
			String flag, ArrayList<FeedbackRecordInfo> recordlistInfo) {
		this.id = id;
		this.uid = uid;
		this.desc = desc;
		this.addtime = addtime;
		this.status = status;
		this.pid = pid;
		this.flag = flag;
		this.recordlistInfo = recordlistInfo;
	}

	public String getDesc() {
		return desc;
	}

	public String getAddtime() {
		return addtime;
	}

	public ArrayList<FeedbackRecordInfo> getRecordlistInfo() {
		return recordlistInfo;
	}

}
