/*
 * Shared constants for the examination API: two request paths, and groups of int codes for exam
 * type, exam status, exam result, mission status, mission result, report cup state, report status
 * and report score. Each code is a plain int rather than an enum, so nothing here checks that a
 * value belongs to its group.
 */
package com.dw.edu.maths.dto.examination.api;

public interface IExamination {

	String APIPATH_EXAMINATION_SUBMIT = "/edu/examination/submit"; // 提交一个考试

	String APIPATH_EXAMINATION_REPORT_GET = "/edu/examination/report/get"; // 获取考试报告

	/**
	 * 考试类型
	 */
	static class ExaminationType {
		public static final int AFTER_SECTION = 0; // 课后考
		public static final int REVIEW_LESSON = 1; // 复习
	}
	
	/**
	 * 考试状态
	 */
	static class ExaminationStatus {
		public static final int NORMAL = 0; // 正常的
		public static final int DELETED = 1; // 已删除的
	}
	
	/**
	 * 考试结果
	 */
	static class ExaminationResult {
		public static final int EXCELLENT = 0; // 优秀
		public static final int GOOD = 1; // 良好
		public static final int GENERAL = 2; // 一般
	}
	
	/**
	 * 考试任务状态
	 */
	static class ExaminationMissionStatus {
		public static final int NORMAL = 0; // 正常的
		public static final int DELETED = 1; // 删除的
	}
	
	static class MissionResult {
		public static final int RIGHT = 1; // 对
		public static final int WRONG = 0; // 错
	}
	
	/**
	 * 考试报告的jinbi小熊 
	 */
	static class ReportCupStatus {
		public static final int SMILE = 0; // 微笑的
		public static final int SLEEP = 1; // 睡着的
	}
	
	/**
	 * 考试报告状态
	 */
	static class ReportStatus {
		public static final int NORMAL = 0; // 正常的
		public static final int DELETED = 1; // 删除的
	}
	
	/**
	 * 考试报告分数等级
	 */
	static class ReportScore {
		/**
		 * Same three values as ExaminationResult: 0 excellent, 1 good, 2 general, so a lower
		 * number means a better grade.
		 */
		public static final int EXCELLENT = 0; // 优秀
		public static final int GOOD = 1; // 良好
		public static final int GENERAL = 2; // 一般
	}
}
