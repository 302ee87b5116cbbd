/*
 * One tab of the course list, the top of the tree of levels, lesson groups (CourseLessonGroupTV)
 * and study items (CourseStudyItemTV).
 */
package com.dw.edu.maths.dto.course.tv;

import java.io.Serializable;
import java.util.List;

/**
 * 课程级别（课程列表的一级tab）
 */
public class CourseLevelTV implements Serializable {

	private static final long serialVersionUID = 2018377477676130590L;

	private String title; // 级别标题

	/**
	 * Null until set; a missing list and an empty one are different values.
	 */
	private List<CourseLessonGroupTV> lessonGroups; // 级别下的课时分组

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CourseLessonGroupTV> getLessonGroups() {
		return lessonGroups;
	}

	public void setLessonGroups(List<CourseLessonGroupTV> lessonGroups) {
		this.lessonGroups = lessonGroups;
	}

}
