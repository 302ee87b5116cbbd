/*
 * Serializable data for a mask layer: a mask source string and an Integer source type, both null
 * until set.
 */
package com.dw.edu.maths.dto.img;

public class MaskLayerData implements java.io.Serializable {

	private static final long serialVersionUID = 180018478259000764L;
	private String maskSrc;
	private Integer srcType;
	
	public void setMaskSrc(String val){
		maskSrc = val;
	}
	
	public String getMaskSrc(){
		return maskSrc;
	}
	
    public void setSrcType(Integer i){
    	srcType = i;
    }
    
    public Integer getSrcType(){
    	return srcType;
    }
}
