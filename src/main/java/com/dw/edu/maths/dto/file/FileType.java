/*
 * Describes one file type by its numeric code, the extension used for the file and for its
 * thumbnail, and the content type of each.
 */
package com.dw.edu.maths.dto.file;

import java.io.Serializable;

public class FileType implements Serializable {

	private static final long serialVersionUID = -4816963123998767749L;

	private Integer fileType; // 文件类型

	private String ext; // 扩展名，如jpg

	private String thumbExt; // 缩略图扩展名

	/**
	 * Pairs with ext, as thumbContentType pairs with thumbExt, so a file and its thumbnail can
	 * differ in both extension and content type.
	 */
	private String fileContentType; // 文件contentType

	private String thumbContentType; // 缩略图contentType
	
	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getThumbExt() {
		return thumbExt;
	}

	public void setThumbExt(String thumbExt) {
		this.thumbExt = thumbExt;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getThumbContentType() {
		return thumbContentType;
	}

	public void setThumbContentType(String thumbContentType) {
		this.thumbContentType = thumbContentType;
	}

}
