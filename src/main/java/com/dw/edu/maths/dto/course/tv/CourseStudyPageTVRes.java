/*
 * Response wrapper that returns one CourseStudyPageTV with the CommonRes fields; it stays null
 * until setCourseStudyPage is called.
 */
package com.dw.edu.maths.dto.course.tv;

import com.dw.edu.maths.dto.commons.CommonRes;

/**
 * 课程学习页面入口返回
 */
public class CourseStudyPageTVRes extends CommonRes {

	private static final long serialVersionUID = -1362787582592143903L;

	private CourseStudyPageTV courseStudyPage;

	public CourseStudyPageTV getCourseStudyPage() {
		return courseStudyPage;
	}

	public void setCourseStudyPage(CourseStudyPageTV courseStudyPage) {
		this.courseStudyPage = courseStudyPage;
	}

}
