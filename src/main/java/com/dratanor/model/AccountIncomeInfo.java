/*
 * Holds one dated income record: a date, a total and a list of AccountIncomeInfo2 entries, all as
 * public fields with plain accessors.
 */
package com.dratanor.model;

import java.util.ArrayList;

public class AccountIncomeInfo {
	public String date;
	public String income_all;
	/**
	 * Kept by reference, not copied, so later edits to the passed list show here; null until set.
	 */
	public ArrayList<AccountIncomeInfo2> Info;

	public AccountIncomeInfo(){

	}
	public AccountIncomeInfo(String date, String income_all, ArrayList<AccountIncomeInfo2> Info) {
		super();
		this.date = date;
		this.income_all = income_all;
		this.Info = Info;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIncome_all() {
		return income_all;
	}
	public void setIncome_all(String income_all) {
		this.income_all = income_all;
	}
	public ArrayList<AccountIncomeInfo2> getInfo() {
		return Info;
	}
	public void setInfo(ArrayList<AccountIncomeInfo2> Info) {
		this.Info = Info;
	}

}
