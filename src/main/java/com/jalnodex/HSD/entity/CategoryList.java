/*
 * Serializable two-level category tree: categoryList holds CategoryFirstList entries, each with an
 * id, a name, a check flag and a list of ChildList subcategories. The nested classes have only
 * public fields and no accessors; toString is their only behavior.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable{
    
    /**
     * Null until setCategoryList is called.
     */
    private List<CategoryFirstList> categoryList;

    public List<CategoryFirstList> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryFirstList> categoryList) {
        this.categoryList = categoryList;
    }

    public class ChildList implements Serializable {
        
        public boolean isChecked = false;
        
        public String categoryId;
        
        public String categoryName;

        /**
         * Prints the id, name and check flag, e.g. ChildList{categoryId='7', categoryName='Tea',
         * isChecked=false}.
         */
        @Override
        public String toString() {
            return "ChildList{" +
                    "categoryId='" + categoryId + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }

    public class CategoryFirstList implements Serializable {
        
        public boolean isChecked = false;
        
        public String categoryId;
        
        public String categoryName;
        
        /**
         * Starts empty, so toString shows [] rather than null when no children were added.
         */
        public List<ChildList> childList = new ArrayList<ChildList>();

        /**
         * Includes childList, so each child's toString is embedded in the output.
         */
        @Override
        public String toString() {
            return "CategoryFirstList{" +
                    "isChecked=" + isChecked +
                    ", categoryId='" + categoryId + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", childList=" + childList +
                    '}';
        }
    }
}
