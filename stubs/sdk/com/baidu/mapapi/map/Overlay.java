package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map overlay (no registry serves the SDK): what BaiduMap.addOverlay adds.
 */
public abstract class Overlay {

    Overlay() {
    }
}
