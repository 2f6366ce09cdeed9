/*
 * Lets the user pick a free parking slot near their current position and confirm parking there.
 * Two location sources feed it: the AMap client started in setDataToView, whose first good fix
 * stops it and queries the park, and a Baidu client polling every 3 seconds, whose results are
 * used only after the refresh button asks. A park-info response fills mlAbleSlot and the gallery
 * adapter. Typing a slot number in the grid view, or tapping a gallery item, keeps gallery and
 * digits in step, and a finished entry sends check_slot. The confirm button sends confirm_park,
 * and success shows a dialog that refreshes the app's fragments and closes the screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavotia.epark.R;
import com.quavotia.epark.adapter.ParkSpaceAdapter;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.ParkCustomDialog;
import com.quavotia.epark.widget.ParkSuccessDialog;
import com.quavotia.epark.widget.password.GridPasswordView_;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T only types the adapter: loadingView casts the list of maps to ArrayList<T>, so the adapter
 * always receives maps whatever T is.
 */
public class IWantToParkActivity<T> extends BaseActivity implements AMapLocationListener {
    /**
     * These views live in the inflated not_park layout and are bound in initNotParkView, so they
     * stay null until setDataToView has run.
     */
    private TextView moTvLocation, moTvChargeStartTime, moTvChargePeriod, moTvChargeEndTime;
    private LinearLayout moLlContent;
    private TextView moTvTitle;
    private ImageView moIvRefresh;
    private TextView moTvTitleNext, park_tv_charge;
    private Gallery moGallery;
    private ParkSpaceAdapter<T> moAdapter;
    private GridPasswordView_ moGpvParkSpace;
    private ParkCustomDialog moParkCustomDialog;
    private ParkSuccessDialog moParkSuccessDialog;
    /**
     * Each map is one free slot from the server's "able_slot" array and carries at least
     * "slot_number". The list is replaced on every park-info or check-slot response and handed to
     * the adapter, so list index and gallery position match.
     */
    private ArrayList<HashMap<String, Object>> mlAbleSlot = new ArrayList<HashMap<String, Object>>();
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    /**
     * Last successful AMap fix; assigned only when the error code is 0.
     */
    private AMapLocation mlocation;
    private LocationClient mLocClient;
    /**
     * Baidu location cached in EApplication from an earlier run; it can be null, and then the
     * first park query waits for the AMap fix.
     */
    private BDLocation moLocation;
    private ImageView lpActBack;
    private ImageView iv_sureBtn;
    @Override
    protected boolean onPageNext() {
        return super.onPageNext();
    }

    public IWantToParkActivity<T>.MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Set by the refresh button and cleared after one handled Baidu fix, so the 3-second periodic
     * fixes are ignored until the user asks. It is also passed as the last request argument of
     * getParkInfo.
     */
    private boolean isRefreshLocation = false;//是否刷新定位标记

    @Override
    public int getTitleBarType() {
        return FLAG_NONE;
    }

    @Override
    public int getContentView() {
        return R.layout.act_i_want_to_park;
    }

    @Override
    public void initView() {
        moLlContent = get(R.id.want_park_ll_content);
    }

    @Override
    public void setDataToView() {
        // AMap starts first; its first fix with error code 0 stops it and triggers getParkInfo.
        startLocation();//开启定位
        //=========================百度地图============
        moLocation = EApplication.getInstance().getLocation();
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start() so the first result already reaches it.
        mLocClient.registerLocationListener(myListener);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
		// Polls every 3000 ms, but MyLocationListenner drops every result while isRefreshLocation
		// is false.
		option.setScanSpan(1000*3);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Adapter and dialog must exist before initNotParkView, which attaches the adapter to the
        // gallery and may send a park query at once.
        moAdapter = new ParkSpaceAdapter<T>(this);
        moParkCustomDialog = new ParkCustomDialog(this, new onDialogBtnClick());

        //初始化未添加车牌时的View
        View viewNotAddCarPlate = View.inflate(this, R.layout.not_park, null);
        initNotParkView(viewNotAddCarPlate);
        // Clears the content container so it holds only the not-park layout.
        moLlContent.removeAllViews();
        moLlContent.addView(viewNotAddCarPlate);
    }

