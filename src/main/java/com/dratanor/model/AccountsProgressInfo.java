/*
 * Plain holder for one withdrawal record: time, amount, payment method name and result, all as
 * strings, set and read through accessors with no conversion or checks.
 */
package com.dratanor.model;

/**
 * One row of the withdrawal progress list.
 */
public class AccountsProgressInfo {
	private String time;
	private String price;
	private String payment_name;
	private String result;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
