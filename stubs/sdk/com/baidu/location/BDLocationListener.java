package com.baidu.location;

/**
 * Stand-in for Baidu location's listener (no registry serves the SDK): receives each fix that
 * LocationClient reports.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
