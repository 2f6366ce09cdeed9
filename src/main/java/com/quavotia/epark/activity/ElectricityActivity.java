/*
 * Shows nearby charging devices on an AMap map and sends the user to a chosen one through an
 * external navigation app or a route screen. onCreate sets up the map and starts a location
 * client. The first successful fix places an own-position marker and moves the camera. Each time
 * the camera stops, onCameraChangeFinish posts the map centre to the server, and the reply
 * replaces the device markers. Tapping a marker stores the device's coordinates and distance,
 * which the navigation buttons later combine with the fix kept in moLatLng. A point returned from
 * the search screen recentres the map, and that triggers a new device request the same way.
 */
package com.quavotia.epark.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.MapUtils;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, LocationSource, AMapLocationListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener {
    /**
     * Installed on the map in setUpMap; it fills msLat, msLng and miDes from the tapped marker's
     * attached device map.
     */
    private OnMarkerClickListener onMarkerClickListener = new OnMarkerClickListener();

    /**
     * Last successful location fix; it stays null until onLocationChanged succeeds, and
     * onLPonClick blocks the fix-dependent buttons while it is null.
     */
    private LatLng moLatLng;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MapView mapView;
    private AMap aMap;

    /**
     * Set by activate; onLocationChanged ignores every fix while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * The tapped device's latitude and longitude in the server's Baidu coordinates; both stay null
     * until a device marker is tapped.
     */
    private Double msLat;
    private Double msLng;
    private LinearLayout electriInfo;
    private RelativeLayout rela_navi_choose;
    private TextView electriName;
    /**
     * The tapped device's "distance" field parsed as an int, passed to ShowRouteActivity as "des".
     */
    private int miDes = 0;
    /**
     * Markers drawn from the latest get_near_devices reply, kept so that the next reply can remove
     * them before drawing its own.
     */
    private ArrayList<Marker> mlDeviceMarkers = new ArrayList<Marker>();
    /**
     * Request code for SearchDestinationActivity; onActivityResult acts only on this code.
     */
    public static int REQUEST_SEARCH_DEST = 30001;

    @Override
    public int getContentView() {
        return R.layout.act_electricity;
    }


    @Override
    public int getTitleBarType() {
        return FLAG_NONE;
    }

    @Override
    public void initView() {
        mapView = (MapView) get(R.id.map);
        rela_navi_choose = (RelativeLayout) get(R.id.navi_choose);
        electriInfo = (LinearLayout) get(R.id.electriInfo);
        electriName = (TextView) get(R.id.electriName);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    /**
     * Posts the session token and the point as strings under the tag "get_near_devices";
     * onSuccessResponse picks the reply out by that tag. Callers pass longitude first.
     */
    private void sendRequest(Double lng, Double lat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        NetUtils.sendPostReQuest(params, DUrl.GET_NEAR_DEVICES, "get_near_devices", ElectricityActivity.this, false);
    }

    @Override
    public void setListener() {
        // Registers this activity as the click listener on the back, search, three map-app, route
        // and navigation-chooser views whose ids onLPonClick switches on.
        super.setListener();
        get(R.id.electricBack).setOnClickListener(this);
        get(R.id.electriNext).setOnClickListener(this);

        get(R.id.gaode_map).setOnClickListener(this);
        get(R.id.baidu_map).setOnClickListener(this);
        get(R.id.tencent_map).setOnClickListener(this);
        get(R.id.fg_near_rl_guid).setOnClickListener(this);
        get(R.id.fg_near_rl_nav).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view gets the same bundle so that its own state comes back in mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        // Navigation and the route start from the fix, so until it arrives the user is asked to wait.
        if (moLatLng == null && (v.getId() == R.id.gaode_map || v.getId() == R.id.baidu_map
                || v.getId() == R.id.tencent_map || v.getId() == R.id.fg_near_rl_guid)) {
            showToast("定位中，请稍等");
            return;
        }
        switch (v.getId()) {
            case R.id.electricBack:
                finish();
                break;
            case R.id.electriNext:
               // Opens the search screen; its chosen point comes back through onActivityResult
               // under REQUEST_SEARCH_DEST.
               LPActivityUtil.startActivityForResult(ElectricityActivity.this, SearchDestinationActivity.class, null, REQUEST_SEARCH_DEST);
                break;
            case R.id.gaode_map:
                // Gaode and Tencent take the selected point converted from Baidu coordinates; the
                // Baidu branch passes msLat/msLng as they arrived from the server.
                LatLng gaode_latLng = baidu2AMap(ElectricityActivity.this, msLat, msLng);
                double gaode_sLat = gaode_latLng.latitude;
                double gaode_sLng = gaode_latLng.longitude;

                // The panels are hidden only when the app is launched; otherwise a toast says it
                // is missing and the panels stay open.
                if (MapUtils.isGdMapInstalled()) {
                    MapUtils.openGaoDeNavi(ElectricityActivity.this, moLatLng.latitude, moLatLng.longitude, "我的位置", gaode_sLat, gaode_sLng, "");
                    electriInfo.setVisibility(View.GONE);
                    rela_navi_choose.setVisibility(View.GONE);
                } else {
                    Toast.makeText(ElectricityActivity.this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.baidu_map:
                if (MapUtils.isBaiduMapInstalled()) {
                    MapUtils.openBaiDuNavi(ElectricityActivity.this, moLatLng.latitude, moLatLng.longitude, "我的位置", msLat, msLng, "");
                    electriInfo.setVisibility(View.GONE);
                    rela_navi_choose.setVisibility(View.GONE);
                } else {
                    Toast.makeText(ElectricityActivity.this, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tencent_map:
                if (MapUtils.isTencentMapInstalled()) {
                    LatLng tencent_latLng = baidu2AMap(ElectricityActivity.this, msLat, msLng);
                    MapUtils.openTencentMap(ElectricityActivity.this, moLatLng.latitude, moLatLng.longitude, "我的位置", tencent_latLng.latitude, tencent_latLng.longitude, "");
                    electriInfo.setVisibility(View.GONE);
                    rela_navi_choose.setVisibility(View.GONE);
                } else {
                    Toast.makeText(ElectricityActivity.this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                }
                break;
            // Swaps the device info panel for the map-app chooser; it reads no coordinates, so the
            // missing-fix check above does not cover it.
            case R.id.fg_near_rl_nav:
                electriInfo.setVisibility(View.GONE);
                rela_navi_choose.setVisibility(View.VISIBLE);
                break;
            case R.id.fg_near_rl_guid:
                electriInfo.setVisibility(View.GONE);
                rela_navi_choose.setVisibility(View.GONE);
                // ShowRouteActivity gets the origin as a LatLng, the destination converted from
                // Baidu like the markers, and the integer "distance" of the tapped device.
                LatLng route_latLng = baidu2AMap(ElectricityActivity.this, msLat, msLng);
                HashMap<String, Object> params = new HashMap<>();
                params.put("from", moLatLng);
                params.put("lat", route_latLng.latitude);
                params.put("lng", route_latLng.longitude);
                params.put("des", miDes);
                LPActivityUtil.startActivity(ElectricityActivity.this, ShowRouteActivity.class, params);
                break;
            default:
                break;
        }

    }

    /**
     * Converts a Baidu point to AMap coordinates with the location SDK's converter. If the
     * conversion throws, the input comes back unchanged: a failure on (30.0, 120.0) returns
     * LatLng(30.0, 120.0), so callers always get a point.
     */
    public static LatLng baidu2AMap(Context mContext, double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter(mContext);

        converter.from(CoordinateConverter.CoordType.BAIDU);
        // 待转换坐标点
        try {
            converter.coord(new DPoint(latitude, longitude));
            DPoint dPoint = converter.convert();
            return new LatLng(dPoint.getLatitude(), dPoint.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LatLng(latitude, longitude);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must receive onCreate with the saved bundle before setUpMap calls getMap on
        // it.
        mapView = (MapView) get(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        setUpMap();
        // activate also calls startlocation, but the null check on mlocationClient makes the later
        // call do nothing.
        startlocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_SEARCH_DEST from the search screen is handled. The "lat"/"lng" values are
        // parsed from their string form. Moving the camera ends in onCameraChangeFinish, which
        // requests devices around the new centre.
        if (requestCode == REQUEST_SEARCH_DEST && resultCode == SearchDestinationActivity.RESULT_SEARCH_DEST) {
            HashMap<String, Object> keyworld_info = (HashMap<String, Object>) data.getSerializableExtra("keyworld_info");
            if (keyworld_info!=null){
                // The values are parsed through toString, so they may arrive as numbers or as
                // strings.
                LatLng latlng = new LatLng(Double.parseDouble(keyworld_info.get("lat").toString()), Double.parseDouble(keyworld_info.get("lng").toString()));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
            }
        }
    }

    /**
     * Creates, configures and starts the client only once, in high-accuracy mode.
     * onLocationChanged stops it after the first good fix, and nothing shown here restarts it, so
     * the screen gets one fix.
     */
    private void startlocation() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Runs once, because aMap stays set afterwards; zoom is kept between levels 5 and 20.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMinZoomLevel(5);// 设置最小缩放级别
            aMap.setMaxZoomLevel(20);// 设置最大缩放级别
            setupLocationStyle();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            // Turning on the location layer after setLocationSource makes the map call activate,
            // which hands over mListener.
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setOnMapTouchListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(onMarkerClickListener);
            // A tap on empty map closes both the device info and the app-chooser panels.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    electriInfo.setVisibility(View.GONE);
                    rela_navi_choose.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Alpha 180 of 255 for the accuracy ring's border and 10 of 255 for its fill, so the fill is
     * almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Called from setUpMap before the location source is set, so the own-location layer uses this
     * icon and these colours from the start.
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Parses the reply's "list" into maps and redraws the markers. A JSONException is thrown
     * before addOverlays runs, so the previous markers stay on the map.
     */
    @Override
    public void onSuccessResponse(Object tag, Object responseInfo) {
        super.onSuccessResponse(tag, responseInfo);
        if (tag.equals("get_near_devices")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(responseInfo));
                addOverlays(LPJsonUtil.changeGsonToListMap(jsonObject.getString("list")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加图标
     *
     * @param listMap
     */
    private void addOverlays(ArrayList<HashMap<String, Object>> listMap) {
        // The markers of the previous reply are removed first; an empty list adds nothing.
        for (Marker old : mlDeviceMarkers) {
            old.remove();
        }
        mlDeviceMarkers.clear();
        if (listMap.size() > 0) {
            for (HashMap<String, Object> item : listMap) {
                // Coordinates are read through toString, so string or numeric JSON values both
                // parse.
                double lng = Double.parseDouble(item.get("lng").toString());
                double lat = Double.parseDouble(item.get("lat").toString());

                // A fresh view is inflated for each device and rendered into the marker's bitmap
                // icon.
                View view = LayoutInflater.from(this).inflate(R.layout.pop_overlay, null);
                TextView pop_overlay_text = (TextView) view.findViewById(R.id.pop_overlay_text);
                //覆盖物所在地理位置
                LatLng latlng = baidu2AMap(this, lat, lng);

                pop_overlay_text.setBackgroundResource(R.drawable.chongdianzhuang_nav);
                MarkerOptions markerOptions = new MarkerOptions()
                        // 设置覆盖物图标
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view)))
                        .position(latlng)
                        .draggable(true);

                Marker marker = aMap.addMarker(markerOptions);
                // The raw device map rides on the marker, and onMarkerClick reads it back; the
                // own-position marker has no object attached.
                marker.setObject(item);
                mlDeviceMarkers.add(marker);

            }
        }
    }

    /**
     * 传入view转Bitmap
     *
     * @param v
     * @return
     */
    public static Bitmap getBitmapFromView(View v) {
        // Clears any old cache, measures the view without size limits, lays it out at its measured
        // size, and returns the rebuilt drawing cache.
        v.destroyDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache(true);
    }

    private class OnMarkerClickListener implements AMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            HashMap<String, Object> objectHashMap = (HashMap<String, Object>) marker.getObject();
            // The own-position marker carries no device.
            if (objectHashMap == null) {
                return true;
            }
            // The fields are cast to String here, unlike in addOverlays, so lng, lat, distance and
            // name must arrive as JSON strings. A distance of "3" sets miDes to 3 and shows
            // "距离3km".
            msLng = Double.parseDouble((String) objectHashMap.get("lng"));
            msLat = Double.parseDouble((String) objectHashMap.get("lat"));
            miDes = Integer.parseInt((String) objectHashMap.get("distance"));
            electriInfo.setVisibility(View.VISIBLE);
            electriName.setText("当前选择为:" + ((String) objectHashMap.get("name")).toString());
            TextView electriDistance = (TextView) get(R.id.electriDistance);
            electriDistance.setText("距离" + (String) objectHashMap.get("distance") + "km");
            // Returning true consumes the click, so the map runs no default marker handling of its
            // own.
            return true;
        }
    }

    /**
     * Own-position marker, created on the first fix and only moved after that.
     */
    Marker locationMarker;

    /**
     * Acts only after activate has set mListener. A successful fix updates the marker, stores
     * moLatLng and stops the client; a failure is logged and leaves moLatLng unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                // On the first fix the camera jumps to zoom 15, and that camera change ends in
                // onCameraChangeFinish, which requests the devices around the user.
                if (locationMarker == null) {
                    locationMarker = aMap.addMarker(new MarkerOptions().position(location)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                            .anchor(0.5f, 0.5f));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                } else {
                    if (useMoveToLocationWithMapMode) {
                        // 此方法是通过改变地图中心点从而达到地图移动的效果的
                        startMoveLocationAndMap(location);
                    } else {
                        startChangeLocation(location);
                    }
                }
                moLatLng = location;
                // Stopping after each good fix means the client delivers one fix per
                // startLocation.
                mlocationClient.stopLocation();//停止定位
            } else {
                String errorText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errorText);
            }
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Fires after every camera move, whether the user panned or the code moved it, so each
        // stop sends a new device request.
        LatLng mapCenterPoint = getMapCenterPoint();
        /*获取移动之后的经纬度*/
        sendRequest(mapCenterPoint.longitude, mapCenterPoint.latitude);
    }

    /**
     * Takes half the view's width and height plus its x and y offset. Example: a 1080×1600 view at
     * x=0, y=120 gives the screen point (540, 920), which the projection turns into a LatLng.
     */
    public LatLng getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();

        // Get the center point of the map
        int pX = (int) (mapView.getX() + (right - left) / 2);
        int pY = (int) (mapView.getY() + (bottom - top) / 2);

        // Get the LatLng from the location of the screen coordinates
        return aMap.getProjection().fromScreenLocation(new Point(pX, pY));
    }

    /**
     * Cached on the first call to startMoveLocationAndMap.
     */
    Projection projection;


    /**
     * 使用经过封装，能够在地图缩放、旋转、倾斜过程中，直接改变marker位置的方法来进行定位的改变
     *
     * @param latLng
     */
    private void startChangeLocation(LatLng latLng) {
        // Moves the marker only when the new fix differs from its current position; a null
        // position is always replaced.
        if (locationMarker != null) {
            LatLng curlatlng = locationMarker.getPosition();
            if (curlatlng == null || !curlatlng.equals(latLng)) {
                locationMarker.setPosition(latLng);
            }
        }
    }

    /**
     * 使用经过封装，能够在地图缩放、旋转、倾斜过程中，移动图标、移动地图的方法
     */
    boolean useMoveToLocationWithMapMode = true;

    /**
     * One callback is shared, and each animation overwrites its target before the camera starts
     * moving.
     */
    MyCancelCallback myCancelCallback = new MyCancelCallback();

    /**
     * Pins the marker to its current screen pixel, then animates the camera to the fix over 1000
     * ms. The callback then puts the marker back on geographic coordinates at the target.
     */
    private void startMoveLocationAndMap(LatLng latLng) {

        // 将地图移动到定位点
        if(projection==null){
            projection = aMap.getProjection();
        }
        if (locationMarker != null) {
            LatLng curLatlng = locationMarker.getPosition();
            if (projection != null) {
                Point cur = aMap.getProjection().toScreenLocation(curLatlng);
                locationMarker.setPositionByPixels(cur.x, cur.y);
            }
        }
        myCancelCallback.setTargetLatlng(latLng);
        aMap.animateCamera(CameraUpdateFactory
                .changeLatLng(latLng), 1000, myCancelCallback);

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // After any touch, later fixes move only the marker and leave the camera where the user
        // put it.
        useMoveToLocationWithMapMode = false;

    }

    /**
     * Called when the location provider is deactivated by the location system.
     */
    @Override
    public void deactivate() {
    }

    /**
     * Activates this provider.
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Without this listener onLocationChanged drops every fix.
        mListener = listener;
        startlocation();
    }

    /**
     * Both onFinish and onCancel snap the marker to the target, so an interrupted animation still
     * leaves the marker on the fix.
     */
    class MyCancelCallback implements AMap.CancelableCallback {
        LatLng targetLatlng;

        public void setTargetLatlng(LatLng latLng) {
            targetLatlng = latLng;
        }

        @Override
        public void onFinish() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);
            }
        }

        @Override
        public void onCancel() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);
            }
        }
    }

    @Override
    protected void onResume() {
        // The map view receives each lifecycle event the activity gets.
        mapView.onResume();
        super.onResume();
        // onResume and onPause also clear the flag, so later fixes use startChangeLocation unless
        // something sets the flag back to true.
        useMoveToLocationWithMapMode = false;
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
        useMoveToLocationWithMapMode = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Destroys the map first and then the location client, if one was created.
        mapView.onDestroy();
        super.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }

    }

    /**
     * Empty; fixes arrive through onLocationChanged from this activity's own location client.
     */
    @Override
    public void onMyLocationChange(Location location) {

    }


}
