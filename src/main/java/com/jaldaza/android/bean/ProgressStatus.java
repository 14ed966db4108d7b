/*
 * Serializable bean for one step of a progress timeline. It holds a numeric status code, a flag
 * for whether this is the current step, the step's time and extra text, and getStatusString turns
 * the code into a display label.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 1>提交申请 2>平台审核中 3>审核完成 4>放款中 5>放款到账户 6>还款中 7>还款交易完成
 * */
public class ProgressStatus implements Serializable {

	private int progressStatus;// 进度状态标记
	private int progressType;// 标记为1为当前流程，为0为非当前流程
	private long dealTime;// 当前流程时间
	private String extra;// 附加的信息,例如失败原因

	/**
	 * Codes 1 to 7 map to the labels listed in the class comment. Any other code, including the
	 * default 0 of a fresh instance, hits the default branch and returns null, so callers must
	 * handle a null label.
	 */
	public String getStatusString() {
		String status = null;
		switch (progressStatus) {
		case 1:
			status = "提交申请";
			break;
		case 2:
			status = "平台审核中";
			break;
		case 3:
			status = "审核完成";
			break;
		case 4:
			status = "放款中";
			break;
		case 5:
			status = "放款到账户";
			break;
		case 6:
			status = "还款中";
			break;
		case 7:
			status = "还款交易完成";
			break;

		default:
			break;
		}
		return status;
	}

	public int getProgressStatus() {
		return progressStatus;
	}

	public void setProgressStatus(int progressStatus) {
		this.progressStatus = progressStatus;
	}

	public int getProgressType() {
		return progressType;
	}

	public void setProgressType(int progressType) {
		this.progressType = progressType;
	}

	public long getDealTime() {
		return dealTime;
	}

	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
