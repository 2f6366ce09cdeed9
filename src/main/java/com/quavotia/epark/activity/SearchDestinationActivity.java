/*
 * Lets the user pick a destination from typed suggestions, category buttons or past searches, and
 * returns the choice to the caller. Each text change sends an AMap input-tips query.
 * onGetInputtips fills two parallel lists: names for the dropdown, and maps with district, name
 * and coordinates that the dropdown click finds again by index. Picking a suggestion stores it in
 * a local history table capped at ten rows and returns its map under "keyworld_info". Picking a
 * history row returns the entry stored for that address. Category buttons open
 * SearchResultActivity instead, and a single location fix is taken on start.
 */
package com.quavotia.epark.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.SearchHistoryHelper;
import com.quavotia.epark.utils.SearchHistoryUtil;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地搜索界面
 */
public class SearchDestinationActivity extends BaseActivity implements AMapLocationListener, Inputtips.InputtipsListener {

    /**
     * Result code the caller receives, with the "keyworld_info" extra, after a suggestion pick or
     * a history pick.
     */
    public static final int RESULT_SEARCH_DEST = 1141;

    /**
     * onActivityResult only defers to the base class, so no recognition result is read here.
     */
    private static final int REQUEST_UI = 1;//语音输入界面回调
    private static final int REQUEST_CHECK_PERMISSION = 2;//录音权限请求

    private ImageView moIvBack, moIvSpeak;
    private AutoCompleteTextView moEt;
    /**
     * Order matters: onLPonClick indexes this array by category, 0 food, 1 hotel, 2 car beauty, 3
     * bank, 4 gas station, 5 car maintenance. The last entry, "more", has no index and opens
     * nothing.
     */
    private TextView[] moTvBtns;
    private ListView moLv;
    /**
     * Holds a SimpleCursorAdapter once queryData has run; queryData casts it back to CursorAdapter
     * to reach the previous cursor.
     */
    private BaseAdapter moAdapter;
    private TextView moTvClearHistory;
    /**
     * Parallel to suggest: entry i holds city, key, lat and lng for name i.
     */
    private List<HashMap<String, Object>> mlSuggest;

    private ArrayAdapter<String> sugAdapter = null;
    /**
     * Names from the latest successful tips reply; rebuilt on each reply.
     */
    private List<String> suggest;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last successful fix, stored by onLocationChanged.
     */
    private AMapLocation mlocation;

    @Override
    public int getContentView() {
        return R.layout.act_search_destination;
    }

    @Override
    public void initView() {
        moIvBack = (ImageView) get(R.id.search_des_iv_back);
        moEt = (AutoCompleteTextView) get(R.id.search_des_et);
        moIvSpeak = (ImageView) get(R.id.search_des_iv_speak);
        moTvBtns = new TextView[]{
                (TextView) get(R.id.search_des_tv_food),
                (TextView) get(R.id.search_des_tv_hotel),
                (TextView) get(R.id.search_des_tv_car_beauty),
                (TextView) get(R.id.search_des_tv_bank),
                (TextView) get(R.id.search_des_tv_gas_station),
                (TextView) get(R.id.search_des_tv_car_maintenance),
                (TextView) get(R.id.search_des_tv_more)
        };
        moLv = (ListView) get(R.id.search_des_lv);
    }

    @Override
    public void setDataToView() {
        startLocation();

        //添加底部按钮
        View footview = View.inflate(this, R.layout.footer_clear_history, null);
        // Must be assigned before queryData runs, because queryData sets its visibility.
        moTvClearHistory = (TextView) footview.findViewById(R.id.moTvClearHistory);

        //查询数据库
        queryData("");

        moTvClearHistory.setOnClickListener(new onClearHistoryClick());
        moLv.addFooterView(footview);
    }

    /**
     * Builds the client only once, with high-accuracy mode and a 2000 ms interval, but restarts it
     * on every call; onLocationChanged stops it after the first good fix.
     */
    private void startLocation(){

        if(mlocationClient == null){
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);

            //设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();//启动定位
    }

