/*
 * An immutable value holder: all six fields are set once in the constructor and are read back only
 * through getters.
 */
package com.example.dratanor;

/**
 * summary 表的一行：某篇文章某天的展示次数、阅读次数、展示时长
 */
public class SummaryInfo {
	private long gettime;
	private int doc_id;
	private int showtimes;
	private int readtimes;
	/**
	 * showtime differs from showtimes by one letter. Mixing them up swaps the display duration
	 * with the display count.
	 */
	private int showtime;
	private String savetime;

	public SummaryInfo(long gettime, int doc_id, int showtimes, int readtimes, int showtime, String savetime) {
		this.gettime = gettime;
		this.doc_id = doc_id;
		this.showtimes = showtimes;
		this.readtimes = readtimes;
		this.showtime = showtime;
		this.savetime = savetime;
	}

	public long getGettime() {
		return gettime;
	}

	public int getDoc_id() {
		return doc_id;
	}

	public int getShowtimes() {
		return showtimes;
	}

	public int getReadtimes() {
		return readtimes;
	}

	public int getShowtime() {
		return showtime;
	}

	public String getSavetime() {
		return savetime;
	}
}
