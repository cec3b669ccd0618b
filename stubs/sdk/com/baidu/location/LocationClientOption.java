package com.baidu.location;

/**
 * Stand-in for Baidu location's client options (no registry serves the SDK). Only the scan span
 * changes what the stand-in client does; it has one source of fixes, the app's setting, so the
 * mode, GPS, notify, direction, address and coordinate settings are taken and change nothing.
 */
public class LocationClientOption {

    /**
     * Baidu's enum also has Battery_Saving and Device_Sensors; only the mode the app sets is here.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    /** Milliseconds between fixes; below 1000 the client reports once. */
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean needDirect) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setCoorType(String coorType) {
    }
}
