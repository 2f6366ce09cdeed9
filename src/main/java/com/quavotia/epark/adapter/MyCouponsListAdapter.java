/*
 * Fills each parking coupon row from a HashMap item holding status, price and expire_time. The
 * status chooses the badge colours and the state stamp. The price is shown as whole yuan in both
 * the badge and the title, and the expiry text is shown as given.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

/**
 * 我的停车劵界面列表适配器
 */
public class MyCouponsListAdapter<T> extends LPBaseAdapter<T> {

    private Context moContext;

    public MyCouponsListAdapter(Context poContext){
        super(poContext);
        moContext = poContext;
    }

    @Override
    public int getItemRes() {
        return R.layout.item_my_coupons;
    }

    @Override
    public void fillView(View view, int position) {
        ImageView loImgBg = LPBaseViewHolder.get(view, R.id.my_coupons_iv_bg);
        TextView loTvImg = LPBaseViewHolder.get(view, R.id.my_coupons_iv_img);
        TextView loTvTitle = LPBaseViewHolder.get(view, R.id.my_coupons_tv_title);
        TextView loTvPeriod = LPBaseViewHolder.get(view, R.id.my_coupons_tv_period);
        ImageView loIvState = LPBaseViewHolder.get(view, R.id.my_coupons_iv_state);

        HashMap<String, Object> loMap = (HashMap<String, Object>) getItem(position);
        // "status" must be integer text. A missing key throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        int liStatus = Integer.parseInt(loMap.get("status").toString());
        String lsPrice = loMap.get("price").toString();
        String lsPeriod = loMap.get("expire_time").toString();

        System.out.println(liStatus);

        // Only the three known codes restyle the row. Any other code leaves the recycled row's
        // badge and stamp unchanged.
        switch (liStatus){
            case DConstants.PARK_COUPONS_STATUS_USABLE:
                loTvImg.setBackgroundResource(R.drawable.coupons_red);
                loTvImg.setTextColor(ContextCompat.getColor(moContext, R.color.integral_red));
                loIvState.setImageResource(R.drawable.waiting_for_use);
                break;
            case DConstants.PARK_COUPONS_STATUS_USED:
                loTvImg.setBackgroundResource(R.drawable.coupons_grey);
                loTvImg.setTextColor(ContextCompat.getColor(moContext, R.color.text_gray));
                loIvState.setImageResource(R.drawable.coupons_used);
                break;
            case DConstants.PARK_COUPONS_STATUS_EXPIRED:
                loTvImg.setBackgroundResource(R.drawable.coupons_grey);
                loTvImg.setTextColor(ContextCompat.getColor(moContext, R.color.text_gray));
                loIvState.setImageResource(R.drawable.overdue);
                break;
        }

        if (!LPTextUtil.isEmpty(lsPrice)){
            // The cast drops the fraction, so "12.9" shows "￥12" and "12元停车券". Non-numeric text
            // throws NumberFormatException.
            int liPrice = (int) Float.parseFloat(lsPrice);
            loTvImg.setText("￥" + liPrice);
            loTvTitle.setText(liPrice + "元停车券");
        }

        // An empty expiry leaves the previous text on a recycled row.
        if (!LPTextUtil.isEmpty(lsPeriod)){
            loTvPeriod.setText(lsPeriod);
        }
    }
}
