/*
 * Collects the lists for the newest and albums pages. focus and focusImage are ListItem lists of
 * top pictures, recent holds one RecentItem per section, and new_teacher holds lecturers. Each
 * list stays null unless filled.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * The newest page and the albums page: focus pictures, new lecturers and the recent sections.
 */
public class NewestResult {
	private ArrayList<ListItem> focus;
	private ArrayList<RecentItem> recent;
	private ArrayList<ListItem> focusImage;
	private ArrayList<Anchor> new_teacher;

	public ArrayList<ListItem> getFocus() {
		return focus;
	}

	public ArrayList<RecentItem> getRecent() {
		return recent;
	}

	public ArrayList<ListItem> getFocusImage() {
		return focusImage;
	}

	public ArrayList<Anchor> getNew_teacher() {
		return new_teacher;
	}
}
