/*
 * Response wrapper that returns one ExaminationReport, the exam report, together with the common
 * fields inherited from CommonRes.
 */
package com.dw.edu.maths.dto.examination.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class ExaminationReportRes extends CommonRes {

	private static final long serialVersionUID = 8627441829005973658L;

	private ExaminationReport report; // 考试报告

	public ExaminationReport getReport() {
		return report;
	}

	public void setReport(ExaminationReport report) {
		this.report = report;
	}

}
