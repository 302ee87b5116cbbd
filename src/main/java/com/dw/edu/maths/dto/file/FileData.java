package com.dw.edu.maths.dto.file;

import java.io.Serializable;

/**
 * A file stored on the file servers, as carried in gson form by image fields; width and height
 * are the original size in pixels.
 */
public class FileData implements Serializable {
	/**
	 * Fixed UID keeps serialized copies readable across class changes.
	 */
	private static final long serialVersionUID = -3417467687296313448L;

	private Long fid; // 文件id
	private String secret; // 文件密钥
	private String farm; // 所在服务器
	private Integer fileType; // 文件类型，见FileType
	/**
	 * Width and height are boxed and may be null; check both before taking a ratio. For example,
	 * 1200 by 800 gives 1.5.
	 */
	private Integer width;
	private Integer height;
	/**
	 * A Long, so sizes above Integer.MAX_VALUE bytes (about 2 GB) still fit.
	 */
	private Long size; // 文件大小（字节）

	public Long getFid() {
		return fid;
	}

	public void setFid(Long fid) {
		this.fid = fid;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getFarm() {
		return farm;
	}

	public void setFarm(String farm) {
		this.farm = farm;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
