/*
 * Shows one recharge record, or a refund when the intent carries a "pay_back" extra. Refund data
 * comes straight from the intent's "created_at" and "money" extras. When an "order_id" extra is
 * present, the record is also fetched from the server. onSuccessResponse then fills the number,
 * time, amount and pay way from the reply.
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
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述： 充值详情
 */
public class TopUpDetailsActivity extends BaseActivity{

    private TextView moTvOrderNum;
    private TextView moTvTime;
    private TextView moTvCost;
    private TextView moTvWay;

    /**
     * Loaded from the pay_way array before the request, so the reply can index it.
     */
    private String[] msPayWay;
    private TextView moTvTime1;
    private LinearLayout moLlNumber;
    private LinearLayout moLlWay;
    private TextView moTvPay;

    @Override
    public void initTitle() {
        setTitleText(R.string.top_up_details);
    }

    @Override
    public void initView() {
        moTvOrderNum = (TextView) get(R.id.topup_details_tv_order_number);
        moTvTime = (TextView) get(R.id.topup_details_tv_time);
        moTvCost = (TextView) get(R.id.topup_details_tv_cost);
        moTvWay = (TextView) get(R.id.topup_details_tv_way);
        moTvTime1 = (TextView) get(R.id.moTvTime);
        moTvPay = (TextView) get(R.id.moTvPay);
        moLlNumber = (LinearLayout) get(R.id.moLlNumber);
        moLlWay = (LinearLayout) get(R.id.moLlWay);
    }

    @Override
    public void setDataToView() {
        msPayWay = getResources().getStringArray(R.array.pay_way);
        String sOrderId = getIntent().getStringExtra("order_id");

        // Only the presence of the extra matters, not its value. For a refund, the labels switch
        // to refund time and refund amount, the number and pay-way rows are hidden, and the title
        // changes.
        if (getIntent().hasExtra("pay_back")){
            moTvTime1.setText("退费时间：");
            moTvPay.setText("退费金额：");
            moTvTime.setText(getIntent().getStringExtra("created_at"));
            moTvCost.setText(getIntent().getStringExtra("money"));
            moLlNumber.setVisibility(View.GONE);
            moLlWay.setVisibility(View.GONE);
            setTitleText("退费详情");
        }

        // This also runs for refunds, so a reply for the given order id overwrites the time and
        // amount shown above.
        if (!LPTextUtil.isEmpty(sOrderId)){

            HashMap<String ,String> moParams = new HashMap<>();
            moParams.put("session_token",LPPrefsUtil.getInstance().getString("session_token"));
            moParams.put("money_flow_id",sOrderId);

            NetUtils.sendPostReQuest(moParams,DUrl.REQUEST_GET_TOP_UP_DETAILS,
                    "get_top_up_details",TopUpDetailsActivity.this,true);
        }
    }

    @Override
    public void onSuccessResponse(Object moTag, Object moResult) {

        switch (moTag.toString()){

            case "get_top_up_details":
                try {
                    JSONObject moJo = new JSONObject(String.valueOf(moResult));

                    moTvOrderNum.setText(LPJsonUtil.getString(moJo,"show_number"));
                    moTvTime.setText(LPJsonUtil.getString(moJo,"created_at"));
                    moTvCost.setText(LPJsonUtil.getString(moJo,"money"));
                    // recharge_type, read with 4 as the extra argument to getInt, indexes the
                    // pay_way names; a value of 1, for example, shows the second string.
                    moTvWay.setText(msPayWay[LPJsonUtil.getInt(moJo,"recharge_type",4)]);
                } catch (JSONException moE) {
                    // A malformed reply only prints the trace, and views already set keep their
                    // text.
                    moE.printStackTrace();
                }

                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_top_up_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
