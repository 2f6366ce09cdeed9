/*
 * Shows an off-street parking order as one block of text. The block is built only from intent
 * extras supplied by the caller, with no request made here.
 */
package com.quavotia.epark.activity;

import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

public class OutdoorParkingOrderDetailsActivity extends BaseActivity {

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText("路外订单详情");
    }
    private TextView mTvOutOrderDetails;

    @Override
    public void initView() {
        mTvOutOrderDetails = (TextView) get(R.id.mTvOutOrderDetails);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        // Each line joins a label with one intent extra, and the two amounts add a currency unit.
        // A missing extra is appended by Java string concatenation as the text "null".
        String mstrOutDetails = "所在停车场：" + getIntent().getStringExtra("road_name") + "\n" +
                "车牌号：" + getIntent().getStringExtra("plate_no") + "\n" +
                "开始时间：" + getIntent().getStringExtra("start_time") + "\n" +
                "结束时间：" + getIntent().getStringExtra("end_time") + "\n" +
                "停车时长：" + getIntent().getStringExtra("duration") + "\n" +
                "应付金额：" + getIntent().getStringExtra("money") + "元\n" +
                "已付金额：" + getIntent().getStringExtra("paid_money") + "元\n";
        mTvOutOrderDetails.setText(mstrOutDetails);
    }

    @Override
    public int getContentView() {
        return R.layout.act_outdoor_order_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

}