    @Override
    public void setListener() {
        super.setListener();
        moIvBack.setOnClickListener(this);
        moIvSpeak.setOnClickListener(this);
        for (TextView tv : moTvBtns) {
            tv.setOnClickListener(this);
        }
        //输入框监听
        moEt.addTextChangedListener(new onChangeTextListener());
        //选择搜索建议项
        moEt.setOnItemClickListener(new onKeyWorldItemClick());
        //点击搜索历史条目
        moLv.setOnItemClickListener(new onSearchHistoryItemClick());

        moEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the editor action to its default handling.
                return false;
            }
        });
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);

        // -1 means no category was tapped. Each category case sets its index in moTvBtns, and that
        // button's text becomes the search keyword.
        int key_world = -1;

        switch (v.getId()) {
            case R.id.search_des_iv_speak:
                checkPermission();
                break;

            case R.id.search_des_iv_back:
                finish();
                break;

            case R.id.search_des_tv_bank:
                key_world = 3;
                break;

            case R.id.search_des_tv_car_beauty:
                key_world = 2;
                break;

            case R.id.search_des_tv_car_maintenance:
                key_world = 5;
                break;

            case R.id.search_des_tv_food:
                key_world = 0;
                break;

            case R.id.search_des_tv_gas_station:
                key_world = 4;
                break;

            case R.id.search_des_tv_hotel:
                key_world = 1;
                break;
        }

        if (key_world != -1) {
            HashMap<String, Object> map = new HashMap<>();
            // For example the bank button sets 3, so moTvBtns[3]'s trimmed label is passed as
            // "key_world".
            map.put("key_world", moTvBtns[key_world].getText().toString().trim());
            LPActivityUtil.startActivity(this, SearchResultActivity.class, map);
        }
    }

    //查询数据库
    public void queryData(String tempName) {
        // The previous history cursor and its database are closed before a new query replaces them.
        if (moAdapter != null) {
            Cursor old = ((CursorAdapter) moAdapter).getCursor();
            old.close();
            ((SQLiteCursor) old).getDatabase().close();
        }
        // Matches names containing tempName anywhere, newest id first; an empty tempName matches
        // every row. The id is aliased to _id because cursor adapters need that column.
        Cursor cursor = new SearchHistoryHelper(this).getReadableDatabase().rawQuery(
                "select id as _id,name from search_addr_records where name  like ? order by id desc ",
                new String[]{"%" + tempName + "%"});

        moAdapter = new SimpleCursorAdapter(
                this,
                R.layout.item_search_history,
                cursor,
                new String[]{"name"},
                new int[]{R.id.item_search_tv_name},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);//建议的布局,获得游标里的内容,需展示的组件id(后两个参数就方便得去获得cursor里面的属性)

        moLv.setAdapter(moAdapter);

        // The clear-history footer is shown only when at least one history row matched.
        if (moAdapter.getCount() > 0) {
            moTvClearHistory.setVisibility(View.VISIBLE);
        } else {
            moTvClearHistory.setVisibility(View.GONE);
        }

        moAdapter.notifyDataSetChanged();//刷新列表
    }

    //选择关键字
    private void onKeyWorldClick(HashMap<String, Object> info) {

        // The text is the district, a space and the name; for example district "X" and name "Y"
        // give "X Y". lat and lng are present because onGetInputtips keeps only tips that have a
        // point.
        String addr = info.get("city").toString() + " " + info.get("key").toString();//地址

        if (!LPTextUtil.isEmpty(addr)) {

            SearchHistoryUtil shu = new SearchHistoryUtil(this);

            // A duplicate address is not stored again, but the pick is still returned.
            if (!shu.hasData(addr)) {
                // With ten or more rows, one is removed before the insert, so the table stays at
                // ten.
                if (shu.getTableRecordTotal() >= 10) {
                    shu.delTable("1");//删除第一行数据（最早的记录）
                }
                shu.insertData(addr, info.get("lat").toString(), info.get("lng").toString());//不存在添加
                // The history list is reloaded before the screen finishes.
                queryData("");//刷新
            }

            //返回数据
            Intent intent = new Intent();
            intent.putExtra("keyworld_info", info);
            setResult(RESULT_SEARCH_DEST, intent);

            finish();
        }
    }

    /**
     * Opens speech recognition through an intent action; if no installed app handles it, a toast
     * is shown instead of a crash.
     */
    private void startASR() {
        Intent intent = new Intent();
        bindParams(intent);
        intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
        try {
            startActivityForResult(intent, REQUEST_UI);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.toast_no_speech);
        }
    }


    private void bindParams(Intent intent) {

    }

    private void checkPermission() {
        // Both microphone and phone-state permissions are needed; if either is missing, both are
        // requested, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            startASR();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
            }, REQUEST_CHECK_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CHECK_PERMISSION) {
            // Both results must be granted, in the order requested (audio, then phone state); an
            // empty result array, as from a cancelled request, shows the hint.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startASR();
            } else {
                showToast(R.string.toast_permission_hint);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            // Releases the location client along with the screen.
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

        // Any other code leaves the previous suggestions and the dropdown unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
            if (null != tipList) {
                // Both lists are rebuilt together so that their indexes stay aligned.
                suggest = new ArrayList<>();
                mlSuggest = new ArrayList<>();
                for (int i = 0; i < tipList.size(); i++) {
                    Tip tip = tipList.get(i);
                    // Tips without coordinates are skipped entirely, so every stored map has lat
                    // and lng.
                    if (tip != null && tip.getPoint() != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        HashMap<String, String> mapaddress = new HashMap<String, String>();
                        mapaddress.put("name", tipList.get(i).getName());
                        mapaddress.put("address", tipList.get(i).getDistrict());
                        listString.add(mapaddress);
                        suggest.add(tipList.get(i).getName());

                        //添加搜索建议信息
                        map.put("city", tip.getDistrict());
                        map.put("key", tip.getName());

                        //判断点
                        LatLonPoint latLng = tip.getPoint();
                        if (latLng != null) {
                            map.put("lat", latLng.getLatitude());
                            map.put("lng", latLng.getLongitude());
                        }

                        mlSuggest.add(map);
                    }
                }

                // The dropdown shows the suggest names; onKeyWorldItemClick maps a picked name
                // back to its index in suggest.
                sugAdapter = new ArrayAdapter<String>(this, R.layout.item_search_key, suggest);
                moEt.setAdapter(sugAdapter);
                sugAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if(aMapLocation == null){
            return;
        }

        // Error code 0 is a successful fix; on any other code the client keeps running at its
        // interval.
        if (aMapLocation.getErrorCode() == 0){

            int locationType = aMapLocation.getLocationType();//获取定位结果来源
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            float accuracy = aMapLocation.getAccuracy();//获取当前定位结果的精度，单位是米

            mlocation = aMapLocation;

            //停止定位
            mlocationClient.stopLocation();
        }
    }

    private class onChangeTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field sends no query, so the old suggestions stay in place.
            if (s.length() <= 0) {
                return;
            }
            String newText = s.toString().trim();
            // Each change starts an asynchronous query limited to the named city; the reply comes
            // back to onGetInputtips on this activity.
            InputtipsQuery inputquery = new InputtipsQuery(newText, "兰州");
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(SearchDestinationActivity.this, inputquery);
            inputTips.setInputtipsListener(SearchDestinationActivity.this);
            inputTips.requestInputtipsAsyn();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class onKeyWorldItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dropdown may show the suggestions filtered by the typed text, so the position is
            // the filtered one; the filter keeps the very objects, so the picked name is found in
            // the full list by identity (two suggestions may share a name).
            String name = sugAdapter.getItem(position);
            int index = 0;
            while (suggest.get(index) != name) {
                index++;
            }
            // mlSuggest shares suggest's indexes, so the index found by name selects that
            // suggestion's map.
            HashMap<String, Object> info = mlSuggest.get(index);//获取点击的关键字的位置
            onKeyWorldClick(info);
        }
    }

    //点击搜索历史项
    private class onSearchHistoryItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The address is read from the row's text view rather than the cursor; findLatLng
            // looks up the stored entry, which is returned as "keyworld_info".
            TextView moTvName = (TextView) view.findViewById(R.id.item_search_tv_name);

            String addr = moTvName.getText().toString();

            Intent intent = new Intent();
            intent.putExtra("keyworld_info", new SearchHistoryUtil(SearchDestinationActivity.this).findLatLng(addr));
            setResult(RESULT_SEARCH_DEST, intent);
            SearchDestinationActivity.this.finish();
        }
    }

    //清空数据
    private class onClearHistoryClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Deletes all history; the requery then hides the clear footer because no rows remain.
            new SearchHistoryUtil(SearchDestinationActivity.this).deleteData();
            SearchDestinationActivity.this.queryData("");
        }
    }
}
