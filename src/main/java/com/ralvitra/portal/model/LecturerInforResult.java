/*
 * Pairs a lecturer with one page of their courses. totalPageCount stays 0 unless the answer sets
 * it.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * A page of one lecturer's courses, with the lecturer.
 */
public class LecturerInforResult {
	private Anchor teacher;
	private ArrayList<ListItem> course;
	private int totalPageCount;

	public Anchor getTeacher() {
		return teacher;
	}

	public ArrayList<ListItem> getCourse() {
		return course;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}
}
