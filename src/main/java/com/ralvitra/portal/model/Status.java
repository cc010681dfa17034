/*
 * Keeps the status as text, so a check compares strings such as "1", not numbers.
 */
package com.ralvitra.portal.model;

/**
 * The server's answer to an action: "0" or "1", meaning depends on the call.
 */
public class Status {
	private String status;

	public String getStatus() {
		return status;
	}
}
