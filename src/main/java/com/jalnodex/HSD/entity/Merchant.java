/*
 * Holds every field shown for one merchant: name, area, images, rating, contacts, coordinates,
 * services, prices and gift packages. Most fields start with a placeholder value, so a freshly
 * built instance can be shown without null checks. A setter that is given null replaces that
 * placeholder with null. Service and Package are inner classes whose instances belong to one
 * enclosing Merchant, and the lists hold them.
 */
package com.jalnodex.HSD.entity;

import com.jalnodex.HSD.common.OrderConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Merchant implements Serializable {
    /**
     * The placeholders are "0" for ids, "-" for text that may be shown, "" for text that may be
     * left blank, and "-1" for the classify id.
     */
    private String merId = "0";
    private String couponId = "0";
    private String couponName = "-";
    private String merName = "";
    private String merClassifyId = "-1";
    private String merType = "-";//主营
    private String area = "-";
    private String imageServerUrl = "";
    private String imageUrl = "";
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The score is a float and the number is an int; both start at zero, so a merchant without
     * ratings reads as 0.
     */
    private float score = 0.0f;
    private int number = 0;
    private String rule = "-";
    private String mobiles = "";
    private String address = "";
    /**
     * The coordinates are kept as strings, and "0.00" is the default, so they must be parsed
     * before any distance arithmetic.
     */
    private String LNG = "0.00";
    private String LAT = "0.00";
    /**
     * The list fields start empty rather than null, so getters return a usable list until a setter
     * passes null.
     */
    private List<Service> service = new ArrayList<>();
    private boolean isFavorite = false;
    private boolean isChecked = false;
    /**
     * This field has no initializer, so it is 0 until it is set.
     */
    private int isNodisc;
    /**
     * -1 is the default, which is distinct from any status that is set to zero or higher.
     */
    private int status = -1;
    /**
     * The default comes from a shared constant, not a literal.
     */
    private double distance = OrderConstants.ZERO;
    private String productType = "";
    /**
     * Amounts here mix types: discount is a double, expendPrice and payAmount are ints, and
     * amount, spend and the prices are strings, so each needs its own conversion.
     */
    private double discount = 0.00;
    private String spend ="";
    private int expendPrice = 0;
    private int payAmount = 0;
    private String amount = "0";
    private String introduce = "-";// 门店简介
    private String productDesc = "";//团购商品名称
    private String price ="";//团购商品价格
    private String firstPrice ="";//首单优惠价
    private String costPrice ="";//原价(市场价)
    /**
     * This field has no access modifier, so classes in this package can reach it without the
     * getter. Within Merchant, the name Package means the inner class below and not
     * java.lang.Package.
     */
    List<Package> packages = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getArea() {
        return area;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDistance() {
        return distance;
    }

    public int getExpendPrice() {
        return expendPrice;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * merchant.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsNodisc() {
        return isNodisc;
    }

    public String getLAT() {
        return LAT;
    }

    public String getLNG() {
        return LNG;
    }

    public String getMerClassifyId() {
        return merClassifyId;
    }

    public String getMerId() {
        return merId;
    }

    public String getMerName() {
        return merName;
    }

    public String getMerType() {
        return merType;
    }

    public String getMobiles() {
        return mobiles;
    }

    public int getNumber() {
        return number;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductType() {
        return productType;
    }

    public String getRule() {
        return rule;
    }

    public float getScore() {
        return score;
    }

    public List<Service> getService() {
        return service;
    }

    public String getSpend() {
        return spend;
    }

    public int getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setExpendPrice(int expendPrice) {
        this.expendPrice = expendPrice;
    }

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * The getter is isChecked(), and this setter is named setIsChecked rather than setChecked.
     * Code that pairs accessors by name sees two different property names.
     */
    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIsNodisc(int isNodisc) {
        this.isNodisc = isNodisc;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public void setLNG(String LNG) {
        this.LNG = LNG;
    }

    public void setMerClassifyId(String merClassifyId) {
        this.merClassifyId = merClassifyId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerType(String merType) {
        this.merType = merType;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The list is stored as passed, and a null here replaces the empty default.
     */
    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setService(List<Service> service) {
        this.service = service;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class: each instance must be created from a Merchant instance and keeps a
     * reference to it, so serializing a Service also serializes its enclosing Merchant.
     */
    public class Service implements Serializable {
        public String icons;
        public String title;
    }

    //礼包
    public class Package implements Serializable {
        /**
         * Package is also a non-static inner class, so it holds its enclosing Merchant, and Java
         * serialization writes that merchant along with it. All three fields default to empty
         * strings, including the price.
         */
        public String name = "";
        public String numbers = "";
        public String price = "";
    }
}
