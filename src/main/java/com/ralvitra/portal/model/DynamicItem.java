/*
 * Holds one post with its author and, depending on type, a picture ListItem or a video ListItem.
 * Counts and time stay strings, while type is an int parsed from text by setType.
 */
package com.ralvitra.portal.model;

/**
 * A post: type 0 carries pictures (imageTopic), 1 a video, anything else only text. BindingListAdapter
 * reads content, commentCounts, time and user by name.
 */
public class DynamicItem {
	private String id;
	/**
	 * type defaults to 0, the picture type, until it is set.
	 */
	private int type;
	/**
	 * suportCounts has both a getter and a setter. commentCounts and time have only setters, so
	 * they are read only by name.
	 */
	private String suportCounts;
	private String commentCounts;
	/**
	 * Epoch milliseconds as text.
	 */
	private String time;
	private String content;
	private String shareUrl;
	private ListItem imageTopic;
	private ListItem video;
	private Anchor user;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * The text is parsed with Integer.parseInt: "1" gives 1, while null or text such as "a" throws
	 * NumberFormatException.
	 */
	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public String getSuportCounts() {
		return suportCounts;
	}

	public void setSuportCounts(String suportCounts) {
		this.suportCounts = suportCounts;
	}

	public void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public ListItem getImageTopic() {
		return imageTopic;
	}

	public void setImageTopic(ListItem imageTopic) {
		this.imageTopic = imageTopic;
	}

	public ListItem getVideo() {
		return video;
	}

	public Anchor getUser() {
		return user;
	}

	public void setUser(Anchor user) {
		this.user = user;
	}
}