    /**
     * Creates and configures the AMap client once; a later call only restarts it with the same
     * 2000 ms interval and high-accuracy mode.
     */
    private void startLocation(){
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mLocationOption.setInterval(2000);

            mlocationClient.setLocationOption(mLocationOption);
        }
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 初始化未添加车牌界面
     * @param view
     */
    private void initNotParkView(View view) {
        moTvLocation = (TextView) view.findViewById(R.id.park_tv_location);
        moIvRefresh = (ImageView) view.findViewById(R.id.park_iv_location_refresh);
        moGallery = (Gallery) view.findViewById(R.id.park_gallery);
        moTvTitle = (TextView) view.findViewById(R.id.title_context);
        moTvTitle.setText("停车");
        moTvTitleNext = (TextView) view.findViewById(R.id.title_next);
        moTvTitleNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopupWindow(moTvTitleNext);
            }
        });
        lpActBack = (ImageView) view.findViewById(R.id.lpActBack);
        lpActBack.setVisibility(View.VISIBLE);
        lpActBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_sureBtn=(ImageView) view.findViewById(R.id.iv_sureBtn);
        moTvChargeStartTime = (TextView) view.findViewById(R.id.park_tv_charge_start_time);
        moTvChargePeriod = (TextView) view.findViewById(R.id.park_tv_charge_period);
        moTvChargeEndTime = (TextView) view.findViewById(R.id.park_tv_charge_end_time);
        park_tv_charge = (TextView) view.findViewById(R.id.park_tv_charge);
        moGpvParkSpace = (GridPasswordView_) view.findViewById(R.id.lpPassword);
        moGpvParkSpace.setBackgroundResource(R.drawable.park_lot);
        moGallery.setAdapter(moAdapter);
        moGpvParkSpace.togglePasswordVisibility();
        moGpvParkSpace.setOnPasswordChangedListener(new onPasswordChangeListener());

        moIvRefresh.setOnClickListener(new onRefreshClick());
        moGallery.setOnItemSelectedListener(new onGalleryClick());
        moGallery.setOnItemClickListener(new onGalleryItemClick());
        iv_sureBtn.setOnClickListener(new onConfirmClick());

        if (mlocation != null && !LPTextUtil.isEmpty(mlocation.getAddress()) && !mlocation.getAddress().equals("null")) {
        }
        // The cached Baidu location gives an immediate query. The AMap fix queries again when it
        // arrives, so two get_park_info requests can go out.
        if (moLocation != null) {
            moTvLocation.setText(moLocation.getAddrStr());
            getParkInfo(String.valueOf(moLocation.getLatitude()),
                    String.valueOf(moLocation.getLongitude()));
        }
    }

    /**
     * 密码框输入监听
     */
    private class onPasswordChangeListener implements GridPasswordView_.OnPasswordChangedListener {

        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String psw) {
            // An empty entry does nothing. Otherwise the first gallery item with the same
            // slot_number is selected; no match leaves the selection as it is. The number is then
            // checked by the server, and the reply is handled under check_slot in onResponse.
            if (!LPTextUtil.isEmpty(psw)) {
                for (int i= 0; i < mlAbleSlot.size(); i++) {
                    if (mlAbleSlot.get(i).get("slot_number").toString().equals(psw)) {
                        moGallery.setSelection(i);
                        break;
                    }
                }
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("slot_number", psw);
                NetUtils.sendPostReQuest(param
                        , DUrl.REQUEST_CHECK_SLOT, "check_slot", IWantToParkActivity.this, true);
            }
        }
    }

    /**
     * 画廊点击事件
     */
    private class onGalleryClick implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Lets the adapter mark the centered item as selected.
            moAdapter.setSelectItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * 车位Item点击事件
     */
    private class onGalleryItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The gallery position indexes the adapter's maps. The literal text "null" is skipped
            // so an empty slot number never reaches the grid view.
            String mslot = ((Map<String, Object>)moAdapter.getItem(position)).get("slot_number").toString();

            if(!TextUtils.isEmpty(mslot) && !mslot.equals("null")){
                moGpvParkSpace.setPassword(mslot);
            }
        }
    }

    /**
     * 刷新定位按钮点击事件
     */
    private class onRefreshClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The client exists only after setDataToView. The icon's selected state marks a
            // pending refresh and is cleared in onReceiveLocation.
            if (mLocClient != null) {
                moIvRefresh.setSelected(true);
                isRefreshLocation = true;
                mLocClient.requestLocation();
            }
        }
    }

    /**
     * 确认停车按钮点击事件
     */
    private class onConfirmClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The digits currently in the grid view; with none, nothing is sent.
            String mslot = moGpvParkSpace.getPassWord();
            if (!LPTextUtil.isEmpty(mslot)) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("slot_number", mslot);
                param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
                NetUtils.sendPostReQuest(param
                        , DUrl.REQUEST_CONFIRM_PARK, "confirm_park", IWantToParkActivity.this, true);
            }
        }
    }

    /**
     * 提示框按钮点击事件
     */
    private class onDialogBtnClick implements ParkCustomDialog.OnClickBtnListeners {

        @Override
        public void onLeftBtnClick(int status) {
            moParkCustomDialog.dismiss();
            // DIALOG_BIN_TYPE_RECHARGE is set only for rt_code 137 from confirm_park, so this button leads to
            // payment. Any other status just clears the typed number.
            if (status == DConstants.DIALOG_BIN_TYPE_RECHARGE) {//去缴费
                LPActivityUtil.startActivity(IWantToParkActivity.this, PayCostOrderActivity.class, null);
            } else {
                moGpvParkSpace.clearPassword();
            }
        }

        @Override
        public void onRightBtnClick(int status, String message) {
            moParkCustomDialog.dismiss();
        }
    }

    /**
     * Both buttons refresh the app's fragments through EApplication, dismiss the dialog and close
     * the activity; only the order of finish and dismiss differs.
     */
    private class onParkSuccessListener implements ParkSuccessDialog.OnParkSuccessDialogListeners {

        @Override
        public void onShareClick() {
            EApplication.getInstance().onRefreshFrag();
            moParkSuccessDialog.dismiss();
            finish();
        }

        @Override
        public void onConfirmClick() {
            EApplication.getInstance().onRefreshFrag();
            finish();
            moParkSuccessDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the Baidu polling and destroys the AMap client so neither keeps delivering fixes
        // after the screen is gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 停车页面顶部buttom点击
     * 呼出弹出窗
     */
    private void showPopupWindow(final TextView moTvTitleNext) {
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_park_home, null);

        final TextView pop_park_top_up = (TextView) popView.findViewById(R.id.pop_park_topup);
        final TextView pop_park_pay_cost = (TextView) popView.findViewById(R.id.pop_park_pay_cost);

        // The popup is half the device width and focusable. It gets a background drawable so that
        // a touch outside can dismiss it.
        final PopupWindow loPop = new PopupWindow(popView, LPAppUtil.getDeviceWidth(this) / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        loPop.setOutsideTouchable(true);
        loPop.setBackgroundDrawable(new BitmapDrawable());
        loPop.showAsDropDown(moTvTitleNext, 0, 0);
        pop_park_top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LPActivityUtil.startActivity(IWantToParkActivity.this, TopUpActivity.class, null);
                loPop.dismiss();
            }
        });

        pop_park_pay_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LPActivityUtil.startActivity(IWantToParkActivity.this, PayCostOrderActivity.class, null);
                loPop.dismiss();
            }
        });
    }

    /**
     * 获取停车场空车位
     *
     * @param lat
     * @param lng
     */
    private void getParkInfo(String lat, String lng) {
        // Sends the park-info request; its get_park_info reply is not routed in onResponse here
        // and goes to the base class.
        HashMap<String, String> param = new HashMap<String, String>();
        // Callers pass latitude first.
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        NetUtils.sendPostReQuest(param
                , DUrl.REQUEST_GET_PARK_INFO, "get_park_info", IWantToParkActivity.this, isRefreshLocation);
    }

    /**
     * 设置加载数据
     * @param jsonData
     */
    private void loadingView(JSONObject jsonData) {
        // Replaces the slot list and pushes it to the adapter, then fills the charge labels. For
        // example, hour "8" shows "( 8 小时 )", and first_half_hour 2.5 shows "每15分钟2.5元"; a missing
        // first_half_hour shows 0.0.
        mlAbleSlot = LPJsonUtil.changeGsonToListMap(LPJsonUtil.getString(jsonData, "able_slot"));
        moTvChargeStartTime.setText(LPJsonUtil.getString(jsonData, "start_work_time"));
        moTvChargePeriod.setText("( " + LPJsonUtil.getString(jsonData, "hour") + " 小时 )");
        moTvChargeEndTime.setText(LPJsonUtil.getString(jsonData, "end_work_time"));
        park_tv_charge.setText("每15分钟" + LPJsonUtil.getDouble(jsonData,"first_half_hour",0.0) + "元");
        moAdapter.setData((ArrayList<T>) mlAbleSlot);
    }

    /**
     * 成功响应事件
     */
    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if (tag.toString().equals("get_park_info")) {
            try {
                JSONObject jsonData = new JSONObject(String.valueOf(response));
                // The list is parsed here and again inside loadingView. Selection then starts on
                // index 1 when there are at least two slots, else on index 0.
                mlAbleSlot = LPJsonUtil.changeGsonToListMap(LPJsonUtil.getString(jsonData, "able_slot"));
                loadingView(jsonData);
                if (mlAbleSlot.size() > 1) {
                    moGallery.setSelection(1);
                } else {
                    moGallery.setSelection(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.toString().equals("check_slot")) {
            try {
                JSONObject jsonData = new JSONObject(String.valueOf(response));
                // The check_slot data redraws the same fields, then the confirm dialog shows the
                // typed number. The selection loop runs after loadingView because that call
                // replaced mlAbleSlot.
                loadingView(jsonData);
                moParkCustomDialog.show();
                moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BIN_TYPE_PARK_CONFIRM, moGpvParkSpace.getPassWord());
                for (int i= 0; i < mlAbleSlot.size(); i++) {
                    if (mlAbleSlot.get(i).get("slot_number").toString().equals(moGpvParkSpace.getPassWord())) {
                        moGallery.setSelection(i);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.toString().equals("confirm_park")) {
            try {
                JSONObject jsonData = new JSONObject(String.valueOf(response));
                // A new success dialog is built for each confirmation, holding the park name,
                // number and park time from the response.
                moParkSuccessDialog = new ParkSuccessDialog(IWantToParkActivity.this, new onParkSuccessListener());
                moParkSuccessDialog.show();
                moParkSuccessDialog.setDialogInfo(LPJsonUtil.getString(jsonData, "park_name"),
                        LPJsonUtil.getString(jsonData, "number"),
                        LPJsonUtil.getString(jsonData, "park_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object tag, Object response) {
        // Decodes rt_code for the two slot requests. Success passes the "data" string on to
        // onSuccessResponse under the same tag, and each failure shows the shared dialog in error
        // or recharge mode.
        if (tag.toString().equals("check_slot")) {
            try {
                JSONObject jsonData = new JSONObject(String.valueOf(response));
                int retCode = LPJsonUtil.getInt(jsonData, "rt_code");
                //请求成功
                if (retCode == DResultCodes.SUCCESS) {
                    String data = LPJsonUtil.getString(jsonData, "data");
                    onSuccessResponse(String.valueOf(tag), data);
                } else if (retCode == DResultCodes.NOT_LOGGED) {
                    // Not logged in: only a "not_login" broadcast is sent and no dialog is shown.
                    sendBroadcast(new Intent("not_login"));
                } else if (retCode == DResultCodes.RESPONSE_MSG) {
                    String errorMsg = LPJsonUtil.getString(jsonData, "rt_msg");
                    // The typed number is cleared before the error shows, so the user must enter a
                    // slot again.
                    moGpvParkSpace.clearPassword();
                    moParkCustomDialog.show();
                    moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, errorMsg);//设置提示信息
                }
                //其他错误码
                else {
                    moGpvParkSpace.clearPassword();
                    moParkCustomDialog.show();
                    moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, DResultCodes.getText(retCode));//设置提示信息
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.system_error);
            }

        } else if (tag.equals("confirm_park")) {
            try {
                JSONObject jsonData = new JSONObject(String.valueOf(response));
                int retCode = LPJsonUtil.getInt(jsonData, "rt_code");

                if (retCode == DResultCodes.SUCCESS) {
                    String data = LPJsonUtil.getString(jsonData, "data");
                    onSuccessResponse(String.valueOf(tag), data);
                }
                //其他错误码
                else {
                    // With an unpaid record the digits are kept and the dialog opens in recharge
                    // mode, whose left button leads to payment.
                    if (retCode == DResultCodes.UNPAID_USER_EXIST) {
                        moParkCustomDialog.show();
                        moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BIN_TYPE_RECHARGE, DResultCodes.getText(retCode));//设置提示信息
                    } else if (retCode == DResultCodes.RESPONSE_MSG) {
                        moGpvParkSpace.clearPassword();
                        moParkCustomDialog.show();
                        moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, LPJsonUtil.getString(jsonData, "rt_msg"));//设置提示信息
                    } else {
                        moParkCustomDialog.show();
                        moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, DResultCodes.getText(retCode));//设置提示信息
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Every other tag, get_park_info included, goes to the base class.
            super.onResponse(tag, response);
        }

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 167: 服务端定位失败
            if (location != null && location.getLocType() != 167 && isRefreshLocation) {
                // 设置定位数据
                EApplication.getInstance().setLocation(location);
                moTvLocation.setText(location.getAddrStr());
                getParkInfo(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()));

                // Resetting the flag means only one fix is used per refresh click; later periodic
                // fixes are dropped again.
                isRefreshLocation = false;
                moIvRefresh.setSelected(false);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Any non-zero error code leaves the client running on its 2000 ms interval. The first fix
        // with code 0 stops it, so this path queries the park only once per startLocation.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                mlocation = location;
                mlocationClient.stopLocation();
                moTvLocation.setText(mlocation.getAddress());
                getParkInfo(String.valueOf(mlocation.getLatitude()),
                        String.valueOf(mlocation.getLongitude()));
            }
        }
    }
}
