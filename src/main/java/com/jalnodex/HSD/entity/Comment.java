/*
 * Serializable record for one review: who wrote it, which merchant it concerns, two time values, a
 * discount, a product type and a map of named scores. It has getters and setters only, with no
 * validation, so every field keeps whatever was last set.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.Map;

public class Comment implements Serializable {
    
    /**
     * Both createTime and time are plain longs that default to 0, with no unit or relation
     * enforced here.
     */
    private long createTime;
    
    private long time;
    
    private String name;
    
    private String commentId;
    
    private String merName;
    
    /**
     * Maps score names to integer values; null until set.
     */
    private Map<String, Integer> scores;
    
    private String imageUrl;
    
    private String merId;
    
    /**
     * Defaults to 0.0 and accepts any double without range checks.
     */
    private double discount;
    
    private String productType;

    public String getCommentId() {
        return commentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDiscount() {
        return discount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMerId() {
        return merId;
    }

    public String getMerName() {
        return merName;
    }

    public String getName() {
        return name;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Integer> getScores() {
        return scores;
    }

    public long getTime() {
        return time;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Stores the passed map as is, so later changes to it show through here.
     */
    public void setScores(Map<String, Integer> scores) {
        this.scores = scores;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
