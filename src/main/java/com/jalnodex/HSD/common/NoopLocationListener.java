/*
 * Location listener that ignores every fix; LocationHelper.stopLocation passes a new one to
 * unRegisterLocationListener.
 */
package com.jalnodex.HSD.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class NoopLocationListener implements BDLocationListener
{
	
    final LocationHelper helper;

    NoopLocationListener(LocationHelper locationhelper)
    {
        helper = locationhelper;
    }
    @Override
    public void onReceiveLocation(BDLocation bdlocation)
    {
    }
}
