/*
 * Fills rows of an order list from HashMap items held by LPBaseAdapter, and routes taps on each
 * row's status label to the OnPayCostItemClick callback given at construction. fillView reads
 * road_name, number, start_time, status, money and isSelect from the item. It builds the address
 * and labels, styles the status label by its code, and attaches a new listener that carries that
 * row's map.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

/**
 * 更多订单记录列表适配器
 */
public class MoreOrderAdapter extends LPBaseAdapter {

    /**
     * Receives the same map object the row was bound from, so any change the callback makes to it,
     * such as isSelect, shows on the next refresh.
     */
    public interface OnPayCostItemClick {
        void onPayCostClick(HashMap<String, Object> plItem);
    }

    private Context mContext;
    /**
     * May be null, in which case taps on the status label do nothing.
     */
    private OnPayCostItemClick onPayCostItemClick;

    public MoreOrderAdapter(Context context, OnPayCostItemClick onPayCostItemClick) {
        super(context);
        this.mContext = context;
        this.onPayCostItemClick = onPayCostItemClick;
    }

    @Override
    public int getItemRes() {
        return R.layout.item_more_order;
    }

    @Override
    public void fillView(View view, int position) {
        ImageView imageView = LPBaseViewHolder.get(view, R.id.mIvSelector_moreOrder);
        TextView loTvAddress = LPBaseViewHolder.get(view, R.id.item_park_record_tv_address);
        TextView loTvCreateTime = LPBaseViewHolder.get(view, R.id.item_park_record_tv_create_time);
        TextView loTvStatus = LPBaseViewHolder.get(view, R.id.item_park_record_tv_status);
        TextView loTvMoney = LPBaseViewHolder.get(view, R.id.item_park_record_tv_money);

        // Items must be HashMaps, or this cast throws ClassCastException.
        HashMap<String, Object> loInMap = (HashMap<String, Object>) getItem(position);

        // For example, road_name "Main" and number 12 give "Main(12)". "number" is joined by
        // string concatenation, so a missing value shows as "null", while the other keys throw
        // when missing.
        String lsAddress = loInMap.get("road_name").toString() + "(" + loInMap.get("number") + ")";
        String lsCreateTime = "时间: " + loInMap.get("start_time").toString();
        String lsStatus = loInMap.get("status").toString();
        String lsMoney = loInMap.get("money").toString();
        // Boolean.valueOf is true only for "true" in any letter case. Any other text clears the
        // selector.
        imageView.setSelected(Boolean.valueOf(loInMap.get("isSelect").toString()));


        loTvMoney.setText("应收金额: " + lsMoney + "元");

        loTvAddress.setText(lsAddress);
        loTvCreateTime.setText(lsCreateTime);
        // Status codes 1 and 2 both show ongoing, 3 and 4 (withhold failed) awaiting payment, 5
        // completed and 6 withhold. Any other code keeps the styling the recycled row had before.
        // Non-numeric text throws.
        if (! LPTextUtil.isEmpty(lsStatus)){
            switch (Integer.parseInt(lsStatus)){
                case 1:
                case 2:
                    loTvStatus.setBackgroundResource(R.drawable.shape_park_record_btn_ongoing);
                    loTvStatus.setText(R.string.ongoing);
                    loTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.title_bg));
                    break;
                case 3:
                case 4:
                    loTvStatus.setBackgroundResource(R.drawable.shape_park_record_btn_payment);
                    loTvStatus.setText(R.string.payment_of1);
                    loTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    break;
                case 5:
                    loTvStatus.setBackgroundResource(R.drawable.shape_park_record_btn_completed);
                    loTvStatus.setText(R.string.completed);
                    loTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    break;
                case 6:
                    loTvStatus.setBackgroundResource(R.drawable.shape_park_record_btn_completed);
                    loTvStatus.setText(R.string.withhold);
                    loTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    break;
            }
        }

        // A new listener is made on every bind, so a recycled label always reports the map of the
        // row it currently shows.
        loTvStatus.setOnClickListener(new onPayCostClick(loInMap));
    }

    private class onPayCostClick implements View.OnClickListener {

        HashMap<String, Object> lmItem;

        public onPayCostClick(HashMap<String, Object> mItem) {
            this.lmItem = mItem;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time, so a null callback turns taps into no-ops instead of failing.
            if (MoreOrderAdapter.this.onPayCostItemClick != null) {
                MoreOrderAdapter.this.onPayCostItemClick.onPayCostClick(lmItem);
            }
        }
    }
}
