/*
 * Holds the hot search words as an array under the word key; it stays null unless filled.
 */
package com.ralvitra.portal.util;

/**
 * The hot search words.
 */
public class HotSearchResult {
	private String[] word;

	public String[] getWord() {
		return word;
	}
}
