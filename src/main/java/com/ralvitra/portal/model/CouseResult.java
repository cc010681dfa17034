/*
 * Holds one course as parsed from the server: its text fields, its lecturer as an Anchor, and its
 * episodes as Topic objects in the order received. There are no setters, so an instance is only
 * read.
 */
package com.ralvitra.portal.model;

import java.util.ArrayList;

/**
 * A course's detail with its episodes.
 */
public class CouseResult {
	private String id;
	private String name;
	private String image_url;
	/**
	 * The student count and the duration stay text, exactly as sent.
	 */
	private String num_of_student;
	private String duration;
	private String course_desc;
	private Anchor teacher;
	/**
	 * topics stays null when the answer did not fill it, so callers must check before indexing an
	 * episode.
	 */
	private ArrayList<Topic> topics;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getNum_of_student() {
		return num_of_student;
	}

	public String getDuration() {
		return duration;
	}

	public String getCourse_desc() {
		return course_desc;
	}

	public Anchor getTeacher() {
		return teacher;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}
}
