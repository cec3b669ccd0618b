/*
 * Holds whether a sales activity is available, plus its URL and its sales amount as a string.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class SalesActivityInfo implements Serializable {
    private boolean available;
    private String url;
    /**
     * The amount is kept as a string; any number must be parsed by the caller.
     */
    private String salesAmount;

    public String getSalesAmount() {
        return salesAmount;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setSalesAmount(String salesAmount) {
        this.salesAmount = salesAmount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
