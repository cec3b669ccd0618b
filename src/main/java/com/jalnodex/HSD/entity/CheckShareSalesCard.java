/*
 * Serializable result of a share check: a boolean share flag, an int isInternal value, a list of
 * SalesCard entries and a share message, with plain getters and setters.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class CheckShareSalesCard implements Serializable{
    
    private boolean isShare;
    
    /**
     * Stored as an int, not a boolean; its values are not interpreted here.
     */
    private int isInternal;
    
    /**
     * Null until set; there is no empty-list default.
     */
    private List<SalesCard> salesCard;

    private String shareMsg;

    public String getShareMsg() {
        return shareMsg;
    }

    public void setShareMsg(String shareMsg) {
        this.shareMsg = shareMsg;
    }

    public int getIsInternal() {
        return isInternal;
    }

    public List<SalesCard> getSalesCard() {
        return salesCard;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsInternal(int isInternal) {
        this.isInternal = isInternal;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public void setSalesCard(List<SalesCard> salesCard) {
        this.salesCard = salesCard;
    }
}
