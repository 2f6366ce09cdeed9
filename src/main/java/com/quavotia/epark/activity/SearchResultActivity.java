/*
 * Finds places matching the category in the key_world extra and lists each with its straight-line
 * distance from the user. Control runs in a fixed order: setDataToView starts location, the first
 * good fix stops it and stores moLatLng, and only then is the input-tips search sent. So every
 * distance, and the origin of any later route or navigation, is known. A go-here tap opens
 * ShowRouteActivity from that origin; a navi tap keeps the place and opens a dialog whose choice
 * launches an installed third-party map app.
 */
package com.quavotia.epark.activity;

import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SearchDetailsAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.MapUtils;
import com.quavotia.epark.widget.MapChosenDialog;
import com.ralnoza.utils.LPActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类搜索结果：按目的地搜索页点选的分类（extra key_world）列出地点及与我的距离，可查看路线或用第三方地图导航。
 */
public class SearchResultActivity<T> extends BaseActivity implements AMapLocationListener,
        Inputtips.InputtipsListener, SearchDetailsAdapter.OnSearchDetailsClickListener, MapChosenDialog.ChoseMap {

    private ListView moLv;
    private SearchDetailsAdapter<T> moAdapter;
    private MapChosenDialog mDialog;
    private AMapLocationClient mlocationClient;
    /**
     * My position from the first good fix; null until then.
     */
    private LatLng moLatLng;
    /**
     * The place whose navigation was asked for last, read by the three dialog callbacks.
     */
    private HashMap<String, Object> mlNaviItem;

    @Override
    public int getContentView() {
        return R.layout.act_search_result;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(getIntent().getStringExtra("key_world"));
    }

    @Override
    public void initView() {
        moLv = (ListView) get(R.id.search_result_lv);
        // The empty view shows whenever the adapter holds no rows, including before the search
        // returns and after a failed one.
        moLv.setEmptyView(get(R.id.search_result_tv_empty));
        moAdapter = new SearchDetailsAdapter<>(this);
        moAdapter.setAdapterListeners(this);
        moLv.setAdapter(moAdapter);
        mDialog = new MapChosenDialog(this, this);
        // The map choice dialog opens at the bottom and closes on a tap outside.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void setDataToView() {
        // 先定位，得到我的位置后再搜索，以便算出距离
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(option);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location or a non-zero error code is skipped and the client keeps running, so the
        // search waits for a later good fix.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mlocationClient.stopLocation();
            moLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // The keyword is the category text; the city argument is empty.
            Inputtips inputTips = new Inputtips(this, new InputtipsQuery(getIntent().getStringExtra("key_world"), ""));
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        // A failed search or a null list leaves the list empty, which shows the empty view.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && tipList != null) {
            for (Tip tip : tipList) {
                // Tips without a coordinate are dropped, since no distance or route can be made
                // for them.
                if (tip.getPoint() != null) {
                    LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("name", tip.getName());
                    // Whole metres as text, cut and not rounded: 1234.8 m is stored as "1234".
                    map.put("des", String.valueOf((int) AMapUtils.calculateLineDistance(moLatLng, latLng)));
                    map.put("addr", tip.getDistrict());
                    // lat and lng are stored as boxed doubles, which the navigation callbacks cast
                    // back to Double.
                    map.put("lat", latLng.latitude);
                    map.put("lng", latLng.longitude);
                    list.add(map);
                }
            }
        }
        moAdapter.setData(list);
    }

    @Override
    public void OnGoHereClick(HashMap<String, Object> item) {
        HashMap<String, Object> params = new HashMap<>();
        // The route screen gets my position as a LatLng under "from" and the place's coordinates
        // under "lat" and "lng".
        params.put("from", moLatLng);
        params.put("lat", item.get("lat"));
        params.put("lng", item.get("lng"));
        LPActivityUtil.startActivity(this, ShowRouteActivity.class, params);
    }

    @Override
    public void OnNaviClick(HashMap<String, Object> item) {
        mlNaviItem = item;
        mDialog.show();
    }

    /**
     * 没有地点详情页，item_search_details 里的详情按钮是隐藏的
     */
    @Override
    public void OnDetailClick(HashMap<String, Object> item) {
    }

    @Override
    public void choseGaode() {
        // If the app is missing, a toast says so and the dialog stays open so another map can be
        // chosen; the Baidu and Tencent choices below work the same way.
        if (MapUtils.isGdMapInstalled()) {
            MapUtils.openGaoDeNavi(this, moLatLng.latitude, moLatLng.longitude, "我的位置",
                    (Double) mlNaviItem.get("lat"), (Double) mlNaviItem.get("lng"), String.valueOf(mlNaviItem.get("name")));
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void choseBaidu() {
        if (MapUtils.isBaiduMapInstalled()) {
            MapUtils.openBaiDuNavi(this, moLatLng.latitude, moLatLng.longitude, "我的位置",
                    (Double) mlNaviItem.get("lat"), (Double) mlNaviItem.get("lng"), String.valueOf(mlNaviItem.get("name")));
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void choseTencent() {
        if (MapUtils.isTencentMapInstalled()) {
            MapUtils.openTencentMap(this, moLatLng.latitude, moLatLng.longitude, "我的位置",
                    (Double) mlNaviItem.get("lat"), (Double) mlNaviItem.get("lng"), String.valueOf(mlNaviItem.get("name")));
            mDialog.dismiss();
        } else {
            Toast.makeText(this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            // Releasing the client stops any location still running when the screen closes.
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
