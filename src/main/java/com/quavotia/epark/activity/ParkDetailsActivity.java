/*
 * Shows one parking record fetched by the order id in the intent extra "id", and lets the user pay
 * it. setDataToView posts that id with the session token. onSuccessResponse keeps the whole reply
 * in moJsonObject and fills the fields from it. Tapping pay passes fields from that saved reply to
 * PayActivity. Leaving by the title-bar back or the system back asks the application to refresh
 * its fragment. A successful payment closes the screen.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailsActivity extends BaseActivity {

    private TextView moTvOrderNum, moTvOrderType, moTvParkingNum, moTvLot, moTvArea;
    private TextView moTvStartParkTime, moTvEndParkTime, moTvParkTimeLength, moTvOrderCost, moTvCreateOrderTime, moTvPay;
    private TextView moTvDiscount_pay;
    /**
     * Kept after the reply so the pay click can read the id, trade number and amounts from it.
     */
    private JSONObject moJsonObject;
    private String[] msStatus;//停车状态
    private LinearLayout moll_car_no;
    private TextView moTv_car_no;

    @Override
    protected boolean onPageBack() {
        // Triggers the same fragment refresh as onBackPressed, so both ways out update the
        // previous screen.
        EApplication.getInstance().onRefreshFrag();
        return false;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.park_details);
    }

    @Override
    public void initView() {
        moTvOrderNum = (TextView) get(R.id.park_details_tv_order_number);
        moTvOrderType = (TextView) get(R.id.park_details_tv_order_type);
        moTvParkingNum = (TextView) get(R.id.park_details_tv_parking_number);
        moTvLot = (TextView) get(R.id.park_details_tv_lot);
        moTvArea = (TextView) get(R.id.park_details_tv_area);
        moTvStartParkTime = (TextView) get(R.id.park_details_tv_start_time);
        moTvEndParkTime = (TextView) get(R.id.park_details_tv_end_time);
        moTvParkTimeLength = (TextView) get(R.id.park_details_tv_park_time_length);
        moTvOrderCost = (TextView) get(R.id.park_details_tv_order_cost);
        moTvCreateOrderTime = (TextView) get(R.id.park_details_tv_craete);
        moTvPay = (TextView) get(R.id.park_details_tv_pay);
        moTvDiscount_pay = (TextView) get(R.id.park_details_tv_discount_pay); // 已付金额
        moll_car_no = (LinearLayout) get(R.id.park_details_ll_car_no);
        moTv_car_no = (TextView) get(R.id.park_details_tv_car_no);

    }

    @Override
    public void setDataToView() {
        // The status labels are loaded before the request so the reply can index into them.
        msStatus = getResources().getStringArray(R.array.order_status);
        String msOrderId = getIntent().getStringExtra("id");
        // With no order id, no request is sent and the fields keep their layout defaults.
        if (!LPTextUtil.isEmpty(msOrderId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            params.put("park_order_id", msOrderId);
            // The tag "get_park_detalis", spelled as it is here, must match the check in
            // onSuccessResponse exactly.
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_PARK_RECORD_DETAILS, "get_park_detalis", this, true);
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {

        if (tag.toString().equals("get_park_detalis")) {
            try {
                moJsonObject = new JSONObject(String.valueOf(response));
                moTvOrderNum.setText(LPJsonUtil.getString(moJsonObject, "show_number"));

                String strStatus = LPJsonUtil.getString(moJsonObject, "status");
                // An empty status leaves both the status text and the pay button's visibility
                // unchanged.
                if (!LPTextUtil.isEmpty(strStatus)) {
                    // A non-numeric status throws NumberFormatException, which the JSONException
                    // catch below does not handle. An index outside msStatus fails in the same
                    // way.
                    int index = Integer.parseInt(strStatus);
                    moTvOrderType.setText(msStatus[index]);
                    // Statuses 5 and 6 hide the pay button. For example, status 2 shows
                    // msStatus[2] and keeps pay visible.
                    if (index == 5 || index == 6) {
                        moTvPay.setVisibility(View.GONE);
                    } else {
                        moTvPay.setVisibility(View.VISIBLE);
                    }
                }


                moTvParkingNum.setText(LPJsonUtil.getString(moJsonObject, "number"));
                moTvLot.setText(LPJsonUtil.getString(moJsonObject, "park_name"));
                moTvArea.setText(LPJsonUtil.getString(moJsonObject, "road_section_name"));
                moTvStartParkTime.setText(LPJsonUtil.getString(moJsonObject, "start_time"));
                moTvEndParkTime.setText(LPJsonUtil.getString(moJsonObject, "end_time"));

                String car_no = LPJsonUtil.getString(moJsonObject, "car_no");
                // The car-number row is shown only when "car_no" is non-empty.
                if (!"".equals(car_no)) {
                    moll_car_no.setVisibility(View.VISIBLE);
                    moTv_car_no.setText(car_no);
                } else {
                    moll_car_no.setVisibility(View.GONE);
                }

                moTvParkTimeLength.setText(LPJsonUtil.getString(moJsonObject, "time_interval"));//停车时长
                moTvOrderCost.setText(LPJsonUtil.getString(moJsonObject, "amount_pay") + "元");
                moTvCreateOrderTime.setText(LPJsonUtil.getString(moJsonObject, "created_at"));
                // The paid amount comes from "discount_pay", which is also passed to PayActivity
                // under that key.
                moTvDiscount_pay.setText(LPJsonUtil.getString(moJsonObject, "discount_pay") + "元"); // 已付金额
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener() {
        // The pay button is the only view wired to onLPonClick.
        moTvPay.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        switch (v.getId()) {
            case R.id.park_details_tv_pay:
                HashMap<String, Object> params = new HashMap<>();
                // pay_type is sent as the string "0". The other values are copied from the saved
                // reply under the same keys.
                params.put("pay_type", String.valueOf(0));//记录类型
                params.put("id", LPJsonUtil.getString(moJsonObject, "id"));//Id
                params.put("trade_no", LPJsonUtil.getString(moJsonObject, "trade_no"));//交易单
                params.put("park_name", LPJsonUtil.getString(moJsonObject, "park_name"));//车场名
                params.put("amount_pay", LPJsonUtil.getString(moJsonObject, "amount_pay"));//应付金额
                params.put("number", LPJsonUtil.getString(moJsonObject, "number"));//停车位
                params.put("discount_pay", LPJsonUtil.getString(moJsonObject, "discount_pay"));//已付款
                params.put("real_pay", LPJsonUtil.getString(moJsonObject, "real_pay"));//实付
                LPActivityUtil.startActivity(this, PayActivity.class, params);
                break;
        }
    }

    @Override
    public void onPaySuccess() {//支付成功
        // After payment, closing this screen returns the user to the previous one.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The refresh runs before super.onBackPressed closes the activity.
        EApplication.getInstance().onRefreshFrag();
        super.onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.act_park_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
