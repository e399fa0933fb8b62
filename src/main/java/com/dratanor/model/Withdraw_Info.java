/*
 * Holds three strings, tx_price, tips and days_tips, with getters and setters.
 */
package com.dratanor.model;

public class Withdraw_Info {
	private String tx_price;
	private String tips;
	private String days_tips;

	public String getTx_price() {
		return tx_price;
	}

	public void setTx_price(String tx_price) {
		this.tx_price = tx_price;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getDays_tips() {
		return days_tips;
	}

	public void setDays_tips(String days_tips) {
		this.days_tips = days_tips;
	}

	/**
	 * The only constructor, so every instance must be built with all three values, though null is
	 * accepted.
	 */
	public Withdraw_Info(String tx_price, String tips, String days_tips) {
		this.tx_price = tx_price;
		this.tips = tips;
		this.days_tips = days_tips;
	}

}
