/*
 * Serializable holder for a page of ads: a total count, an image server URL and a list of Ad
 * entries, each with a type, IDs, a title, a link and two image URLs. It is plain data with
 * getters and setters and no checks. Ad is a non-static inner class, so each Ad holds a reference
 * to an enclosing AdList, and serializing an Ad also serializes that AdList.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdList implements Serializable {
    
    /**
     * Defaults to 0 until set, and is stored apart from the list, so nothing keeps it equal to the
     * list size.
     */
    private int total = 0;
    
    /**
     * Kept apart from the per-ad image fields, which are stored exactly as given and not combined
     * with this base here.
     */
    private String imageServerUrl;
    
    /**
     * Starts as an empty list, so getAdlist returns a non-null list unless setAdlist replaces it
     * with null.
     */
    private List<Ad> adlist = new ArrayList<Ad>();
    
    
    /**
     * Creating one needs an AdList instance, as in outer.new Ad().
     */
    public class Ad implements Serializable {
        
        /**
         * An int code with no meaning fixed here; it defaults to 0 when never set.
         */
        private int adType;
        
        private String adId;
        
        private String adTitle;
        
        private String imageUrl;
        
        /**
         * Independent of imageUrl; either may be null without affecting the other.
         */
        private String bigImageUrl;
        
        private String url;
        
        private String typeId;
        
        private String merchantId;

        public String getAdId() {
            return adId;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public int getAdType() {
            return adType;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getUrl() {
            return url;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }
        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        
        
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove items change this object.
     */
    public List<Ad> getAdlist() {
        return adlist;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Stores the reference directly, so later changes to the passed list show through here.
     */
    public void setAdlist(List<Ad> adlist) {
        this.adlist = adlist;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
