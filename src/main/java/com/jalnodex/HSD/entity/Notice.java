/*
 * Holds one notice: its id, URL, description, a long date, a type, a business id and a status. All
 * fields are plain storage, and unset numbers stay 0 while unset strings stay null.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class Notice implements Serializable {
    private int noticId;
    private String noticUrl;
    private String noticDescription;
    /**
     * A long, set and returned as given; nothing here converts or formats it.
     */
    private long date;
    /**
     * type, businessId and status are ints whose meaning is not checked here; any value is
     * accepted.
     */
    private int type;
    private int businessId;
    private int status;

    public int getBusinessId() {
        return businessId;
    }

    public long getDate() {
        return date;
    }

    public String getNoticDescription() {
        return noticDescription;
    }

    public int getNoticId() {
        return noticId;
    }

    public String getNoticUrl() {
        return noticUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setNoticDescription(String noticDescription) {
        this.noticDescription = noticDescription;
    }

    public void setNoticId(int noticId) {
        this.noticId = noticId;
    }

    public void setNoticUrl(String noticUrl) {
        this.noticUrl = noticUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
