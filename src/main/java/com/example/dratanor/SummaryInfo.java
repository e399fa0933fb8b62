package com.example.dratanor;

/**
 * One row of the local "summary" table: an article's show and read counts.
 */
public class SummaryInfo {
	private long gettime;
	private int doc_id;
	private int showtimes;
	private int readtimes;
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

}
