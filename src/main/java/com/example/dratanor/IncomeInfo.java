package com.example.dratanor;

/**
 * incomerecord 表的一行：一条收入记录
 */
public class IncomeInfo {
	private String ifread;
	private String price;
	private long time;
	private String income_name;

	/**
	 * Fixed after construction; time is a long to match the INTEGER time column, and price stays
	 * text.
	 */
	public IncomeInfo(String ifread, String price, long time, String income_name) {
		this.ifread = ifread;
		this.price = price;
		this.time = time;
		this.income_name = income_name;
	}

	public String getIfread() {
		return ifread;
	}

	public String getPrice() {
		return price;
	}

	public long getTime() {
		return time;
	}

	public String getIncome_name() {
		return income_name;
	}
}
