/*
 * Carries one comment as read from the server. It is Serializable so CommentFragment can pass it
 * in a Bundle to the replies screen.
 */
package com.ralvitra.portal.model;

import java.io.Serializable;

/**
 * A comment or reply. BindingListAdapter reads its fields by name.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The underscore names are the keys CommentFragment gives BindingListAdapter, such as
	 * "user_name"; renaming a field breaks that binding.
	 */
	private String user_name;
	private String user_image;
	/**
	 * support_num is kept as text, not as a number.
	 */
	private String support_num;
	private String content;
	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private String comment_time;

	public String getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getSupport_num() {
		return support_num;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
}
