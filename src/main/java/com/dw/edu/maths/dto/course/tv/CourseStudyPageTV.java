/*
 * Serializable entry point for the TV course study page: a purchase status, a study item for the
 * latest lesson and a study item that opens all lessons.
 */
package com.dw.edu.maths.dto.course.tv;

import java.io.Serializable;

/**
 * 课程学习页面入口
 */
public class CourseStudyPageTV implements Serializable {

	private static final long serialVersionUID = 7591651693575200591L;

	/**
	 * Boxed Integer, so null means the status was never set.
	 */
	private Integer status; // 是否购买了相应课程

	private CourseStudyItemTV studyItem; // 最新一条课时
	
	private CourseStudyItemTV allLessonItem; // 全部课时的Item
	
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public CourseStudyItemTV getStudyItem() {
		return studyItem;
	}

	public void setStudyItem(CourseStudyItemTV studyItem) {
		this.studyItem = studyItem;
	}

	public CourseStudyItemTV getAllLessonItem() {
		return allLessonItem;
	}

	public void setAllLessonItem(CourseStudyItemTV allLessonItem) {
		this.allLessonItem = allLessonItem;
	}

}
