/*
 * Shows one parking lot's details. The lot is fetched by the id in the intent while an AMap
 * location client gets a single fix of the device, and the straight-line distance appears once
 * both the lot's point (moEnd) and the fix (moLatLng) are known, whichever arrives first. The
 * route button passes the fix, the converted lot point and the distance to ShowRouteActivity. The
 * navigation button opens a dialog whose callbacks hand the trip to Gaode, Baidu or Tencent map
 * apps. Every handoff first checks that a fix exists.
 */
package com.quavotia.epark.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.fragment.NearFragment;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.MapUtils;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.MapChosenDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 停车场详情页面
 */
public class ParkLotDetailsActivity extends BaseActivity implements AMapLocationListener, LocationSource,
        MapChosenDialog.ChoseMap {

    private TextView moTvName, moTvDistance, moTvParkFreeNum, moTvParkAllNum,
            moTvTimeHint, moTvFirstPrice, moTvLastPrice, moTvTime, moTvPark,moTvType;
    private LinearLayout moLlShowRoute,moLlFreeCount;
    private RelativeLayout moLlStartNavi;
    /**
     * Lot coordinates exactly as the server returns them; only the Baidu handoff uses them
     * unconverted.
     */
    private double msLat, msLng;
    /**
     * Device position from the latest successful fix, null until one arrives; the route and map
     * handlers check it before use.
     */
    private LatLng moLatLng;
    // The park's point converted from Baidu coordinates, for distance, route, Gaode and Tencent.
    private LatLng moEnd;

    /**
     * Straight-line distance in whole metres, written by showDistance and passed to the route
     * screen as "des"; it stays 0 until both points are known.
     */
    private int miDes = 0;
    private RelativeLayout moRlNavigationBg;
    private View moVertical;
    private MapChosenDialog mDialog;

    @Override
    public int getContentView() {
        return R.layout.act_lot_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        moRlNavigationBg = get(R.id.lot_rl_navigation_bg);
        moVertical = get(R.id.lot_v_navigation_line);
        moTvName = (TextView) get(R.id.park_lot_tv_name);
        moTvDistance = (TextView) get(R.id.park_lot_tv_distance);
        moTvParkFreeNum = (TextView) get(R.id.park_lot_tv_free_num);
        moTvParkAllNum = (TextView) get(R.id.park_lot_tv_all_num);
        moTvTimeHint = (TextView) get(R.id.park_lot_tv_first_half_hour);
        moTvFirstPrice = (TextView) get(R.id.park_lot_tv_first_price);
        moTvLastPrice = (TextView) get(R.id.park_lot_tv_last_price);
        moTvTime = (TextView) get(R.id.park_lot_tv_time);
        moLlShowRoute = (LinearLayout) get(R.id.park_lot_ll_show_route);
        moLlStartNavi = (RelativeLayout) get(R.id.park_lot_ll_start_navi);
        moTvPark = (TextView) get(R.id.park_lot_tv);
        moLlFreeCount = (LinearLayout) get(R.id.moLlFreeCount);
        moTvType = (TextView) get(R.id.park_lot_tv_type);

        // One dialog is built here and reused; it sits at the bottom of the screen and closes on
        // an outside touch.
        mDialog = new MapChosenDialog(this, this);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void setDataToView() {
        // With a missing or empty id no request is sent and the details stay blank, but location
        // still starts below.
        String id = getIntent().getStringExtra("id");
        if (!LPTextUtil.isEmpty(id)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("park_id", id);
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_PARK_LOT_DETAILS, "get_park_details", this, true);
        }

        if (getIntent().hasExtra("where_is_car")) {
            moTvPark.setVisibility(View.GONE);
        } else {
            moTvPark.setVisibility(View.GONE);
        }

        // Both extras are strings, so the free-count row can be set before the response arrives;
        // park_type "0" with data_interface "false" hides it, any other pair shows it. A
        // non-numeric park_type makes parseInt throw.
        if (getIntent().hasExtra("park_type") && getIntent().hasExtra("data_interface")){
            int parkType = Integer.parseInt(getIntent().getStringExtra("park_type"));
            boolean dataInterface = Boolean.parseBoolean(getIntent().getStringExtra("data_interface"));
            if (parkType == 0 && !dataInterface){
                moLlFreeCount.setVisibility(View.GONE);
            }else {
                moLlFreeCount.setVisibility(View.VISIBLE);
            }
        }

        // Location starts whether or not a request was sent; it runs alongside the details
        // request.
        startLocation();
    }

    @Override
    public void onSuccessResponse(Object tag, Object resp) {
        if (tag.toString().equals("get_park_details")) {
            try {
                JSONObject json = new JSONObject(String.valueOf(resp));
                setTitleText(LPJsonUtil.getString(json, "name"));
                moTvName.setText(LPJsonUtil.getString(json, "name"));
                msLat = LPJsonUtil.getDouble(json, "lat");
                msLng = LPJsonUtil.getDouble(json, "lng");
                // Converted once here and reused by the distance, route, Gaode and Tencent paths.
                moEnd = NearFragment.baidu2AMap(this, msLat, msLng);
                if (moLatLng != null) {
                    // The distance is filled here if a fix arrived before this response, else by
                    // the first fix.
                    showDistance();
                }
                // The counts are turned into strings because TextView.setText(int) would treat an
                // int as a resource id.
                moTvParkFreeNum.setText(LPJsonUtil.getInt(json, "free_num") + "");
                moTvParkAllNum.setText(LPJsonUtil.getInt(json, "slot_num") + "");
                LPJsonUtil.getInt(json, "first_half_hour");
                moTvTime.setText(LPJsonUtil.getString(json, "start_work_time") + "-"
                        + LPJsonUtil.getString(json, "end_work_time"));

                int parkType = LPJsonUtil.getInt(json, "park_type");
                boolean dataInterface = LPJsonUtil.getBoolean(json, "data_interface");

                // Type 0 without a data interface is shown as indoor, with no free count and a
                // fixed price text. Any other pair is shown as roadside, with a per-30-minute
                // price; first_price 2.5 gives "每30分钟2.5元", and a missing value gives 0.0. This
                // overrides what the intent extras set earlier.
                if (parkType == 0 && !dataInterface){
                    moLlFreeCount.setVisibility(View.GONE);
                    moTvFirstPrice.setText("按实际情况收费");
                    moTvType.setText("室内停车场");
                }else {
                    moLlFreeCount.setVisibility(View.VISIBLE);
                    moTvType.setText("路边停车场");
                    moTvFirstPrice.setText("每30分钟" + LPJsonUtil.getDouble(json, "first_price", 0.0) + "元");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // Clicks from these views reach onLPonClick through the base class.
        moLlShowRoute.setOnClickListener(this);
        moLlStartNavi.setOnClickListener(this);
        moTvPark.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View view) {
        super.onLPonClick(view);
        switch (view.getId()) {
            case R.id.park_lot_ll_show_route: //查看路线
                // Without a fix the client is restarted and the user is asked to wait; nothing
                // opens, so the user must tap again after the fix.
                if (moLatLng == null) {
                    startLocation();
                    showToast("定位中，请稍等");
                } else {
                    // The destination is the converted lot point, and the start is the fix itself
                    // as a LatLng.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from", moLatLng);
                    params.put("lat", moEnd.latitude);
                    params.put("lng", moEnd.longitude);
                    params.put("des", miDes);
                    LPActivityUtil.startActivity(this, ShowRouteActivity.class, params);
                }
                break;
            case R.id.park_lot_ll_start_navi: //开始导航
                mDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The inherited dialog is dismissed and cleared, and the location client is destroyed,
        // before the base teardown runs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }

        super.onDestroy();
    }


    class MyLocationSource implements LocationSource {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {

        }

        @Override
        public void deactivate() {

        }
    }

    /**
     * Shows the distance from the fix to the park. For example, 2345.6 m is cut to 2345, then
     * shown as about 2.345 km.
     */
    private void showDistance() {
        // The cast drops the fraction, so miDes holds whole metres.
        miDes = (int) AMapUtils.calculateLineDistance(moLatLng, moEnd);
        double km = miDes / 1000.0;
        moTvDistance.setText("约" + Utils.doubleChangeString(km) + "km");
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // AMap reports success with error code 0. A failed fix changes nothing and leaves the
        // client running, so it keeps trying.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            amapLocation.getLocationType();
            amapLocation.getLatitude();
            amapLocation.getLongitude();
            amapLocation.getAccuracy();
            moLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            if (moEnd != null) {
                showDistance();
            }
            // Stopping after the first good fix gives one fix per startLocation call; tapping the
            // route button restarts it.
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }


    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;

    private void startLocation() {
        // The client and its high-accuracy option are created on the first call only, with this
        // activity as listener; later calls reuse them.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }

        mlocationClient.startLocation();
    }

    @Override
    public void choseGaode() {
        // With no fix the dialog stays open. When the app is missing, a toast is shown and the
        // dialog also stays open, so another app can be chosen.
        if (moLatLng == null) {
            showToast("定位中，请稍等");
            return;
        }

        if (MapUtils.isGdMapInstalled()) {
            MapUtils.openGaoDeNavi(this, moLatLng.latitude, moLatLng.longitude, "我的位置", moEnd.latitude, moEnd.longitude, "");
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void choseBaidu() {
        if (moLatLng == null) {
            showToast("定位中，请稍等");
            return;
        }

        if (MapUtils.isBaiduMapInstalled()) {
            // Baidu receives the raw server coordinates, while the Gaode and Tencent handoffs
            // receive the converted moEnd.
            MapUtils.openBaiDuNavi(this, moLatLng.latitude, moLatLng.longitude, "我的位置", msLat, msLng, "");
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void choseTencent() {
        if (moLatLng == null) {
            showToast("定位中，请稍等");
            return;
        }

        if (MapUtils.isTencentMapInstalled()) {
            // Uses the same converted destination and the same checks as the Gaode path.
            MapUtils.openTencentMap(this, moLatLng.latitude, moLatLng.longitude, "我的位置", moEnd.latitude, moEnd.longitude, "");
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }
}
