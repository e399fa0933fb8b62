package com.dratanor.model;

/**
 * One occupation of the job list: id and name.
 */
public class JobInfo {
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String id;
	private String jobname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

}
