/*
 * Holds one order as it is shown: identifiers, merchant and coupon details, amounts, dates, status
 * codes and a check code. Every member is a plain getter or setter with no validation, so any
 * combination of values can be stored. Unset ints and longs read as 0, and unset strings read as
 * null.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class Order implements Serializable {
    private int merTag;
    /**
     * The order has three identifiers: orderNum and orderFlowId are strings and orderId is an int,
     * each kept separately.
     */
    private String orderNum;
    /**
     * The amounts are ints: amount, payment, discountAmount, saleAmount and noDiscountAmount.
     * Nothing here derives one from another, so each must be set on its own.
     */
    private int amount;
    private String orderFlowId;
    private int payment;
    private int orderStatus;
    private int discountAmount;
    private int saleAmount;
    private int noDiscountAmount;
    /**
     * Here price and firstPrice are ints, while Merchant keeps its price and first price as
     * strings.
     */
    private int price;
    private int firstPrice;
    private String category;
    private String type;
    /**
     * Both dates are longs, stored and returned without conversion, and they are 0 when unset.
     */
    private long orderDate;
    private long orderRefundDate;
    private String merName;
    private String checkCode;
    private int orderId;
    /**
     * Here merId is an int, while Merchant keeps its merId as a String, so moving a value between
     * them needs a conversion.
     */
    private int merId;
    /**
     * storeAmount is the only amount held as a long.
     */
    private long storeAmount;
    private String couponName;
    /**
     * couponId is an int here, while Merchant holds it as a string.
     */
    private int couponId;
    private String imageUrl;
    private String imageServerUrl;
    private int status;
    private String productDesc;
    /**
     * A double, unlike the int amounts around it.
     */
    private double discount;
    /**
     * buyCount defaults to 0 when it is not set.
     */
    private int buyCount;
    private String orderDesc;
    private String zone;


    public int getAmount() {
        return amount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public String getCategory() {
        return category;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public double getDiscount() {
        return discount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public int getFirstPrice() {
        return firstPrice;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMerId() {
        return merId;
    }

    public String getMerName() {
        return merName;
    }

    public int getMerTag() {
        return merTag;
    }

    public int getNoDiscountAmount() {
        return noDiscountAmount;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderFlowId() {
        return orderFlowId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getOrderRefundDate() {
        return orderRefundDate;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayment() {
        return payment;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public int getStatus() {
        return status;
    }

    public long getStoreAmount() {
        return storeAmount;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFirstPrice(int firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMerId(int merId) {
        this.merId = merId;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerTag(int merTag) {
        this.merTag = merTag;
    }

    public void setNoDiscountAmount(int noDiscountAmount) {
        this.noDiscountAmount = noDiscountAmount;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderFlowId(String orderFlowId) {
        this.orderFlowId = orderFlowId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderRefundDate(long orderRefundDate) {
        this.orderRefundDate = orderRefundDate;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreAmount(long storeAmount) {
        this.storeAmount = storeAmount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
