package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map overlay's options (no registry serves the SDK): builds the overlay.
 */
public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
