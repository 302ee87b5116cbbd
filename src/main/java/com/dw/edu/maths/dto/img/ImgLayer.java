/*
 * Serializable description of one layer on an image page: its kind, edit permissions, size,
 * position, stacking order, border box, rotation angle and a data string. The int constants give
 * values for the Integer fields, and several groups reuse the same numbers, so a value only has
 * meaning next to the field it is stored in. The angle is a primitive float that reads 0 until
 * set, while every other field reads null.
 */
package com.dw.edu.maths.dto.img;

public class ImgLayer implements java.io.Serializable {

	private static final long serialVersionUID = -722340957314448598L;
	/**
	 * TYPE_MASK is 1 and TYPE_PDF is 4; TYPE_TEXT is 3 (binary 11) and carries the TYPE_MASK bit,
	 * so (type & TYPE_MASK) != 0 is true for TYPE_TEXT as well.
	 */
	public static final int TYPE_MASK           = 0x01;
	public static final int TYPE_PDF            = (1 << 2);
	/**
	 * EDIT_MOVABLE 1, EDIT_REPLACE 2 and EDIT_DELETABLE 4 are distinct bits that can be OR-ed,
	 * e.g. 1 | 4 = 5 for movable and deletable, while EDIT_FIXED 0 sets no bit.
	 */
	public static final int EDIT_FIXED          = 0;
	public static final int EDIT_MOVABLE        = 1;
	public static final int EDIT_REPLACE        = (1 << 1);
	public static final int EDIT_DELETABLE      = (1 << 2);	
	public static final int TYPE_PICTURE        = 0;
	public static final int TYPE_TEXT_PICTURE   = (1<<1);
	public static final int TYPE_TEXT           = (1<<1 | 1);
	/**
	 * The product and border type pairs both use 0 and 1.
	 */
	public static final int TYPE_PRODUCT_IN     = 0;
	public static final int TYPE_PRODUCT_OUT    = 1;
	public static final int BD_TYPE_FITIN       = 0;
	public static final int BD_TYPE_MARGINE     = 1;
	
	/**
	 * Book item codes start at 1, so a null or 0 bookItemType matches none of them.
	 */
	public static final int BOOKITEMTYPE_DATE   = 1;
	public static final int BOOKITEMTYPE_AGE    = 2;
	public static final int BOOKITEMTYPE_DES    = 3;
	public static final int BOOKITEMTYPE_PHOTO  = 4;

	private Integer tlId;
	private Integer type;
	private Integer edit;
	private Integer width;
	private Integer height;
	private Integer posX;
	private Integer posY;
	private Integer zorder;
	private BTRect  bdBox;
	private String data;
	private Integer bdType;
	private float angle;
	private Integer pdType;
	private Integer bookItemType;
	
	public Integer getTlId() {
		return tlId;
	}
	public void setTlId(Integer tlId) {
		this.tlId = tlId;
	}


	public Integer getType() {
		return type;
	}

	public void setType(Integer val) {
		type = val;
	}

	//判断Layer是否可编辑
	public final Integer getEdit(){
		return edit;
	}
	
	public void setEdit(Integer val){
		edit = val;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer val) {
		width = val;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer h) {
		height = h;
	}

	public Integer getPosX() {
		return posX;
	}

	public void setPosX(Integer x) {
		posX = x;
	}

	public Integer getPosY() {
		return posY;
	}

	public void setPosY(Integer y) {
		posY = y;
	}

	public Integer getZorder() {
		return zorder;
	}

	public void setZorder(Integer z) {
		zorder = z;
	}

	public BTRect getBdBox() {
		return bdBox;
	}

	public void setBdBox(BTRect  val) {
		bdBox = val;
	}

	public String getData() {
		return data;
	}

	public void setData(String val) {
		data = val;
	}
	
	public void setBdType(Integer i){
		bdType = i;		
	}

	public Integer getBdType(){
		return bdType;
	}
	
	public void setAngle(float val){
		angle = val;
	}
	
	public float getAngle(){
		return angle;
	}
	
	public void setPdType(Integer i){
		pdType = i;		
	}

	public Integer getPdType(){
		return pdType;
	}
	
	public Integer getBookItemType() {
		return bookItemType;
	}
	public void setBookItemType(Integer bookItemType) {
		this.bookItemType = bookItemType;
	}
}
