/*
 * Serializable two-level area tree: areaList holds AreaFirstList entries, each with an id, a name
 * and a list of ChildList zones. Both levels carry an isChecked flag that starts false and can be
 * changed through setIsChecked, so selection state lives on the same objects. The nested classes
 * are non-static inner classes, so each entry holds a reference to the AreaList that created it.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaList implements Serializable{
    
    /**
     * No initial value, so getAreaList returns null until setAreaList is called.
     */
    private List<AreaFirstList> areaList;

    public List<AreaFirstList> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaFirstList> areaList) {
        this.areaList = areaList;
    }

    public class ChildList implements Serializable {
        
        /**
         * Public and also reached through isChecked and setIsChecked; both paths read and write
         * the same field.
         */
        public boolean isChecked = false;
        
        public String zoneId;
        
        public String zoneName;

        public String getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }
        
        
    }

    public class AreaFirstList implements Serializable {
        
        public boolean isChecked = false;
        
        public String areaId;
        
        public String areaName;
        
        /**
         * Starts empty rather than null, unlike the outer areaList.
         */
        public List<ChildList> childList = new ArrayList<ChildList>();

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        /**
         * Returns the live list, so edits through it change this entry.
         */
        public List<ChildList> getChildList() {
            return childList;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setChildList(List<ChildList> childList) {
            this.childList = childList;
        }

        /**
         * Only this entry's flag changes; the ChildList flags below it stay as they were.
         */
        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
