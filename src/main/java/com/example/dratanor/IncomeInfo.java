package com.example.dratanor;

/**
 * One row of the local "incomerecord" table.
 */
public class IncomeInfo {
	private String ifread;
	private String price;
	private long time;
	private String income_name;

	public IncomeInfo(String ifread, String price, long time, String income_name) {
		this.ifread = ifread;
		this.price = price;
		this.time = time;
		this.income_name = income_name;
	}

}
