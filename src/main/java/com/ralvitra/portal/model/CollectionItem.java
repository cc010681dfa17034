/*
 * Wraps the course of one server-side collection entry in a nested CourseInfo. CourseInfo is
 * read-only and keeps every value as text, counts and durations included.
 */
package com.ralvitra.portal.model;

/**
 * One collection of a user on the server.
 */
public class CollectionItem {
	private CourseInfo courseInfo;

	public CourseInfo getCourseInfo() {
		return courseInfo;
	}

	/**
	 * CourseInfo is static, so an instance can exist without an enclosing CollectionItem.
	 */
	public static class CourseInfo {
		private String courseId;
		private String courseName;
		private String courseDuration;
		/**
		 * numOfStudent and totalTopic are strings, so any arithmetic must parse them first and
		 * handle text that is not a number.
		 */
		private String numOfStudent;
		private String teacherName;
		private String imageUrl;
		private String lastUpdateTopic;
		private String totalTopic;

		public String getCourseId() {
			return courseId;
		}

		public String getCourseName() {
			return courseName;
		}

		public String getCourseDuration() {
			return courseDuration;
		}

		public String getNumOfStudent() {
			return numOfStudent;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getLastUpdateTopic() {
			return lastUpdateTopic;
		}

		public String getTotalTopic() {
			return totalTopic;
		}
	}
}
