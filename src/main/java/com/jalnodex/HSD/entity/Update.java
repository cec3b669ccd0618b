/*
 * Holds the details of one app update: version code and name, release text, an isneed flag, a
 * download link and a file size. All of these are plain storage with no validation.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class Update implements Serializable {
    private int versionCode;
    private String versionName;
    private String content;
    /**
     * An int, not a boolean; its values are not checked here.
     */
    private int isneed;
    private String downloadLink;
    /**
     * A long, so it can hold sizes beyond the int range.
     */
    private long fileSize;

    public String getContent() {
        return content;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIsneed() {
        return isneed;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsneed(int isneed) {
        this.isneed = isneed;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
