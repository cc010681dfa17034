/*
 * Wraps the lecturer list under the data key; getData returns null unless it was filled.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * All lecturers.
 */
public class RetrievalResult {
	private ArrayList<Anchor> data;

	public ArrayList<Anchor> getData() {
		return data;
	}
}
