/*
 * Shows the details of one spending record. setDataToView loads the order type names first. If an
 * "order_id" extra is present, it then posts that id with the stored session token to the spending
 * details URL under the tag "get_spending_details". The base class passes the reply to
 * onSuccessResponse, which parses it as JSON and copies each field into its TextView. No detail
 * view is filled until that reply arrives.
 */
package com.quavotia.epark.activity;

import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述： 消费详情
 */
public class SpendingDetailsActivity extends BaseActivity {

    private TextView moTvOrderNum;              //订单编号
    private TextView moTvOrderType;             //订单类型
    private TextView moTvParkingNum;            //车位编号
    private TextView moTvLot;                   //车场名
    private TextView moTvArea;                  //车场所在区域
    private TextView moTvParkTimeLength;        //停车时长
    private TextView moTvStartTime;             //车子驶入时间
    private TextView moTvStopTime;              //车子驶离时间
    private TextView moTvPrice;                 //金额
    private TextView moTvCreateOrderTime;       //创建订单时间

    /**
     * Loaded in setDataToView before the request is sent, so it is ready when the reply is mapped.
     */
    private String[] msStatus;                  //订单类型名称

    @Override
    public void initTitle() {
        setTitleText(R.string.spending_details);
    }

    @Override
    public void initView() {
        moTvOrderNum = (TextView) get(R.id.spending_details_tv_order_number);
        moTvOrderType = (TextView) get(R.id.spending_details_tv_order_type);
        moTvParkingNum = (TextView) get(R.id.spending_details_tv_parking_number);
        moTvLot = (TextView) get(R.id.spending_details_tv_lot);
        moTvArea = (TextView) get(R.id.spending_details_tv_area);
        moTvParkTimeLength = (TextView) get(R.id.spending_details_tv_park_time_length);
        moTvStartTime = (TextView) get(R.id.spending_details_tv_start_time);
        moTvStopTime = (TextView) get(R.id.spending_details_tv_stop_time);
        moTvPrice = (TextView) get(R.id.spending_details_tv_price);
        moTvCreateOrderTime = (TextView) get(R.id.spending_details_tv_craete);
    }

    @Override
    public void setDataToView() {

        msStatus = getResources().getStringArray(R.array.order_status);
        // With a null or empty id no request is made, and every detail view keeps the text the
        // layout gives it.
        String sOrderId = getIntent().getStringExtra("order_id");

        if (!LPTextUtil.isEmpty(sOrderId)) {

            HashMap<String, String> moParams = new HashMap<>();
            // The token is read from the shared preferences under "session_token". The order id
            // goes to the server under the name money_flow_id.
            moParams.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            moParams.put("money_flow_id", sOrderId);

            NetUtils.sendPostReQuest(moParams, DUrl.REQUEST_GET_SPENDING_DETAILS,
                    "get_spending_details", SpendingDetailsActivity.this, true);
        }
    }

    @Override
    public void onSuccessResponse(Object moTag, Object moResult) {
        // Replies are routed by the tag string passed to sendPostReQuest, and any other tag is
        // ignored.
        switch (moTag.toString()) {

            case "get_spending_details":
                try {

                    // The result is turned into a string first, so either a JSONObject or a raw
                    // JSON string parses here.
                    JSONObject moJO = new JSONObject(String.valueOf(moResult));
                    //展示信息
                    moTvOrderNum.setText(LPJsonUtil.getString(moJO, "show_number"));

                    // order_type is used directly as an index into the order_status names: for
                    // example, a value of 2 shows the third string of that array.
                    moTvOrderType.setText(msStatus[LPJsonUtil.getInt(moJO, "order_type")]);   //订单类型

                    moTvParkingNum.setText(LPJsonUtil.getString(moJO, "slot_number"));
                    moTvLot.setText(LPJsonUtil.getString(moJO, "park_name"));   //所在车场

                    moTvArea.setText(LPJsonUtil.getString(moJO, "road_section"));
                    moTvParkTimeLength.setText(LPJsonUtil.getString(moJO, "park_time"));    //停车时长

                    moTvStartTime.setText(LPJsonUtil.getString(moJO, "start_time"));
                    moTvStopTime.setText(LPJsonUtil.getString(moJO, "end_time"));

                    moTvPrice.setText(LPJsonUtil.getString(moJO, "paid_money"));
                    moTvCreateOrderTime.setText(LPJsonUtil.getString(moJO, "created_at"));

                } catch (JSONException moE) {
                    // On malformed JSON the trace is printed. Views set before the failure keep
                    // their new text, and the rest stay unchanged.
                    moE.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_spending_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
