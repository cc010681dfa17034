/*
 * Holds one person as parsed from the server. id, name, image URL, description, status and account
 * can be read; name, imageUrl, account and teacher can be set.
 */
package com.ralvitra.portal.model;

import java.io.Serializable;

/**
 * A user or lecturer. Fields are named as the server's JSON keys, and BindingListAdapter reads
 * them by name ("name", "image_url", "imageUrl", "id").
 */
public class Anchor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Both spellings of the image key are kept. getImageUrl returns only imageUrl, so image_url is
	 * reached only by name lookup.
	 */
	private String imageUrl;
	private String image_url;
	private String desc;
	private String status;
	private String account;
	/**
	 * teacher is written by setTeacher but has no getter here.
	 */
	private String teacher;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getStatus() {
		return status;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
}
