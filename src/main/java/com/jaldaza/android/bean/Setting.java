/*
 * Serializable bean mirroring one row of the ssd_settings table. SettingDBService fills it from a
 * row in querySettings and writes its fields back to the row that has the same uid.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class Setting implements Serializable {

	/**
	 * Set from the row's id column by querySettings. Updates find their row by uid, so this value
	 * is never written back.
	 */
	private int index;
	private long uid;
	private boolean gestrueSwitch;
	/**
	 * Read back as longs. The default rows inserted by SettingDBService hold 8 and 22 here.
	 */
	private long pushBegin;
	private long pushEnd;
	private boolean showFirstLaunch;
	private String gestruePWD;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public boolean isGestrueSwitch() {
		return gestrueSwitch;
	}

	public void setGestrueSwitch(boolean gestrueSwitch) {
		this.gestrueSwitch = gestrueSwitch;
	}

	public long getPushBegin() {
		return pushBegin;
	}

	public void setPushBegin(long pushBegin) {
		this.pushBegin = pushBegin;
	}

	public long getPushEnd() {
		return pushEnd;
	}

	public void setPushEnd(long pushEnd) {
		this.pushEnd = pushEnd;
	}

	public boolean isShowFirstLaunch() {
		return showFirstLaunch;
	}

	public void setShowFirstLaunch(boolean showFirstLaunch) {
		this.showFirstLaunch = showFirstLaunch;
	}

	public String getGestruePWD() {
		return gestruePWD;
	}

	public void setGestruePWD(String gestruePWD) {
		this.gestruePWD = gestruePWD;
	}

}
