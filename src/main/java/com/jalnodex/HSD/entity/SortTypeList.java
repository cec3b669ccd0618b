/*
 * Holds a list of first-level sort types, each with a name, an id and a checked flag.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class SortTypeList implements Serializable {

    private List<TypeFirstList> typeList;

    public List<TypeFirstList> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeFirstList> typeList) {
        this.typeList = typeList;
    }

    /**
     * A non-static inner class: an instance requires an enclosing SortTypeList and keeps a
     * reference to it, which serialization also writes.
     */
    public class TypeFirstList implements Serializable {
        public String typeName;
        public String typeId;
        /**
         * These fields are public as well as having accessors, so they can be read or written
         * directly.
         */
        public boolean isChecked = false;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean checked) {
            isChecked = checked;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
