/*
 * One serializable record used by several server answers and by the saved history, so most fields
 * are filled only for some uses. The others stay null, 0 or -1. BindingListAdapter binds fields by
 * name, which ties each field name to both the JSON key and the layout binding.
 */
package com.ralvitra.portal.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course, focus picture, album or picture post; also the saved watch-history record. Fields are
 * named as the server's JSON keys, and BindingListAdapter reads them by name.
 */
public class ListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Two image fields exist. getImage_url and getImageUrl each return only their own field, so
	 * callers must know which key their answer uses; only image_url has a setter.
	 */
	private String image_url;
	private String imageUrl;
	private String num_of_student;
	private String duration;
	private Anchor teacher;
	private int curr;
	/**
	 * The episode last watched; -1 while none is.
	 */
	private int index = -1;
	/**
	 * lastModified is 0 until setLastModified is called.
	 */
	private long lastModified;
	private String videoTitle;
	private String title;
	private int type;
	private String url;
	private String courseId;
	private String content;
	/**
	 * imageUrls stays null until it is set; a picture post keeps its picture list here.
	 */
	private ArrayList<String> imageUrls;
	/**
	 * shareUrl has a setter but no getter here.
	 */
	private String shareUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getNum_of_student() {
		return num_of_student;
	}

	public void setNum_of_student(String num_of_student) {
		this.num_of_student = num_of_student;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Anchor getTeacher() {
		return teacher;
	}

	public void setTeacher(Anchor teacher) {
		this.teacher = teacher;
	}

	public int getCurr() {
		return curr;
	}

	public void setCurr(int curr) {
		this.curr = curr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
