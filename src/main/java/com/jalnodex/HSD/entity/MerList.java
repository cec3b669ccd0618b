/*
 * Holds one page of merchants together with a total count and a shared image server URL.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class MerList implements Serializable {
    /**
     * Set separately from merList, so nothing here keeps it equal to the list's size.
     */
    private int total;
    private String imageServerUrl;
    private List<Merchant> merList;

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public List<Merchant> getMerList() {
        return merList;
    }

    public int getTotal() {
        return total;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setMerList(List<Merchant> merList) {
        this.merList = merList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
