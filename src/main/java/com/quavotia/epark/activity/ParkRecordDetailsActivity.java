/*
 * Shows one parking order, fetched by the id in the intent with the stored session token. The
 * order's status code decides which of the pay and invoice buttons are shown. For status 1 or 2,
 * paying sends a go_paid request, and its response leads to a wait dialog, the success page or
 * PayActivity. For status 3, PayActivity opens at once with the stored record. When PayActivity
 * comes back with RESULT_PAY_COST_NEXT, the order reloads without a dialog. The caller receives
 * RESULT_PAY_COST after go_paid, RESULT_MORE_ORDER for status 6, or RESULT_OK from onPaySuccess.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 停车记录详情
 */
public class ParkRecordDetailsActivity extends BaseActivity {

    private TextView moTvOrderNum, moTvParkingNum, moTvLot, moTvArea, moTvParkTime,
            moTvParkTimeLength, moTvOriPrice, moTvPrice, moTvOrderStatus, moTvCreateOrderTime, moTvPay
            , moTvDiscount_pay, mo_car_no;
    private LinearLayout moLlStart, moLlStop, moLlTime,park_details_ll_need_pay,moll_car_no;
    private TextView moTvStartTime, moTvStopTime;
    private TextView apply;   //申请

    /**
     * The order id from the intent, reused for reloads, payment and the invoice screen.
     */
    private String msId;
    /**
     * Labels are indexed directly by status code, for example code 3 shows msStatus[3], so the
     * array needs entries up to index 6.
     */
    private String[] msStatus;
    /**
     * Stays -1 until a record with a status loads; pay() does nothing for -1.
     */
    private int miStatus = -1;

    /**
     * Set when a go_paid response arrives, so that leaving by either back path reports
     * RESULT_PAY_COST.
     */
    private boolean isPay=false;



