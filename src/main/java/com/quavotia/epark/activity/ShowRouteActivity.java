/*
 * Shows a driving route between two points on an AMap MapView and lets the user hand navigation
 * off to an installed map app. setDataToView reads the start from the from extra (a LatLng) and
 * the destination from the lat and lng extras. init(Bundle) then creates the map, drops start and
 * end markers and starts an asynchronous drive search; the result arrives in onDriveRouteSearched
 * and is drawn as an overlay. The navigation button opens a bottom dialog whose three choices call
 * the chose methods, and each one passes the same two points to the chosen app.
 */
package com.quavotia.epark.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.quavotia.epark.R;
import com.quavotia.epark.aMaputils.DrivingRouteOverlay;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.AMapUtil;
import com.quavotia.epark.utils.MapUtils;
import com.quavotia.epark.widget.MapChosenDialog;
import com.quavotia.epark.widget.WalkRouteOverlay;

/**
 * 显示到目的地的路线，并可选择第三方地图导航。
 */

public class ShowRouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, MapChosenDialog.ChoseMap {


    private MapView mapView;
    private AMap aMap;
    private LatLonPoint mStartPoint = null;//起点
    private LatLonPoint mEndPoint = null;//终点
    private WalkRouteResult mWalkRouteResult;
    private RouteSearch mRouteSearch;
    /**
     * Only this route type is handled by searchRouteResult; any other value sends no query.
     */
    private final int ROUTE_TYPE_DRIVE = 3;
    private TextView route_navi;
    private MapChosenDialog mDialog;
    private DriveRouteResult mDriveRouteResult;

    @Override
    public void initTitle() {
        setTitleText(R.string.show_route);
    }

    @Override
    public void initView() {

        route_navi = get(R.id.route_navi);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mapView = (MapView) findViewById(R.id.show_route_map);
        // The MapView must receive onCreate with the saved state before init() calls getMap on it.
        mapView.onCreate(savedInstanceState);
        init();
        // The markers and the route query read mStartPoint and mEndPoint, so setDataToView must
        // already have filled them. The marker code does not check for null; the search does.
        setfromandtoMarker();
        searchRouteResult(ROUTE_TYPE_DRIVE, 1);
        mDialog = new MapChosenDialog(this, this);
        //设置该dialog从屏幕底部弹出
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // An outside touch cancels the dialog, which fires the cancel listener below.
        mDialog.setCanceledOnTouchOutside(true);
        // Cancelling the chooser (outside touch or back) brings the navigation button back.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                route_navi.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public void setListener() {
        super.setListener();
        route_navi.setOnClickListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The search object is created again on each call, while an existing aMap is reused. This
        // activity registers itself to receive every route callback.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    @Override
    public void setDataToView() {
        // -1000 is outside any valid latitude or longitude, so a missing extra gives an
        // out-of-range point instead of 0,0.
        double lat = getIntent().getDoubleExtra("lat", -1000);
        double lng = getIntent().getDoubleExtra("lng", -1000);
        // The from extra must hold a LatLng; both getExtras() and the cast depend on the caller
        // supplying it.
        LatLng startlatLng = (LatLng) getIntent().getExtras().get("from");
        mStartPoint = new LatLonPoint(startlatLng.latitude, startlatLng.longitude);
        mEndPoint = new LatLonPoint(lat, lng);

    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        if (v.getId() == R.id.route_navi) {

            mDialog.show();
            // The button stays hidden while the chooser is open. Cancelling the dialog, or any
            // chose method, shows it again.
            route_navi.setVisibility(View.GONE);
        }

    }

    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        if (mStartPoint == null) {
            showToast("mStartPoint is null");
            return;
        }
        if (mEndPoint == null) {
            showToast("mEndPoint is null");
            return;
        }
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            // mode is passed through as the drive strategy, and the two nulls leave pass-by points
            // and avoid areas unset. init calls this method with mode 1.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Lifecycle calls are forwarded to the MapView, which the AMap SDK needs in order to render
     * and to release its resources.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the bundle that is later passed to its
        // onCreate.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clearing first also removes the start and end markers added in setfromandtoMarker. If
        // the search fails or returns no paths, the map is left empty.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first of the returned paths is drawn.
                    DrivePath drivePath = result.getPaths()
                            .get(0);

                    setDrivingRoute(drivePath, result.getStartPos(),
                            result.getTargetPos());


                }

            }
        }
    }

    private void setDrivingRoute(DrivePath drivePath, LatLonPoint startPos, LatLonPoint targetPos) {
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
                startPos,
                targetPos, null);
        drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
        drivingRouteOverlay.setRouteWidth(1);//设置路线绘制宽度
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Handles walking results the same way as driving results: it keeps the result in
        // mWalkRouteResult and draws its first path. The only queries sent from this activity are
        // drive queries.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    if (walkPath == null) {
                        return;
                    }
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                }

            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

//选择导航app
    @Override
    public void choseGaode() {

        // If the app is installed, it is launched and the chooser is dismissed; otherwise a toast
        // is shown and the chooser stays open. In both cases the navigation button is shown again.
        if (MapUtils.isGdMapInstalled()) {
            MapUtils.openGaoDeNavi(ShowRouteActivity.this, mStartPoint.getLatitude(), mStartPoint.getLongitude(), "我的位置", mEndPoint.getLatitude(), mEndPoint.getLongitude(), "");
            mDialog.dismiss();
        } else {
            Toast.makeText(ShowRouteActivity.this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();

        }
        route_navi.setVisibility(View.VISIBLE);

    }

    @Override
    public void choseBaidu() {
        // Same flow as choseGaode, using this app's install check and launcher.
        if (MapUtils.isBaiduMapInstalled()) {
            MapUtils.openBaiDuNavi(this, mStartPoint.getLatitude(), mStartPoint.getLongitude(), "我的位置", mEndPoint.getLatitude(), mEndPoint.getLongitude(), "");
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
        route_navi.setVisibility(View.VISIBLE);
    }

    @Override
    public void choseTencent() {
        // Same flow as choseGaode, using this app's install check and launcher.
        if (MapUtils.isTencentMapInstalled()) {
            MapUtils.openTencentMap(this, mStartPoint.getLatitude(), mStartPoint.getLongitude(), "我的位置", mEndPoint.getLatitude(), mEndPoint.getLongitude(), "");
            mDialog.dismiss();

        } else {
            Toast.makeText(this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
        route_navi.setVisibility(View.VISIBLE);
    }


    @Override
    public int getContentView() {
        return R.layout.act_show_route;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
