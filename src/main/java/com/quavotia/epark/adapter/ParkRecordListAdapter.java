/*
 * Binds parking records, given as maps, to the item_park_record layout in one of two modes chosen
 * by the tab value. When tab is 0, a row shows the road and space number, the time range, the
 * amount due, the invoice state and a colored parking status. In the other mode it shows only the
 * road, the start time and the amount, and hides the status and invoice labels. Every map value is
 * read through toString, so each key a mode uses must be present.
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
* 停车记录列表
* */
public class ParkRecordListAdapter extends LPBaseAdapter {

    private Context moContext;

    public ParkRecordListAdapter(Context context) {
        super(context);
        moContext = context;
    }

    @Override
    public void fillView(View convertView, int position) {
        TextView address = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_address);
        TextView createTime = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_create_time);
        TextView status = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_status);
        TextView money = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_money);
        TextView receipt = (TextView) LPBaseViewHolder.get(convertView, R.id.item_park_record_tv_receipt_status);

        // road_name, start_time, end_time and money are read in both modes. A missing key throws
        // NullPointerException before any text is set.
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        String roadName = item.get("road_name").toString();
        String startTime = item.get("start_time").toString();
        String endTime = item.get("end_time").toString();
        String park_cost = item.get("money").toString();

        // 进入之前页面的tab
        if(tab == 0){
            // 进入停车记录
            String statusString = item.get("status").toString();//状态
            // status and invoice_status are read only when tab is 0, so the other mode does not
            // need these keys.
            String invoiceStatus = item.get("invoice_status").toString();//是否开发票
            status.setVisibility(View.VISIBLE);
            receipt.setVisibility(View.VISIBLE);
            // 设置地址（路段名称）
            if (!LPTextUtil.isEmpty(roadName)) {
                // Set only for a non-empty road name. For example, road A with number 12 gives "A
                // (12)". An empty name leaves the recycled text in place.
                address.setText(roadName + " (" + item.get("number").toString() + ")");
            }
            // 设置时间范围
            if (!LPTextUtil.isEmpty(endTime) && !endTime.equals("null")) {
                // An end time that is empty or the text "null" shows the start time alone.
                createTime.setText("时间: " + startTime + "至" + endTime);
            } else {
                createTime.setText("时间: " + startTime);
            }
            // 设置应收金额
            if (!LPTextUtil.isEmpty(park_cost)) {
                money.setText("应收金额: " + park_cost + "元");
            }
            // 设置开发票状态
            if (!LPTextUtil.isEmpty(invoiceStatus)) {
                // Only "1" counts as invoiced. Any other non-empty value reads as not invoiced.
                if (invoiceStatus.equals("1")) {
                    receipt.setText("已开发票");
                } else {
                    receipt.setText("未开发票");
                }
            }
            // 设置停车状态
            if (!LPTextUtil.isEmpty(statusString)) {
                // A non-numeric status throws NumberFormatException.
                int statusCode = Integer.parseInt(statusString);
                // Any code not listed leaves the text and color the recycled view had.
                switch (statusCode) {
                    case 1://停车中
                    case 2://代扣中
                        status.setText(R.string.ongoing);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.title_bg));
                        break;
                    case 3://未支付
                        status.setText(R.string.payment_of1);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.red));
                        break;
                    case 4://代扣失败
                        // order_status is indexed by the code itself, so code 7 below needs the
                        // array to have at least 8 entries.
                        status.setText(moContext.getResources().getStringArray(R.array.order_status)[4]);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.red));
                        break;
                    case 5://已完成
                        status.setText(R.string.completed);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.black51));
                        break;
                    case 6:// 代扣中
                        status.setText(R.string.withhold);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.black51));
                        break;
                    case 7://取消支付
                        status.setText(moContext.getResources().getStringArray(R.array.order_status)[7]);
                        status.setTextColor(ContextCompat.getColor(moContext, R.color.black51));
                        break;
                }
            }

        } else {
            // 进入停车补偿
            address.setText(roadName);
            // In this mode the address and time are set without checks, as the fixed prefix
            // followed by the start time.
            createTime.setText("时间: " + startTime);
            if (!LPTextUtil.isEmpty(park_cost)) {
                money.setText("应收金额: " + park_cost + "元");
            }
            status.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemRes() {
        return R.layout.item_park_record;
    }
}