    @Override
    protected boolean onPageBack() {
        if (isPay){
            setResult(RESULT_PAY_COST);
        }
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.act_park_record_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_TXT;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.park_record);
    }

    @Override
    public void initView() {
        moTvOrderNum = (TextView) get(R.id.park_details_tv_order_number);
        moTvParkingNum = (TextView) get(R.id.park_details_tv_parking_number);
        moTvLot = (TextView) get(R.id.park_details_tv_lot);
        moTvArea = (TextView) get(R.id.park_details_tv_area);
        moTvParkTime = (TextView) get(R.id.park_details_tv_park_time);
        moTvParkTimeLength = (TextView) get(R.id.park_details_tv_park_time_length);
        moTvOriPrice = (TextView) get(R.id.park_details_tv_ori_price);
        moTvPrice = (TextView) get(R.id.park_details_tv_price);
        moTvOrderStatus = (TextView) get(R.id.park_details_tv_order_status);
        moTvCreateOrderTime = (TextView) get(R.id.park_details_tv_craete);
        moTvPay = (TextView) get(R.id.park_details_tv_pay);
        moLlStart = (LinearLayout) get(R.id.park_details_ll_start_park_time);
        moLlStop = (LinearLayout) get(R.id.park_details_ll_stop_park_time);
        moTvStartTime = (TextView) get(R.id.park_details_tv_start_park_time);
        moTvStopTime = (TextView) get(R.id.park_details_tv_stop_park_time);
        moLlTime = (LinearLayout) get(R.id.park_details_ll_park_time);
        moTvDiscount_pay=get(R.id.park_details_discount_pay);
        park_details_ll_need_pay=get(R.id.park_details_ll_need_pay);
        moll_car_no=get(R.id.park_record_ll_car_no);
        mo_car_no=get(R.id.park_record_tv_car_no);
        apply = (TextView) get(R.id.apply); //开发票
    }


    @Override
    public void setDataToView() {
        msStatus = getResources().getStringArray(R.array.order_status);
        // The park_frag extra only changes the title.
        if (getIntent().hasExtra("park_frag")) {
            setTitleText(R.string.park_details);
        }
        msId = getIntent().getStringExtra("id");
        if (!LPTextUtil.isEmpty(msId)) {
            refreshData(msId, true);
        }

    }


    /**
     * The whole record as a map, null until the first load; payCost and the status-3 path need it,
     * so taps before loading do nothing.
     */
    private HashMap<String, Object> mmParams;

    @Override
    public void onSuccessResponse(Object tag, Object resp) {
        if (tag.toString().equals("get_park_record_details")) {
            try {
                JSONObject object = new JSONObject(String.valueOf(resp));
                // The response is parsed twice: the JSONObject fills views, and the map is
                // forwarded to the pay screens.
                mmParams = LPJsonUtil.changeGsonToMap(String.valueOf(resp));
                moTvOrderNum.setText(LPJsonUtil.getString(object, "show_number"));
                moTvParkingNum.setText(LPJsonUtil.getString(object, "number"));
                moTvLot.setText(LPJsonUtil.getString(object, "park_name"));
                moTvArea.setText(LPJsonUtil.getString(object, "road_section_name"));
                String endTime = LPJsonUtil.getString(object, "end_time");
                if (!LPTextUtil.isEmpty(endTime)) { //有结束时间，显示进出场时间
                    moLlStart.setVisibility(View.VISIBLE);
                    moLlStop.setVisibility(View.VISIBLE);
                    moLlTime.setVisibility(View.GONE);
                    moTvStartTime.setText(LPJsonUtil.getString(object, "start_time"));
                    moTvStopTime.setText(endTime);
                } else {
                    moLlStart.setVisibility(View.GONE);
                    moLlStop.setVisibility(View.GONE);
                    moLlTime.setVisibility(View.VISIBLE);
                    moTvParkTime.setText(LPJsonUtil.getString(object, "start_time"));
                }
                moTvParkTimeLength.setText(LPJsonUtil.getString(object, "time_interval"));
                LPJsonUtil.getString(object, "real_pay");
                LPJsonUtil.getString(object, "amount_pay");
                String car_no=LPJsonUtil.getString(object, "car_no");

                // An empty car_no hides the plate row.
                if (!"".equals(car_no)){
                    moll_car_no.setVisibility(View.VISIBLE);
                   mo_car_no.setText(car_no);
                }else {
                    moll_car_no.setVisibility(View.GONE);
                }


                moTvOriPrice.setText(LPJsonUtil.getString(object, "amount_pay") + "元");
                moTvPrice.setText(LPJsonUtil.getString(object, "real_pay") + "元");
                moTvDiscount_pay.setText(LPJsonUtil.getString(object, "discount_pay") + "元");
                String status = LPJsonUtil.getString(object, "status");
                //发票状态
                String invoice_status = LPJsonUtil.getString(object, "invoice_status");
                String third_park_flag= LPJsonUtil.getString(object, "third_park_flag");
                // An empty status leaves miStatus and the buttons as they were. A code outside the
                // switch, such as 4, sets no status text and changes no buttons.
                if (!LPTextUtil.isEmpty(status)) {
                    miStatus = Integer.parseInt(status);
                    switch (miStatus) {
                        // For codes 1 and 2 the pay button reads pay_cost, and a tap sends the
                        // go_paid request through payCost.
                        case 1:
                        case 2:
                            moTvOrderStatus.setText(msStatus[miStatus]);
                            apply.setVisibility(View.GONE);
                            moTvPay.setVisibility(View.VISIBLE);
                            moTvPay.setText(R.string.pay_cost);
                            break;
                        // For code 3 the pay button reads payment_of, and a tap opens PayActivity
                        // directly.
                        case 3:
                            moTvOrderStatus.setText(msStatus[miStatus]);
                            apply.setVisibility(View.GONE);
                            moTvPay.setVisibility(View.VISIBLE);
                            moTvPay.setText(R.string.payment_of);
                            break;
                        // For codes 5 and 6 the pay button and the amount-due row are hidden; code
                        // 6 also sets RESULT_MORE_ORDER for the caller.
                        case 5:
                        case 6:
                            if (miStatus==6){
                                setResult(RESULT_MORE_ORDER);
                            }
                            moTvOrderStatus.setText(msStatus[miStatus]);
                            moTvPay.setVisibility(View.GONE);

                            park_details_ll_need_pay.setVisibility(View.GONE);

                            //判断是第三方平台
                            if ("1".equals(third_park_flag)){
                                apply.setVisibility(View.GONE);
                            }else {
                                //非第三方平台，按发票状态显示
                                if (LPTextUtil.isEmpty(invoice_status) || "0".equals(invoice_status)){
                                    //未开发票
                                    apply.setClickable(true);
                                    apply.setText(R.string.applay_receipt);
                                    apply.setBackgroundResource(R.drawable.shape_dialog_parking_ex_right_btn);
                                }else {
                                    //已开发票
                                    apply.setClickable(false);
                                    //设置背景为灰色
                                    apply.setText(R.string.receipted);
                                    apply.setBackgroundResource(R.drawable.shape_grey);
                                }
                                apply.setVisibility(View.VISIBLE);

                            }
                            break;
                    }
                }

                moTvCreateOrderTime.setText(LPJsonUtil.getString(object, "created_at"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.toString().equals("go_paid")) {
            // Set before the branches, so even the wait-dialog path reports payment on back.
            isPay=true;
            HashMap<String, Object> data = LPJsonUtil.changeGsonToMap(String.valueOf(resp));
            String pay_channel = data.get("pay_channel") != null ? data.get("pay_channel").toString() : "";
            // For channel "10" a dialog that cannot be cancelled tells the user to wait for the
            // attendant, and confirming it closes this screen.
            if ("10".equals(pay_channel)) {
                TimeAlertDialog dialog = new TimeAlertDialog(this).builder();
                dialog.setCancelable(false);
                dialog.setTitle("提示")
                        .setMsg("结束订单请求已发送至收费员，请等待收费员确认")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                dialog.show();
            } else {
                // Status 5 or 6 goes to the success page, with amount_pay copied to pay_cost; an
                // amount_pay of "8.00" gives a pay_cost of "8.00". Any other status opens
                // PayActivity for a result.
                if (Integer.parseInt(data.get("status").toString()) == 5 ||Integer.parseInt(data.get("status").toString()) == 6) {
                    data.put("pay_cost", data.get("amount_pay").toString());
                    data.put("order_id", msId);
                    data.put("is_auto_pay","is_auto_pay");
                    LPActivityUtil.startActivity(this, PaySuccessActivity.class, data);
                } else {
                    data.put("pay_type", String.valueOf(0));
                    LPActivityUtil.startActivityForResult(this, PayActivity.class, data,REQUEST_PAY_COST_NEXT);
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayActivity answering with RESULT_PAY_COST_NEXT triggers a reload without the loading dialog, so the
        // status and buttons reflect the payment.
        if (requestCode == REQUEST_PAY_COST_NEXT && resultCode == PayActivity.RESULT_PAY_COST_NEXT) {
            refreshData(msId, false);
        }
    }

    @Override
    public void setListener() {
        moTvPay.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View view) {
        // The apply button gets no clicks once it has been made unclickable.
        switch (view.getId()) {
            case R.id.park_details_tv_pay:
                pay();
                break;
            case R.id.apply: //需要开发票
                HashMap<String,Object> params = new HashMap<>();
                params.put("order_id",msId);
                LPActivityUtil.startActivity(this, ApplyReceiptActivity.class,params);
                break;
        }
    }

    private void pay() {
        switch (miStatus) {
            case 1:
            case 2:
                payCost();
                break;
            case 3:
                // Before the first load mmParams is null, so a tap does nothing.
                if (mmParams != null) {
                    mmParams.put("pay_type", String.valueOf(0));
                    LPActivityUtil.startActivityForResult(this, PayActivity.class, mmParams,REQUEST_PAY_COST_NEXT);
                }

                break;
        }
    }


    public void payCost() {
        if (mmParams != null) {
            HashMap<String, String> params = new HashMap<>();
            // The order id sent comes from the loaded record, not from msId.
            params.put("park_order_id", mmParams.get("id").toString());
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_GO_PAID, "go_paid", this, true);
        }
    }


    /**
     * The first load shows the loading dialog, while the reload after payment does not.
     */
    private void refreshData(String id, boolean isShowDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("park_order_id", id);
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_PARK_RECORD_DETAILS, "get_park_record_details", this, isShowDialog);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        if(isPay){
            setResult(RESULT_PAY_COST);
        }
        super.onBackPressed();
    }

    @Override
    public void onPaySuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Request code matched in onActivityResult; the two public result codes tell the caller what
     * happened here.
     */
    private static final int REQUEST_PAY_COST_NEXT=1130;
    public static final int RESULT_PAY_COST= 1121;//支付订单
    public static final int RESULT_MORE_ORDER= 1191;//支付全部的订单
}
