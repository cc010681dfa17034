/*
 * Holds one page of courses and the total page count. setData replaces the page list.
 * totalPageCount stays 0 unless the answer sets it.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * A page of courses.
 */
public class VideoListResult {
	private ArrayList<ListItem> data;
	private int totalPageCount;

	public ArrayList<ListItem> getData() {
		return data;
	}

	public void setData(ArrayList<ListItem> data) {
		this.data = data;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}
}
