/*
 * Serializable description of one exam as returned to clients: its id, cocos URL, knowledge point
 * count, mission list, a start reminder reused from the course API, and the id of its report.
 */
package com.dw.edu.maths.dto.examination.api;

import com.dw.edu.maths.dto.course.api.CourseSectionStartRemind;

import java.io.Serializable;
import java.util.List;

public class ExaminationDetail implements Serializable {

	private static final long serialVersionUID = 4106547390913069324L;

	private Long examId; // 考试id

	private String cocosUrl; // cocosurl

	private Integer knowledgeCount; // 知识点个数

	/**
	 * The accessors are getMissios and setMissios, so any mapping that goes by property name sees
	 * the name missios, and renaming it changes that name.
	 */
	private List<ExaminationMission> missios; // 任务列表

	private CourseSectionStartRemind startRemind; //  通知

	/**
	 * Boxed Long, so null stays distinct from 0 when no report id has been set.
	 */
	private Long reportId; // 报告id
	
	public Long getExamId() {
		return examId;
	}

	public void setExamId(Long examId) {
		this.examId = examId;
	}

	public String getCocosUrl() {
		return cocosUrl;
	}

	public void setCocosUrl(String cocosUrl) {
		this.cocosUrl = cocosUrl;
	}

	public List<ExaminationMission> getMissios() {
		return missios;
	}

	public void setMissios(List<ExaminationMission> missios) {
		this.missios = missios;
	}

	public Integer getKnowledgeCount() {
		return knowledgeCount;
	}

	public void setKnowledgeCount(Integer knowledgeCount) {
		this.knowledgeCount = knowledgeCount;
	}

	public CourseSectionStartRemind getStartRemind() {
		return startRemind;
	}

	public void setStartRemind(CourseSectionStartRemind startRemind) {
		this.startRemind = startRemind;
	}

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

}
