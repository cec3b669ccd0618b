package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's icon factory (no registry serves the SDK).
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
