package com.jaldaza.android.event;

/**
 * 信用卡支付验证成功后, 把新绑定的卡 (银行名、卡号、绑定 id) 传给信用卡还款页面
 */
public class SendCredPaymentInfoEvent extends BaseEvent {

	private String bankname;
	private String banknumber;
	private long boundId;

	public SendCredPaymentInfoEvent(String bankname, String banknumber, long boundId) {
		this.bankname = bankname;
		this.banknumber = banknumber;
		this.boundId = boundId;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public long getBoundId() {
		return boundId;
	}

}
