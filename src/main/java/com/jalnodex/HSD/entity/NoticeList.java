/*
 * Holds one page of notices and a total count; the total is set separately from the list, and the
 * getter returns the stored list itself.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class NoticeList implements Serializable {
    private int total;
    private List<Notice> noticList;

    public List<Notice> getNoticList() {
        return noticList;
    }

    public int getTotal() {
        return total;
    }

    public void setNoticList(List<Notice> noticList) {
        this.noticList = noticList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
