/*
 * Gson model for a user returned by a third-party sign-in. The id accepts either of two JSON keys,
 * and the other fields are read from keys that match their snake_case names.
 */
package com.dralaza.v14.share;

import com.google.gson.annotations.SerializedName;

/**
 * The user a third-party sign-in returned.
 */
public class UserInfo {
	/**
	 * Weibo's user answer names the id "idstr".
	 */
	@SerializedName(value = "openid", alternate = { "idstr" })
	private String openid;
	private String profile_image_url;
	private String screen_name;
	/**
	 * This field has only a setter; it is still filled from a "token" key if the JSON has one.
	 */
	private String token;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
