/*
 * Response for file configuration: the file types with their extensions and content types, and a
 * list of FarmData entries described as servers.
 */
package com.dw.edu.maths.dto.file;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.ArrayList;

public class FileConfigRes extends CommonRes {

	private static final long serialVersionUID = 8563617550191760206L;

	/**
	 * Declared as ArrayList rather than List, so callers must pass that concrete type.
	 */
	private ArrayList<FileType> fileTypeList; // 文件类型列表
	
	private ArrayList<FarmData> farmDataList; // 服务器列表

	public ArrayList<FileType> getFileTypeList() {
		return fileTypeList;
	}

	public void setFileTypeList(ArrayList<FileType> fileTypeList) {
		this.fileTypeList = fileTypeList;
	}

	public ArrayList<FarmData> getFarmDataList() {
		return farmDataList;
	}

	public void setFarmDataList(ArrayList<FarmData> farmDataList) {
		this.farmDataList = farmDataList;
	}
}
