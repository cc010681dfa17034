/*
 * Is itself the list of CollectionItem entries, so callers iterate it directly with no getter in
 * between.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * A user's collections on the server: the JSON answer is a top-level array.
 */
public class ConcernResult extends ArrayList<CollectionItem> {
	private static final long serialVersionUID = 1L;
}
