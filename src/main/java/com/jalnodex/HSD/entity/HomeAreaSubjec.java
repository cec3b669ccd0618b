/*
 * Serializable list of subject entries with an image server URL and a total count. Each
 * SubjectsEntity carries an area id, a zone id, a title, a description and an image string.
 * SubjectsEntity is a static nested class, unlike the inner classes in the other list entities, so
 * it can be created and serialized without a HomeAreaSubjec instance.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class HomeAreaSubjec implements Serializable{
    private String imageServerUrl;

    /**
     * Defaults to 0 and is set independently of the subjects list size.
     */
    private int total;

    /**
     * Null until setSubjects is called.
     */
    private List<SubjectsEntity> subjects;

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSubjects(List<SubjectsEntity> subjects) {
        this.subjects = subjects;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public int getTotal() {
        return total;
    }

    public List<SubjectsEntity> getSubjects() {
        return subjects;
    }

    /**
     * Static, so new HomeAreaSubjec.SubjectsEntity() works directly.
     */
    public static class SubjectsEntity implements Serializable {
        private String areaId;

        private String desc;

        /**
         * Stored as given; nothing here joins it with imageServerUrl.
         */
        private String image;

        private String title;

        private String zoneId;

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getZoneId() {
            return zoneId;
        }
    }
}
