/*
 * Names one section and holds its entries in course or album. The list that was not filled stays
 * null, so callers must check whichever one they read.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * One section of the newest or albums page: a category with its courses or albums.
 */
public class RecentItem {
	private String id;
	private String name;
	private ArrayList<ListItem> course;
	private ArrayList<ListItem> album;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ListItem> getCourse() {
		return course;
	}

	public ArrayList<ListItem> getAlbum() {
		return album;
	}
}
