package com.dratanor.model;

/**
 * One withdrawal payment method (bank card, WeChat wallet, Alipay) and the account bound to it.
 */
public class AccountsPaymentsInfo {
	private String type;
	private String account;
	/**
	 * type, select and payment_id only have setters. In this class, only account can be read back.
	 */
	private boolean select;
	private String payment_id;

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

}
