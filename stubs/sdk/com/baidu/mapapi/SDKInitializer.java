package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (no registry serves the SDK): the stand-in map
 * needs no set-up, so there is nothing to do.
 */
public final class SDKInitializer {

    private SDKInitializer() {
    }

    /**
     * Empty here; Baidu's initializer sets up the map SDK.
     */
    public static void initialize(Context context) {
    }
}
