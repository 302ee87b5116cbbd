/*
 * Serializable data for a text layer: the content string, a font name, an Integer size and a
 * TextProperties object. Font and size are held as separate fields beside textProperties, and
 * nothing here keeps the two in step.
 */
package com.dw.edu.maths.dto.img;

public class TextLayerData implements java.io.Serializable {

	private static final long serialVersionUID = 8117978448403069200L;
		private String content;
	    private String font;
	    private Integer size;
	    /**
	     * The setter stores the given object and the getter returns that same object, not a copy.
	     */
	    private TextProperties textProperties;
	    
	    public void setFont(String val){
	    	font = val;
	    }
	    
	    public String getFont(){
	    	return font;
	    }
	    
	    public void setSize(Integer i){
	    	size = i;
	    }
	    
	    public Integer getSize(){
	    	return size;
	    }
	    
	    public void setContent(String val){
	    	content = val;
	    }
	    
	    public String getContent(){
	    	return content;
	    }

		public TextProperties getTextProperties() {
			return textProperties;
		}

		public void setTextProperties(TextProperties textProperties) {
			this.textProperties = textProperties;
		}
}
