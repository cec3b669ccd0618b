/*
 * Copies each location fix from the location SDK into the shared LocationHelper's package-private
 * fields, zeroing coordinates whose string form uses exponent notation.
 */
package com.jalnodex.HSD.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationCallback implements BDLocationListener
{
	
    final LocationHelper helper;

    LocationCallback(LocationHelper locationhelper)
    {
        helper = locationhelper;
    }
    @Override
    public void onReceiveLocation(BDLocation bdlocation)
    {
        // A null fix leaves every previously stored value unchanged.
        if (bdlocation != null)
        {
            helper.longitude = bdlocation.getLongitude();
            helper.latitude = bdlocation.getLatitude();
            // 科学计数法表示的坐标视为无效，置为0
            if (String.valueOf(helper.longitude).contains("E"))
            {
                helper.longitude = 0.0D;
            }
            if (String.valueOf(helper.longitude).contains("e"))
            {
                helper.longitude = 0.0D;
            }
            if (String.valueOf(helper.latitude).contains("E"))
            {
                helper.latitude = 0.0D;
            }
            if (String.valueOf(helper.latitude).contains("e"))
            {
                helper.latitude = 0.0D;
            }
            // City is overwritten on every non-null fix.
            helper.city = bdlocation.getCity();
            // Address is updated only for location types 61 and 161. For any other type the
            // earlier address stays.
            if (bdlocation.getLocType() == 61)
            {
                helper.address = bdlocation.getAddrStr();
            }
            else if (bdlocation.getLocType() == 161)
            {
                helper.address = bdlocation.getAddrStr();
            }
        }
    }
}
