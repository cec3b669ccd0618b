/*
 * Toggles the target marker's info window on taps. The shown/hidden state is kept in the
 * activity's markerInfoShown flag, so the activity and this listener share one view of it. Taps on
 * any other marker change nothing.
 */
package com.jalnodex.HSD.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements  BaiduMap.OnMarkerClickListener
{
	
	final MapOneActivity activity;
    final Marker marker;
    final InfoWindow infoWindow;

    MarkerClickListener(MapOneActivity activity,Marker marker,InfoWindow infoWindow)
    {
        this.activity = activity;
        this.marker=marker;
        this.infoWindow=infoWindow;
    }

    @Override
    public boolean onMarkerClick(Marker clickedMarker)
    {
        // 点击同一标记时切换信息窗的显示
        if (marker == clickedMarker)
        {
            if (activity.markerInfoShown)
            {
                activity.markerInfoShown = false;
                activity.mBaiduMap.hideInfoWindow();
                // All branches return false, whichever marker was tapped.
                return false;
            } else
            {
                activity.markerInfoShown = true;
                activity.mBaiduMap.showInfoWindow(infoWindow);
                return false;
            }
        }
        return false;
    }
}
