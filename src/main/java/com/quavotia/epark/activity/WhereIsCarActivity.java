/*
 * Shows one parked car's position on an AMap map. init reads lat, lng, name and id strings from
 * the intent, converts the coordinates with NearFragment.baidu2AMap, and places a single marker
 * whose icon is rendered from an inflated layout. The marker carries a HashMap with the
 * unconverted coordinates, name and id. Tapping the marker opens an info window showing the name,
 * and tapping that window opens ParkLotDetailsActivity with the same map. The MapView's lifecycle
 * calls are forwarded from the activity's own.
 */
package com.quavotia.epark.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.fragment.NearFragment;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPViewUtil;

import java.util.HashMap;

public class WhereIsCarActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    private MapView moMapView;
    private AMap moAMap;
    private int bitmapHeight;
    String lsLat;
    String lsLng;

    @Override
    public void initTitle() {
        setTitleText(R.string.the_car_in_this);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public int getContentView() {
        return R.layout.act_where_is_car;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        moMapView = (MapView) get(R.id.where_is_car_map);
        // The MapView must receive onCreate with the saved bundle before getMap is used in
        // initMap.
        moMapView.onCreate(bundle);

        String id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        lsLat = getIntent().getStringExtra("lat");
        lsLng = getIntent().getStringExtra("lng");
        // If either coordinate is missing, no listeners or marker are set up and the map stays at
        // its default view; non-numeric strings make parseDouble throw NumberFormatException.
        if (!LPTextUtil.isEmpty(lsLat) && !LPTextUtil.isEmpty(lsLng)) {
            double d_lat = Double.parseDouble(lsLat);
            double d_lng = Double.parseDouble(lsLng);
            initMap(d_lat, d_lng, name, id);
        }

    }

    private void initMap(double d_lat, double d_lng, String sName, String sId) {
        if (moAMap == null) {
            moAMap = moMapView.getMap();
        }
        // Zoom is limited to levels 5 to 20; the camera zoom of 15 used below lies inside that
        // range.
        moAMap.setMinZoomLevel(5);
        moAMap.setMaxZoomLevel(20);
        moAMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        moAMap.setMyLocationEnabled(false); // 设置为true表示启动显示定位蓝点，false表示隐藏
        moAMap.setOnMarkerClickListener(this);
        moAMap.setInfoWindowAdapter(this);
        moAMap.setOnInfoWindowClickListener(this);


        // The marker is placed at the converted point, while the marker's map keeps the raw intent
        // values, so the details screen receives the coordinates as they arrived.
        LatLng amap = NearFragment.baidu2AMap(WhereIsCarActivity.this, d_lat, d_lng);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(amap);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.pop_where_is_car_overlay, null);
        bitmapHeight = LPViewUtil.getViewMeasuredHeight(view);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view)));
        markerOptions.title(sName);
        markerOptions.setFlat(true);
        Marker marker = moAMap.addMarker(markerOptions);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The "name" key is read back by initPopParkMark when the info window is built, and the
        // whole map is passed on when that window is tapped.
        map.put("lat", d_lat);
        map.put("lng", d_lng);
        map.put("name", sName);
        map.put("id", sId);
        marker.setObject(map);
        moAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(amap, 15));


    }

    /**
     * The view is measured with UNSPECIFIED specs so it takes its own wrap size, laid out at the
     * origin, and then drawn into its drawing cache, which is returned as the marker bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }


    // marker窗口视图
    private void initPopParkMark(View view, HashMap<String, Object> map) {
        TextView nameView = view
                .findViewById(R.id.pop_lot_tv_name);
        nameView.setText(map.get("name").toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        moMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        moMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        moMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        moMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's default marker click handling run as well as showing the
        // info window.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Because a full view is returned here, AMap uses it as the whole info window, and
        // getInfoContents is left returning null.
        View view = View.inflate(this, R.layout.pop_window_where_is_car,
                null);
        initPopParkMark(view, (HashMap<String, Object>) marker.getObject());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public void setDataToView() {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        HashMap<String,Object> map=(HashMap<String, Object>) marker.getObject();

        LPActivityUtil.startActivity(this, ParkLotDetailsActivity.class, map);


    }

}
