package com.dratanor.model;

/**
 * One income entry of a day group (AccountIncomeInfo.Info): time, name and amount.
 */
public class AccountIncomeInfo2 {
	/**
	 * All three values are set once in the constructor and never change afterwards.
	 */
	private String time;
	private String income_name;
	private String price;

	public AccountIncomeInfo2(String time, String income_name, String price) {
		this.time = time;
		this.income_name = income_name;
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public String getIncome_name() {
		return income_name;
	}

	public String getPrice() {
		return price;
	}

}
