/*
 * Response body that sends a list of lesson groups to the TV client, together with the common
 * fields inherited from CommonRes.
 */
package com.dw.edu.maths.dto.course.tv;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

/**
 * 获取课程课时列表的返回
 */
public class CourseLessonGroupTVListRes extends CommonRes {

	private static final long serialVersionUID = 1933489191443728725L;

	/**
	 * Null until set; the getter returns this same list reference.
	 */
	private List<CourseLessonGroupTV> lessonGroups;

	public List<CourseLessonGroupTV> getLessonGroups() {
		return lessonGroups;
	}

	public void setLessonGroups(List<CourseLessonGroupTV> lessonGroups) {
		this.lessonGroups = lessonGroups;
	}

}
