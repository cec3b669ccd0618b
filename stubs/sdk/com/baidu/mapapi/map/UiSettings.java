package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's gesture settings (no registry serves the SDK): keeps whether
 * gestures are on; the stand-in map has no gestures to turn.
 */
public class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
