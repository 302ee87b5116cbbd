/*
 * Serializable data for a picture layer: an image source, a mask source and an Integer source
 * type; the mask fields match those of MaskLayerData, with imgSrc added.
 */
package com.dw.edu.maths.dto.img;

public class PictureLayerData implements java.io.Serializable {

	private static final long serialVersionUID = -7070761639271303838L;
	private String imgSrc;
	private String maskSrc;
	private Integer srcType;
	
	public void setMaskSrc(String val){
		maskSrc = val;
	}
	
	public String getMaskSrc(){
		return maskSrc;
	}
 	
	public void setImgSrc(String val){
		imgSrc = val;
	}
	
	public String getImgSrc(){
		return imgSrc;
	}
	
    public void setSrcType(Integer i){
    	srcType = i;
    }
    
    public Integer getSrcType(){
    	return srcType;
    }

	
}
