/*
 * Shows one parking order's details from a message. setDataToView loads the status labels, then
 * posts the session token and the order id taken from the message's "relation_record_id".
 * onSuccessResponse fills each text field from the JSON reply. It maps the numeric status to a
 * label and shows the pay-time row only for status 5.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMsgDetailsActivity extends BaseActivity {

    private TextView moTvMsgTime, moTvOrderNum, moTvOrderType, moTvParkNum, moTvLot, moTvArea;
    private TextView moTvStartParkTime, moTvStopParkTime, moTvParkTimeLength, moTvOrderCost, moTvCreateTime, moTvPayTime;
    private LinearLayout moLlPayTime;

    /**
     * Filled in setDataToView before the request is sent, so it is ready when the reply indexes
     * into it.
     */
    private String[] msStatus;//停车状态

    @Override
    public void initTitle() {
        setTitleText(R.string.msg_details);
    }

    @Override
    public void initView() {
        moTvMsgTime = (TextView) get(R.id.order_msg_tv_msg_time);
        moTvOrderNum = (TextView) get(R.id.order_msg_tv_num);
        moTvOrderType = (TextView) get(R.id.order_msg_tv_type);
        moTvParkNum = (TextView) get(R.id.order_msg_tv_parking_number);
        moTvLot = (TextView) get(R.id.order_msg_tv_lot);
        moTvArea = (TextView) get(R.id.order_msg_tv_area);
        moTvStartParkTime = (TextView) get(R.id.order_msg_tv_start_time);
        moTvStopParkTime = (TextView) get(R.id.order_msg_tv_stop_time);
        moTvParkTimeLength = (TextView) get(R.id.order_msg_tv_park_time_length);
        moTvOrderCost = (TextView) get(R.id.order_msg_tv_cost);
        moTvCreateTime = (TextView) get(R.id.order_msg_tv_craete);

        moLlPayTime = (LinearLayout) get(R.id.order_msg_ll_pay_time);
        moTvPayTime = (TextView) get(R.id.order_msg_tv_pay_time);
    }

    @Override
    public void setDataToView() {
        msStatus = getResources().getStringArray(R.array.order_status);
        // The message's record id is sent to the server as "park_order_id".
        String msOrderId = getIntent().getStringExtra("relation_record_id");
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("park_order_id", msOrderId);
        // The tag "get_park_record_details" must match the check in onSuccessResponse. The final
        // argument is passed as isCancel.
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_PARK_RECORD_DETAILS, "get_park_record_details", this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if (tag.toString().equals("get_park_record_details")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                // The status is used below as an index into msStatus, so it must lie within that
                // array's bounds.
                int type = LPJsonUtil.getInt(jsonObject, "status");
                // Both the message time and the creation time are filled from the same
                // "created_at" field.
                moTvMsgTime.setText(LPJsonUtil.getString(jsonObject, "created_at"));
                moTvOrderNum.setText(LPJsonUtil.getString(jsonObject, "show_number"));
                moTvParkNum.setText(LPJsonUtil.getString(jsonObject, "number"));
                moTvLot.setText(LPJsonUtil.getString(jsonObject, "park_name"));
                moTvArea.setText(LPJsonUtil.getString(jsonObject, "road_section_name"));
                moTvStartParkTime.setText(LPJsonUtil.getString(jsonObject, "start_time"));
                moTvStopParkTime.setText(LPJsonUtil.getString(jsonObject, "end_time"));
                moTvParkTimeLength.setText(LPJsonUtil.getString(jsonObject, "time_interval"));//停车时长
                // A missing "amount_pay" shows as "0元" instead of a bare unit.
                moTvOrderCost.setText(LPJsonUtil.getString(jsonObject, "amount_pay", "0") + "元");
                moTvCreateTime.setText(LPJsonUtil.getString(jsonObject, "created_at"));

                // For example, status 2 shows the third label of the order_status array.
                moTvOrderType.setText(msStatus[type]);

                // Status 5 is the only one that shows the pay-time row, using "updated_at" as the
                // pay time. For any other status the row is hidden and its text cleared.
                if (type == 5) {
                    moLlPayTime.setVisibility(View.VISIBLE);
                    moTvPayTime.setText(LPJsonUtil.getString(jsonObject, "updated_at"));
                } else {
                    moLlPayTime.setVisibility(View.GONE);
                    moTvPayTime.setText(null);
                }

            } catch (JSONException e) {
                // Only JSON parsing errors are caught here. Fields set before the failure keep
                // their new values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_order_msg_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
