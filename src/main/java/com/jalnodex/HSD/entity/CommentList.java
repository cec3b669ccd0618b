/*
 * Serializable page of Comment entries with an image server URL and a total count. The total is a
 * separate field from the list size, and nothing here keeps the two in step.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable{
    
    /**
     * Null until set, unlike total, which starts at 0.
     */
    private List<Comment> commentList;
    
    private String imageServerUrl;
    
    private int total = 0;

    public List<Comment> getCommentList() {
        return commentList;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
