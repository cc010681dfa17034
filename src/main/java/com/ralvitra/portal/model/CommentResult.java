/*
 * Holds the comments array of an answer. The field stays null unless it is filled, and
 * CommentFragment.onSuccess treats null as an empty list.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * A list of comments or replies.
 */
public class CommentResult {
	private ArrayList<Comment> comments;

	public ArrayList<Comment> getComments() {
		return comments;
	}
}
