/*
 * Holds one marketing activity card: ids, name, description, image, remark, send-count text, a
 * jump URL and two channel lists. Every field is a plain getter or setter, and none has a default,
 * so unset fields are null.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class SalesCard implements Serializable {
    /**
     * headId and ruleId are strings, stored and returned without change.
     */
    private String headId;
    private String salesName;//营销活动名称
    private String ruleId;
    private String des;//营销活动描述
    private String imgUrl;//营销活动图片
    private String remark;
    private String sendCount;//红包提示
    private String url;//营销活动H5跳转地址
    /**
     * Neither list is initialized, so callers must allow for null until a setter supplies one.
     */
    private List<String> redChannels;
    private List<String> merChannels;//标签

    public String getDes() {
        return des;
    }

    public String getHeadId() {
        return headId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this card.
     */
    public List<String> getMerChannels() {
        return merChannels;
    }

    public List<String> getRedChannels() {
        return redChannels;
    }

    public String getRemark() {
        return remark;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getSalesName() {
        return salesName;
    }

    public String getSendCount() {
        return sendCount;
    }

    public String getUrl() {
        return url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMerChannels(List<String> merChannels) {
        this.merChannels = merChannels;
    }

    public void setRedChannels(List<String> redChannels) {
        this.redChannels = redChannels;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
