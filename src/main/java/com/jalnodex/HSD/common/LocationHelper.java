/*
 * Process-wide singleton that wraps one location client requesting a fix every second. Its
 * registered LocationCallback writes each fix into the package-private fields, and callers read
 * them through the getters after startLocation. Coordinates stay 0.0 until the first fix arrives
 * and keep their last values after stopLocation.
 */
package com.jalnodex.HSD.common;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper
{
    private static LocationHelper instance;
    private LocationClient mLocationClient = null;
    /**
     * Package-private so LocationCallback can write them directly. A value is 0.0 before the first
     * fix or when the callback rejected it.
     */
    double longitude;
    double latitude;
    String address;
    String city;
    private boolean isStart = false;
    private LocationHelper()
    {
    }
    public static synchronized LocationHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LocationHelper();
        }
        return instance;
    }
    /**
     * Each call builds a new client and listener and replaces mLocationClient, so stopLocation can
     * reach only the most recent client.
     */
    public void startLocation(Context context)
    {
        mLocationClient = new LocationClient(context); // 声明LocationClient类实例并配置定位参数
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        mOption.setOpenGps(true);//可选，默认false,设置是否使用gps
        mOption.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        mOption.setNeedDeviceDirect(true);//可选，默认false，设置是否需要设备方向
        mOption.setIsNeedAddress(true);//可选，默认false，设置是否需要位置描述信息
        // Coordinates come back in the bd09ll system, the same one MapOneActivity requests.
        mOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        mLocationClient.setLocOption(mOption);
        LocationCallback callback = new LocationCallback(this);
        mLocationClient.registerLocationListener(callback); // 注册定位监听接口
        mLocationClient.start();
        isStart = true;
    }
    /**
     * The client is stopped and released only if it reports started. isStart is cleared either
     * way, so isStarted reflects calls made here rather than the client's own state.
     */
    public void stopLocation()
    {
        if (mLocationClient != null)
        {
            mLocationClient.unRegisterLocationListener(new NoopLocationListener(this));
        }
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.stop();
            mLocationClient = null;
        }
        isStart = false;
    }
    public double getLongitude()
    {
        return longitude;
    }
    public double getLatitude()
    {
        return latitude;
    }
    public boolean isStarted()
    {
        return isStart;
    }
}
