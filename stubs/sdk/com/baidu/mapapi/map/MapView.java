package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map view (no registry serves the SDK; a map renderer is not rebuilt): a
 * plain ViewGroup that layouts can hold. It draws no map; it holds the views of the markers and of
 * the info window that its BaiduMap shows, centred, as the app centres the map on its marker.
 */
public class MapView extends FrameLayout {

    private BaiduMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        if (map == null) {
            map = new BaiduMap(this);
        }
        return map;
    }

    /** Nothing runs behind this view, so the lifecycle calls have nothing to pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
