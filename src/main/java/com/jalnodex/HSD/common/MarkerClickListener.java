package com.jalnodex.HSD.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

/**
 * Toggles the info window for one marker. The state lives in the activity's markerInfoShown, which
 * starts false, so the first click shows the window.
 */
class MarkerClickListener implements  BaiduMap.OnMarkerClickListener
{
	
	final MapOneActivity act;
    final Marker marker;
    final InfoWindow infoWindow;

    MarkerClickListener(MapOneActivity activity,Marker marker1,InfoWindow infoWindow1)
    {
        act = activity;
        marker=marker1;
        infoWindow=infoWindow1;
    }

    @Override
    public boolean onMarkerClick(Marker markerx)
    {
        // 点击同一标记时切换信息窗的显示
        if (marker == markerx)
        {
            if (act.markerInfoShown)
            {
                act.markerInfoShown = false;
                act.mBaiduMap.hideInfoWindow();
                return false;
            } else
            {
               act. markerInfoShown = true;
                act.mBaiduMap.showInfoWindow(infoWindow);
                return false;
            }
        }
        // Always returns false, including for other markers.
        return false;
    }
}
