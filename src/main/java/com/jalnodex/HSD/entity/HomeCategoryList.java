/*
 * Serializable list of Category entries plus an image server URL; each Category pairs an id with a
 * title and an image URL through public fields and accessors.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryList implements Serializable{
    
    /**
     * Null until setCategoryList is called.
     */
    private List<Category> categoryList;
    
    private String imageServerUrl;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    /**
     * Non-static inner class, so each Category keeps a reference to its HomeCategoryList, and
     * serializing a Category pulls that list in too.
     */
    public class Category implements Serializable {
        public String categoryId;

        public String categoryTitle;

        /**
         * Kept as given; the outer imageServerUrl is a separate field and nothing here combines
         * them.
         */
        public String categoryImageUrl;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryImageUrl() {
            return categoryImageUrl;
        }

        public String getCategoryTitle() {
            return categoryTitle;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryImageUrl(String categoryImageUrl) {
            this.categoryImageUrl = categoryImageUrl;
        }

        public void setCategoryTitle(String categoryTitle) {
            this.categoryTitle = categoryTitle;
        }
    }
}
