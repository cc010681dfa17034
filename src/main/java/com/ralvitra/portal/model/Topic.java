/*
 * One serializable episode with its video ID, title and share link. Only the title can be set; the
 * rest are read as parsed.
 */
package com.ralvitra.portal.model;

import java.io.Serializable;

/**
 * One episode of a course.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String youkuID;
	private String topicTitle;
	private String shareUrl;

	public String getYoukuID() {
		return youkuID;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
