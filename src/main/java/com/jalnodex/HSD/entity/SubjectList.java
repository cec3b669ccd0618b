/*
 * Holds a page of subjects with a total count and an image server URL. Each Subject carries a URL,
 * a merchant id, a title, an id, an image URL and an int type. The list starts empty and the total
 * starts at 0, so a new instance reads as an empty page.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectList implements Serializable {
    /**
     * 0 is written here explicitly, which is the same as the default for an int.
     */
    private int total = 0;

    private String imageServerUrl;

    /**
     * Starts as an empty ArrayList; passing null to the setter replaces it.
     */
    private List<Subject> subjectlist = new ArrayList<Subject>();

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public List<Subject> getSubjectlist() {
        return subjectlist;
    }

    public int getTotal() {
        return total;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setSubjectlist(List<Subject> subjectlist) {
        this.subjectlist = subjectlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class: each Subject keeps a reference to its enclosing SubjectList, and
     * Java serialization writes that list with it.
     */
    public class Subject implements Serializable {
        private String url;
        private String merchantId;
        private String subjectTitle;
        private String subjectId;
        private String imageUrl;
        private int subjectType;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public int getSubjectType() {
            return subjectType;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectTitle(String subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
