/*
 * Each row is one collected course as a string-to-string map, and the list itself is the whole
 * result.
 */
package com.ralvitra.portal.model;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

/**
 * The locally collected courses, one map per row (keys as HistoryStore.getCollects gives them).
 */
public class CollectionResult extends ArrayList<ArrayMap<String, String>> {
	private static final long serialVersionUID = 1L;
}
