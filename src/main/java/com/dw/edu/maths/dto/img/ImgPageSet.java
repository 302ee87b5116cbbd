/*
 * Serializable set of image pages of one product kind, with page size, dpi, page-count bounds and
 * two separate ImgPage lists, the page list and retPageList. Strings hold a title, a secret,
 * thumbnail JSON, a PDF template and free data. Accessors store and return the list references as
 * given, so editing a returned list changes this object.
 */
package com.dw.edu.maths.dto.img;

import java.util.ArrayList;

public class ImgPageSet implements java.io.Serializable {

	private static final long serialVersionUID = 6809276963549904626L;
	/**
	 * Values for type, numbered 0 to 10 with no gaps; since type is an Integer, null means no kind
	 * was set.
	 */
	public static final int PGSET_ALBUM_BUTTERFLY = 0;	//蝴蝶卡
	public static final int PGSET_ALBUM_BOOK      = 1;	//相册本
	public static final int PGSET_PHOTO_BOOK      = 2;	//照片本
	public static final int PGSET_PHOTO_PRINT     = 3;	//照片印
	public static final int PGSET_GIFT_PRINT      = 4;	//(DIY)礼品
	public static final int PGSET_INSTANT_PRINT   = 5;	//(DIY)印意
	public static final int PGSET_WOOD_PRINT      = 6;	//(DIY)木版印
	public static final int PGSET_PHOTO_PRINT_ALBUM = 7;
	public static final int PGSET_INSTANT_PRINT_ALBUM = 8;
	public static final int PGSET_PHOTO_PRINT_DUPLICATE = 9;
	public static final int PGSET_GROWTH_BOOK = 10;
	
	
	private Integer width;
	private Integer height;
	private Integer type;
	private Long  tlsId;
	/**
	 * A primitive float, so it reads 0.0 until set, unlike the Integer fields, which read null.
	 */
	private float dpi;
	private String secret;
	private String title;
	/**
	 * Stored independently, with no check that minPages does not exceed maxPages.
	 */
	private Integer minPages;
	private Integer maxPages;
	/**
	 * Declared as ArrayList rather than List, so setters accept only an ArrayList and keep the
	 * reference they receive.
	 */
	private ArrayList<ImgPage> retPageList;
	private ArrayList<ImgPage> imgPageList;
	private String          thumbJson;
	private String  pdfTemplate;
	
	
	private String data;


	public Integer getType() {
		return type;
	}

	public void setType(Integer val) {
		type = val;
	}

	public ArrayList<ImgPage> getImgPageList() {
		return imgPageList;
	}

	public void setImgPageList(ArrayList<ImgPage> pagelist) {
		imgPageList = pagelist;
	}

	public void setWidth(Integer w) {
		width = w;
	}

	public Integer getWidth() {
		return width;
	}

	public void setHeight(Integer h) {
		height = h;
	}

	public Integer getHeight() {
		return height;
	}

	public void setTlsId(Long id) {
		tlsId = id;
	}

	public Long getTlsId() {
		return tlsId;
	}
	
	public void setDpi(float d) {
		dpi = d;
	}

	public float getDpi() {
		return dpi;
	}
	
	public void setSecret(String key) {
		secret = key;
	}

	public String getSecret() {
		return secret;
	}
	
	public void setMinPages(Integer min) {
		minPages = min;
	}

	public Integer getMinPages() {
		return minPages;
	}

	public void setMaxPages(Integer max) {
		maxPages = max;
	}

	public Integer getMaxPages() {
		return maxPages;
	}

	public void setRetPageList(ArrayList<ImgPage> pList) {
		retPageList = pList;
	}

	public ArrayList<ImgPage> getRetPageList() {
		return retPageList;
	}
	
	public void setTitle(String t) {
		title = t;
	}

	public String getTitle() {
		return title;
	}
	
	public void setThumbJson(String t) {
		thumbJson = t;
	}

	public String getThumbJson() {
		return thumbJson;
	}
	
	public String getPdfTemplate() {
		return pdfTemplate;
	}

	/**
	 * The parameter is named json, but the string is stored as given and never parsed here.
	 */
	public void setPdfTemplate(String json) {
		pdfTemplate = json;
	}

	public String getData() {
		return data;
	}

	public void setData(String val) {
		data = val;
	}
}
