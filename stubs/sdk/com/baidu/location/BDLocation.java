package com.baidu.location;

/**
 * Stand-in for Baidu location's fix (no registry serves the SDK): a position from the app's
 * location_fix setting, reported as a GPS fix (type 61). The setting names no city or address,
 * so both are null.
 */
public class BDLocation {

    /** The type of a fix taken from the satellites, which the app compares with 61. */
    static final int TYPE_GPS = 61;

    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    /** The setting gives an exact point, so the fix has no error radius. */
    public float getRadius() {
        return 0f;
    }

    /**
     * Null here even when an address is asked for; Baidu's fix carries the city then.
     */
    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
