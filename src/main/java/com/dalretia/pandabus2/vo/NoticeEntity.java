/*
 * Holds one notice's title, body and creation date as plain strings. Because it implements
 * Serializable, a whole notice can be put into an Intent or Bundle extra.
 */
package com.dalretia.pandabus2.vo;

import java.io.Serializable;

/**
 * A notice from the notices server.
 */
public class NoticeEntity implements Serializable {
	private String noticeTitle;
	private String noticeText;
	private String createDate;

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeText() {
		return noticeText;
	}

	public void setNoticeText(String noticeText) {
		this.noticeText = noticeText;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
