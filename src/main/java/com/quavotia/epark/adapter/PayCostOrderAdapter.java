/*
 * Binds payable parking orders, given as maps, to the item_pay_cost_order layout, and reports taps
 * on each row's status button. The status code picks the button's background, text and color, and
 * also how the time is written. Each bind attaches a new onPayCostClick that holds that row's map
 * and passes it to the OnPayCostItemClick given to the constructor.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

/*
 * 缴费页订单列表
 * */
public class PayCostOrderAdapter extends LPBaseAdapter {

    private Context moContext;
    private OnPayCostItemClick onPayCostItemClick;

    /**
     * listener may be null, and taps on the status button are then ignored.
     */
    public PayCostOrderAdapter(Context context, OnPayCostItemClick listener) {
        super(context);
        moContext = context;
        onPayCostItemClick = listener;
    }

    @Override
    public void fillView(View convertView, int position) {
        TextView address = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_address);
        TextView createTime = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_create_time);
        TextView status = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_status);
        TextView cost = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_cost);

        // Every key read below must be present, because a missing one throws NullPointerException
        // at toString.
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        String roadName = item.get("road_name").toString();
        String number = item.get("number").toString();
        String startTime = item.get("start_time").toString();
        String statusString = item.get("status").toString();
        String endTime = item.get("end_time").toString();
        String park_cost = item.get("money").toString();

        // 设置地址（路段名称）
        if (!LPTextUtil.isEmpty(roadName) && !LPTextUtil.isEmpty(number)) {
            // The address is written only when both the road name and the number are non-empty,
            // for example "A (12)".
            address.setText(roadName + " (" + number + ")");
        }
        // 设置费用
        if (!LPTextUtil.isEmpty(park_cost)) {
            // For example, money "5.00" shows as ￥5.00.
            cost.setText("￥" + park_cost);
        }
        // 设置停车状态 & 时间
        if (!LPTextUtil.isEmpty(statusString)) {
            // A non-numeric status throws NumberFormatException.
            int statusCode = Integer.parseInt(statusString);
            // Codes 1 to 7 restyle the button and set the time. Unlisted codes leave the
            // recycled row's button and time as they were.
            switch (statusCode) {
                case 1://停车中
                case 2://代扣中
                    status.setBackgroundResource(R.drawable.shape_park_record_btn_ongoing);
                    status.setText(R.string.pay_cost);
                    status.setTextColor(ContextCompat.getColor(moContext, R.color.title_bg));
                    // Orders that are still running show only the start time.
                    createTime.setText(startTime);
                    break;
                case 3://未支付
                case 4://代扣失败
                    status.setBackgroundResource(R.drawable.shape_park_record_btn_payment);
                    status.setText(R.string.payment_of);
                    status.setTextColor(ContextCompat.getColor(moContext, R.color.red));
                    // For an unpaid order with an empty or "null" end time only the start time is
                    // shown.
                    if (!LPTextUtil.isEmpty(endTime) && !endTime.equals("null")) {
                        createTime.setText(startTime + " — " + endTime);
                    } else {
                        createTime.setText(startTime);
                    }
                    break;
                case 5://已完成
                case 6:// 代扣中
                case 7://取消支付
                    status.setBackgroundResource(R.drawable.shape_park_record_btn_completed);
                    // The label comes from order_status at the index equal to the code, so code 6
                    // reads entry 6 and the array needs at least 8 entries.
                    status.setText(moContext.getResources().getStringArray(R.array.order_status)[statusCode]);
                    status.setTextColor(ContextCompat.getColor(moContext, R.color.grey));
                    // Ended orders join the start and end times with a dash, whatever end_time
                    // holds.
                    createTime.setText(startTime + " — " + endTime);
                    break;
            }
        }
        // Rebound on every fillView, so a recycled button reports the map of the row it currently
        // shows.
        status.setOnClickListener(new onPayCostClick(item));
    }

    @Override
    public int getItemRes() {
        return R.layout.item_pay_cost_order;
    }

    // 去支付按钮监听
    public interface OnPayCostItemClick {
        /**
         * Receives the map of the row whose status button was tapped.
         */
        void onPayCostClick(HashMap<String, Object> item);
    }

    // 去支付监听
    private class onPayCostClick implements View.OnClickListener {

        private HashMap<String, Object> lmItem;

        public onPayCostClick(HashMap<String, Object> item) {
            this.lmItem = item;
        }

        @Override
        public void onClick(View v) {
            if (onPayCostItemClick != null) {
                onPayCostItemClick.onPayCostClick(lmItem);
            }
        }
    }
}
