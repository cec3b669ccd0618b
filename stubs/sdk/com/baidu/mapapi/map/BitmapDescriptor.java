package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map icon (no registry serves the SDK): the drawable resource it shows.
 */
public final class BitmapDescriptor {

    /**
     * Only the id is kept; Baidu's descriptor holds the decoded bitmap.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
