/*
 * Map screen that shows a target point passed in the intent as a MapParam, marked with a marker
 * whose info window toggles on tap. It also shows the device's own position as a location layer,
 * with buttons to re-centre on it or hand off to navigation. onCreate must run initViews,
 * initLocation and showStartMarker in that order: the parameters come from the first, the map
 * object from the second, and the marker step needs both. A private location client refreshes
 * mBDLocation every second through MyLocationListener. The map view's lifecycle is forwarded in
 * onPause, onResume and onDestroy.
 */
package com.jalnodex.HSD.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.ActivityStack;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.entity.MapParam;

public class MapOneActivity extends BaseActivity
{

    private MapView mapView;
    BaiduMap mBaiduMap;
    private MapParam mMapParam;
    // 标记上的信息窗是否正在显示
    boolean markerInfoShown;

    private Button mTBTitleBtn;
    private Button mTBBackBtn;
    private Button mBtnMyLocation;
    private TextView mBtnNavi;
    private String mMerName;
    /**
     * Latest fix from MyLocationListener. It is null until the first callback, and both buttons
     * check it before use.
     */
    private BDLocation mBDLocation;

    private MyLocationListener mLocationListener = new MyLocationListener();
    private LocationClient mLocationClient;

    private void initViews()
    {
        // Both extras may be absent and read as null. A null MapParam means no marker, and a null
        // name is passed as the navigation end name.
        mMapParam = (MapParam) getIntent().getSerializableExtra("entity");
        mMerName = getIntent().getStringExtra("merName");

        View view = findViewById(R.id.common_title_bar);
        mTBTitleBtn = (Button) view.findViewById(R.id.common_text_title);
        mTBTitleBtn.setText(R.string.common_map);
        mTBBackBtn = (Button) findViewById(R.id.btn_back);
        mTBBackBtn.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        mBtnMyLocation = (Button) findViewById(R.id.btn_my_location);
        mBtnMyLocation.setOnClickListener(this);
        mBtnNavi = (TextView) findViewById(R.id.btn_navi);
        mBtnNavi.setOnClickListener(this);
    }

    /**
     * Depends on mapView from initViews. It also sets mBaiduMap, which showStartMarker and the
     * location listener use.
     */
    private void initLocation()
    {
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
        // 查找地图缩放控件
        View zoomView = null;
        // Scans only the map view's direct children and hides the first ZoomControls found. If
        // none is found, nothing is hidden.
        for (int i = 0; i < mapView.getChildCount(); i++)
        {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls)
            {
                zoomView = child;
                break;
            }
        }
        if (zoomView != null)
        {
            // 不显示地图缩放控件
            zoomView.setVisibility(View.GONE);
        }

        // A client separate from LocationHelper, owned and stopped by this activity. It uses the
        // same bd09ll coordinates as the target point.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setCoorType("bd09ll");//百度坐标类型
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    /**
     * 展示目标位置标记及信息窗
     */
    private void showStartMarker()
    {
        // Coordinates arrive as strings and are parsed without a format check, so a non-numeric
        // value throws NumberFormatException from onCreate.
        if (mMapParam != null && mMapParam.getLatitude() != null && mMapParam.getLongitude() != null)
        {
            LatLng point = new LatLng(Double.parseDouble(mMapParam.getLatitude()),
                    Double.parseDouble(mMapParam.getLongitude()));
            // Centres on the target at zoom level 15.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 15));
            // 新建图片
            Bitmap marker = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_gcoding);
            // 新建View
            TextView text = new TextView(getApplicationContext());
            // 设置文字背景
            text.setBackgroundResource(R.drawable.popup);
            // 设置文字内容
            if (mMapParam != null && mMapParam.getPopContent() != null)
            {
                text.setText(mMapParam.getPopContent());
            }
            else
            {
                text.setText("");
            }

            // 设置文字大小和颜色
            text.setTextSize(15);
            text.setTextColor(Color.BLACK);
            // 设置文字边距
            text.setPadding(10, 13, 10, 10);
            // 新建infowindow
            final InfoWindow infoWindow = new InfoWindow(text, point, -marker.getHeight());

            // 添加自定义图片 Maker
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
            // 标志的基础属性
            MarkerOptions opts = new MarkerOptions().position(point).icon(bitmap);
            // 在地图上加标志，并返回marker
            final Marker targetMarker = (Marker) mBaiduMap.addOverlay(opts);

            // 图标的点击事件
            mBaiduMap.setOnMarkerClickListener(new MarkerClickListener(this, targetMarker, infoWindow));
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:
                // Closes this screen and also asks ActivityStack to finish its top entry.
                finish();
                ActivityStack.getInstance().finishTop();
                break;
            case R.id.btn_navi:
                // Navigation needs a current fix and both target coordinates non-empty. Otherwise
                // a toast reports bad data and nothing opens.
                if (mBDLocation == null || mMapParam == null || TextUtils.isEmpty(mMapParam.getLatitude())
                        || TextUtils.isEmpty(mMapParam.getLongitude()))
                {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.common_navi_data_error));
                }
                else
                {
                    double mylatitude = mBDLocation.getLatitude();
                    double mylongitude = mBDLocation.getLongitude();

                    double endlatitude = Double.valueOf(mMapParam.getLatitude());
                    double endlongitude = Double.valueOf(mMapParam.getLongitude());

                    LatLng startPoint = new LatLng(mylatitude, mylongitude);
                    LatLng endPoint = new LatLng(endlatitude, endlongitude);
                    NaviParaOption param =
                            new NaviParaOption().startPoint(startPoint).endPoint(endPoint)
                                    .startName("我的位置").endName(mMerName);
                    try
                    {
                        // Web navigation is enabled before opening, as a fallback. If the map app
                        // cannot navigate, the exception is only printed and the user sees
                        // nothing.
                        BaiduMapNavigation.setSupportWebNavi(true);
                        BaiduMapNavigation.openBaiduMapNavi(param, this);
                    }
                    catch (BaiduMapAppNotSupportNaviException e)
                    {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.btn_my_location:
                // Before the first fix, a tap does nothing.
                if (mBDLocation != null)
                {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
                    mBaiduMap.animateMapStatus(u);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_map_one);
        initViews();
        initLocation();
        showStartMarker();
    }

    @Override
    protected void onDestroy()
    {
        // The location client is stopped before the layer is disabled and the map view destroyed,
        // so no later fix reaches a destroyed map.
        mLocationClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 定位请求回调接口
     */
    public class MyLocationListener implements BDLocationListener
    {
        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Stored before the null check, so a null fix clears mBDLocation and disables both
            // buttons until the next fix.
            mBDLocation = location;
            if (location == null || mapView == null)
            {
                return;
            }
            // Accuracy is the fix's radius, and direction is fixed at 100 degrees rather than
            // taken from the device.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }

    }
}
