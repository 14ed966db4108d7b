package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 消息中心的消息, 保存在本地表 ssd_notices
 */
public class Messages implements Serializable {

	private String title;
	private long uid;
	private long time;
	private String contents;
	private boolean check;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
