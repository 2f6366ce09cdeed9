/*
 * Lists coupons that can be bought with points, one row per Map item holding price, coin and
 * bg_color. bg_color toggles between two styles, the price is shown as whole yuan, and the coin
 * cost is printed as given. Tapping a row's exchange button passes that row's map to the listener
 * set through initItemListeners. Until a listener is set, taps do nothing.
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

import java.util.Map;

/**
 * 我的积分界面列表适配器
 */
public class MyIntegralListAdapter<T> extends LPBaseAdapter<T> {

    private Context context;

    public interface OnChangeListeners{
        void onChangeClick(Map<String, Object> plItem);
    }
    /**
     * Stays null until initItemListeners is called.
     */
    private OnChangeListeners onChangeListener;

    public MyIntegralListAdapter(Context context){
        super(context);
        this.context = context;
    }

    public void initItemListeners(OnChangeListeners onChangeListener){
        this.onChangeListener = onChangeListener;
    }

    @Override
    public int getItemRes() {
        return R.layout.item_my_integral;
    }

    @Override
    public void fillView(View view, int position) {
        TextView loTvImg = LPBaseViewHolder.get(view, R.id.my_integral_iv_img);
        TextView loTvTitle = LPBaseViewHolder.get(view, R.id.my_integral_tv_title);
        TextView loTvNeed = LPBaseViewHolder.get(view, R.id.my_integral_tv_need);
        TextView loTvChange = LPBaseViewHolder.get(view, R.id.my_integral_tv_change);

        Map<String, Object> loMap = (Map<String, Object>) getItem(position);
        // All three keys must exist in the item, or toString throws.
        String lsPrice = loMap.get("price").toString();
        String lsNeed = loMap.get("coin").toString();
        String lsBgColor = loMap.get("bg_color").toString();

        System.out.println(lsBgColor);

        // Any non-empty bg_color switches to the red, enabled style; its actual value is not used.
        // An empty value restores the layout's grey style on a recycled row.
        if (!LPTextUtil.isEmpty(lsBgColor)){
            loTvImg.setTextColor(ContextCompat.getColor(context, R.color.integral_red));
            loTvChange.setBackgroundResource(R.drawable.integral_ok);
        } else {
            loTvImg.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            loTvChange.setBackgroundResource(R.color.grey);
        }

        if (!LPTextUtil.isEmpty(lsPrice)){
            // The cast drops the fraction: for example, "5.5" shows "￥5" and "5元停车券".
            int liPrice = (int) Float.parseFloat(lsPrice);
            loTvImg.setText("￥" + liPrice);
            loTvTitle.setText(liPrice + "元停车券");
        }

        // An empty coin value leaves the previous text on a recycled row.
        if (!LPTextUtil.isEmpty(lsNeed)){
            loTvNeed.setText(lsNeed);
        }

        // The listener is attached whatever bg_color says, so grey rows also report taps.
        loTvChange.setOnClickListener(new onChangeCouponsClick(loMap));
    }

    private class onChangeCouponsClick implements View.OnClickListener{
        Map<String, Object> lmItem;
        public onChangeCouponsClick(Map<String, Object> pmItem){
            this.lmItem = pmItem;
        }

        @Override
        public void onClick(View view) {
            // Read at click time, so a listener set after the rows were bound still gets the taps.
            if (onChangeListener != null){
                onChangeListener.onChangeClick(lmItem);
            }
        }
    }
}
