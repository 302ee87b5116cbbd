/*
 * One mission within an exam: its id, its zero-based position, a right or wrong result and the
 * total number of answer attempts.
 */
package com.dw.edu.maths.dto.examination.api;

import java.io.Serializable;

public class ExaminationMission implements Serializable {

	private static final long serialVersionUID = 4370833200218251459L;

	private Long missionId; // 任务id

	private Integer order; // 任务的序号，从0开始

	/**
	 * Values match IExamination.MissionResult, where RIGHT is 1 and WRONG is 0.
	 */
	private Integer result; // 答题是否正确，1-答对，0-答错

	private Integer times; // 总共答题的次数

	public Long getMissionId() {
		return missionId;
	}

	public void setMissionId(Long missionId) {
		this.missionId = missionId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

}
