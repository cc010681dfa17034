/*
 * Holds one page of posts. The list stays null unless filled, so callers should check for both
 * null and empty.
 */
package com.ralvitra.portal.model;

import java.util.List;

/**
 * A page of posts; an empty list ends paging.
 */
public class DynamicResult {
	private List<DynamicItem> dynamic;

	public List<DynamicItem> getDynamic() {
		return dynamic;
	}
}
