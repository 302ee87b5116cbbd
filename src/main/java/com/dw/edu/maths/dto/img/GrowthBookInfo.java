/*
 * Serializable settings bean for laying out growth-book pages: text styles for the date, age and
 * description items, their margins, left and right BTRect frames, a photo top margin and
 * page-count limits. Every field is a boxed number or a reference, so any value never set reads as
 * null, and unboxing it throws. No serialVersionUID is declared, so serialization computes one
 * from the class structure and it changes when members are added or renamed.
 */
package com.dw.edu.maths.dto.img;

import java.util.List;

public class GrowthBookInfo implements java.io.Serializable {

	/**
	 * Kept apart from the three per-item fonts below; the setter stores the given list itself and
	 * the getter returns that same list, so changes made through either side are shared.
	 */
	private List<TextProperties> fontList;
	private TextProperties dateFont;
	private Integer dateMargin;
	private TextProperties ageFont;
	private Integer ageTopMargin;
	private TextProperties desFont;
	private Integer desTopMargin;
	private BTRect leftFrame;
	private BTRect rightFrame;
	private Integer photoTopMargin;
	/**
	 * The three page counts are stored independently, and the class keeps no relation between
	 * them, such as min not exceeding max.
	 */
	private Integer maxRequestPages;
	private Integer minPrintPages;
	private Integer maxPrintPages;
	
	public List<TextProperties> getFontList() {
		return fontList;
	}
	public void setFontList(List<TextProperties> fontList) {
		this.fontList = fontList;
	}
	public TextProperties getDateFont() {
		return dateFont;
	}
	public void setDateFont(TextProperties dateFont) {
		this.dateFont = dateFont;
	}
	public TextProperties getAgeFont() {
		return ageFont;
	}
	public void setAgeFont(TextProperties ageFont) {
		this.ageFont = ageFont;
	}
	public TextProperties getDesFont() {
		return desFont;
	}
	public void setDesFont(TextProperties desFont) {
		this.desFont = desFont;
	}

	public BTRect getLeftFrame() {
		return leftFrame;
	}
	public void setLeftFrame(BTRect leftFrame) {
		this.leftFrame = leftFrame;
	}
	public BTRect getRightFrame() {
		return rightFrame;
	}
	public void setRightFrame(BTRect rightFrame) {
		this.rightFrame = rightFrame;
	}
	public Integer getDateMargin() {
		return dateMargin;
	}
	public void setDateMargin(Integer dateMargin) {
		this.dateMargin = dateMargin;
	}
	public Integer getAgeTopMargin() {
		return ageTopMargin;
	}
	public void setAgeTopMargin(Integer ageTopMargin) {
		this.ageTopMargin = ageTopMargin;
	}
	public Integer getDesTopMargin() {
		return desTopMargin;
	}
	public void setDesTopMargin(Integer desTopMargin) {
		this.desTopMargin = desTopMargin;
	}
	public Integer getPhotoTopMargin() {
		return photoTopMargin;
	}
	public void setPhotoTopMargin(Integer photoTopMargin) {
		this.photoTopMargin = photoTopMargin;
	}
	public Integer getMaxRequestPages() {
		return maxRequestPages;
	}
	public void setMaxRequestPages(Integer maxRequestPages) {
		this.maxRequestPages = maxRequestPages;
	}
	public Integer getMinPrintPages() {
		return minPrintPages;
	}
	public void setMinPrintPages(Integer minPrintPages) {
		this.minPrintPages = minPrintPages;
	}
	public Integer getMaxPrintPages() {
		return maxPrintPages;
	}
	public void setMaxPrintPages(Integer maxPrintPages) {
		this.maxPrintPages = maxPrintPages;
	}
}
