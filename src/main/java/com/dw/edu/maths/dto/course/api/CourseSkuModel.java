/*
 * Holds one purchasable variant of a course item: two ids, a property value text, a price, a
 * quantity and an image. Values pass through setters unchecked.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseSkuModel implements Serializable{

    private Long numIId;
    private Long modelId;
    private String propValue;
    /**
     * Price and quantity are boxed, so null means unset, and nothing here rejects negative values.
     */
    private Long price;
    private Integer quantity;
    private String skuImg;

    public Long getNumIId() {
        return numIId;
    }

    public void setNumIId(Long numIId) {
        this.numIId = numIId;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getPropValue() {
        return propValue;
    }

    public void setPropValue(String propValue) {
        this.propValue = propValue;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }
}
