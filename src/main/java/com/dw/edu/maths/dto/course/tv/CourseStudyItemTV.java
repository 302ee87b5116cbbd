/*
 * One card for a study section: the ids that locate it, its display text and cover, the encoded
 * video with its length and seek points, and a lock flag. Each field is boxed or a reference, so
 * anything the server leaves out stays null.
 */
package com.dw.edu.maths.dto.course.tv;

import com.dw.edu.maths.dto.course.api.CourseSectionVideoSeek;

import java.io.Serializable;
import java.util.List;

/**
 * 课时条目（首页卡片和课程列表卡片）
 */
public class CourseStudyItemTV implements Serializable {

	private static final long serialVersionUID = 5268720676009870L;

	/**
	 * Together with lessonId and sectionId, this names the section the card stands for.
	 */
	private Long courseId;
	private Long lessonId;
	private Long sectionId;

	private String head; // 卡片上方的标题
	private String title;
	private String subhead;
	private String cover; // 封面，http地址或文件数据json

	private String video; // 加密的视频地址
	/**
	 * In milliseconds; null when unknown.
	 */
	private Long duration;
	/**
	 * Seek points use the same millisecond scale as duration; the list is null when none are sent.
	 */
	private List<CourseSectionVideoSeek> seeks;

	/**
	 * Null counts as unlocked.
	 */
	private Boolean lock; // 是否锁定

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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public List<CourseSectionVideoSeek> getSeeks() {
		return seeks;
	}

	public void setSeeks(List<CourseSectionVideoSeek> seeks) {
		this.seeks = seeks;
	}

	/**
	 * Returns the boxed value unchanged, so an if on it throws on null;
	 * Boolean.TRUE.equals(getLock()) keeps the rule that null counts as unlocked.
	 */
	public Boolean getLock() {
		return lock;
	}

	public void setLock(Boolean lock) {
		this.lock = lock;
	}

}
