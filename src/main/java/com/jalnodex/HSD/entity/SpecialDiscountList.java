/*
 * Holds one page of special discounts and a total count. Each SpecialDiscount stores a head
 * number, amounts, a card body id, a sale status, a name and a start and end time. All values are
 * stored as given, with no checking between start and end or between amount and limit.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class SpecialDiscountList implements Serializable {
    private int total;
    /**
     * The list is not initialized, so it is null until it is set.
     */
    private List<SpecialDiscount> saleList;

    public List<SpecialDiscount> getSaleList() {
        return saleList;
    }

    public int getTotal() {
        return total;
    }

    public void setSaleList(List<SpecialDiscount> saleList) {
        this.saleList = saleList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class: each discount is created from a SpecialDiscountList instance and
     * keeps a reference to it, so serializing one discount also writes the enclosing list.
     */
    public class SpecialDiscount implements Serializable {
        private String headNumber;
        /**
         * amount and limitAmount are both ints; nothing here compares them.
         */
        private int amount;
        private int cardBodyId;
        private int limitAmount;
        private int saleStatus;
        private String salesName;
        /**
         * The start and end times are longs, and both are 0 when they are not set.
         */
        private long useEndTime;
        private long useStartTime;

        public int getAmount() {
            return amount;
        }

        public int getCardBodyId() {
            return cardBodyId;
        }

        public String getHeadNumber() {
            return headNumber;
        }

        public int getLimitAmount() {
            return limitAmount;
        }

        public int getSaleStatus() {
            return saleStatus;
        }

        public String getSalesName() {
            return salesName;
        }

        public long getUseEndTime() {
            return useEndTime;
        }

        public long getUseStartTime() {
            return useStartTime;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCardBodyId(int cardBodyId) {
            this.cardBodyId = cardBodyId;
        }

        public void setHeadNumber(String headNumber) {
            this.headNumber = headNumber;
        }

        public void setLimitAmount(int limitAmount) {
            this.limitAmount = limitAmount;
        }

        public void setSaleStatus(int saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setSalesName(String salesName) {
            this.salesName = salesName;
        }

        public void setUseEndTime(long useEndTime) {
            this.useEndTime = useEndTime;
        }

        public void setUseStartTime(long useStartTime) {
            this.useStartTime = useStartTime;
        }
    }
}
