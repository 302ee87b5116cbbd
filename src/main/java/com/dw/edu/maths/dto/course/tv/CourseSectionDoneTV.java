/*
 * Carries the ids that place a finished section in its lesson and course, together with a status
 * code; every field is boxed, so whatever is left unset stays null.
 */
package com.dw.edu.maths.dto.course.tv;

import java.io.Serializable;

/**
 * 课时完成上报的请求体
 */
public class CourseSectionDoneTV implements Serializable {

	private static final long serialVersionUID = -1568018419151064849L;

	/**
	 * The three ids together name one section; as boxed Longs, an id that is never set stays null
	 * rather than becoming 0.
	 */
	private Long courseId;
	private Long lessonId;
	private Long sectionId;
	/**
	 * An ICourse.SectionDoneStatus value; 0 is done.
	 */
	private Integer status;

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Long getLessonId() {
		return lessonId;
	}

	public void setLessonId(Long lessonId) {
		this.lessonId = lessonId;
	}

	public Long getSectionId() {
		return sectionId;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
