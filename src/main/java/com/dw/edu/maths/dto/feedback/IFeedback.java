/*
 * Constants for the feedback API: request paths, one of them deprecated, and status codes where 0
 * means waiting and 1 means done.
 */
package com.dw.edu.maths.dto.feedback;

public interface IFeedback {

	@Deprecated
	String APIPATH_FEEDBACK_ADD = "/edu/feedback/add"; // 这个接口已废弃

	// 添加用户反馈，包括图片信息 
	String APIPATH_FEEDBACK_WITH_IMAGE = "/feedback/add/with/image";
	
	String APIPATH_FEEDBACK_CONTACT_GET = "/edu/feedback/contact/get";

	/**
	 * 反馈的状态 0为未完成，1为已完成
	 */
	static class FeedbackStatus {
		public static final int WAIT = 0;
		public static final int DONE = 1;
	}
}
