/*
 * A titled group of study items, one level of the tree in which CourseLevelTV holds groups and
 * each group holds CourseStudyItemTV cards.
 */
package com.dw.edu.maths.dto.course.tv;

import java.io.Serializable;
import java.util.List;

/**
 * 课时分组
 */
public class CourseLessonGroupTV implements Serializable {

	private static final long serialVersionUID = -6668548829635312041L;

	private String title; // 分组标题

	/**
	 * Stays null unless set, which differs from an empty list.
	 */
	private List<CourseStudyItemTV> studyItems; // 分组下的课时

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CourseStudyItemTV> getStudyItems() {
		return studyItems;
	}

	public void setStudyItems(List<CourseStudyItemTV> studyItems) {
		this.studyItems = studyItems;
	}

}
