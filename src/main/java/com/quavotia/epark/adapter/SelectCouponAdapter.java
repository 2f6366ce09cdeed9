/*
 * Lists coupons as a single-choice set in which tapping a row toggles it and clears every other
 * row. Selection lives in each item map's "is_select" value. A tap rewrites those values across
 * targetlist and then refreshes the list, so the check icons are redrawn from the data. The chosen
 * item, or null when the selection is cleared, is reported to OnGetPosition.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.HashMap;

/**
 * 选择优惠券
 */
public class SelectCouponAdapter<T> extends LPBaseAdapter<T> {
    /**
     * Null means selection changes are not reported.
     */
    private OnGetPosition onGetPosition;

    public SelectCouponAdapter(Context c, OnGetPosition onGetPosition) {
        super(c);
        this.onGetPosition = onGetPosition;
    }

    @Override
    public void fillView(View v, int position) {
        LinearLayout moLl = (LinearLayout) LPBaseViewHolder.get(v, R.id.select_coupons_ll_item);
        TextView mTvPrice = (TextView) LPBaseViewHolder.get(v, R.id.select_coupons_tv_price);
        TextView mTvPeriod = (TextView) LPBaseViewHolder.get(v, R.id.select_coupons_tv_period);
        ImageView mIv = (ImageView) LPBaseViewHolder.get(v, R.id.select_coupon_iv_check);

        // "price", "expire_time" and "is_select" must all be present, since toString is called on
        // each.
        HashMap<String, Object> lmItem = (HashMap<String, Object>) getItem(position);

        mTvPrice.setText(lmItem.get("price").toString() + "元");
        mTvPeriod.setText(lmItem.get("expire_time").toString());

        // The check icon is shown only when "is_select" reads as "true" (case ignored).
        if (Boolean.valueOf(lmItem.get("is_select").toString())) {
            mIv.setVisibility(View.VISIBLE);
        } else {
            mIv.setVisibility(View.GONE);
        }

        // The handler captures this row's map and its check icon. The icon's current visibility is
        // how the tap decides whether to select or deselect.
        moLl.setOnClickListener(new onSelectCouponClick(lmItem, mIv));
    }

    @Override
    public int getItemRes() {
        return R.layout.item_select_coupon;
    }

    private class onSelectCouponClick implements View.OnClickListener {
        HashMap<String, Object> lmItem;
        ImageView moIv;

        public onSelectCouponClick(HashMap<String, Object> lmItem, ImageView mIv) {
            this.lmItem = lmItem;
            this.moIv = mIv;
        }

        @Override
        public void onClick(View v) {
            // Clears every item first so that at most one item is selected afterwards.
            for (int i = 0; i < targetlist.size(); i++) {
                HashMap<String, Object> lmItem = (HashMap<String, Object>) targetlist.get(i);
                lmItem.put("is_select", false);
            }

            // The check icon still reflects the state before the tap. A visible icon means the row
            // was selected, so it ends up cleared and null is reported. A hidden icon selects this
            // row and reports its map.
            if (moIv.getVisibility() == View.VISIBLE) {
                lmItem.put("is_select", false);
                if (onGetPosition != null) {
                    onGetPosition.onGetPosition(null);
                }
            } else {
                lmItem.put("is_select", true);
                if (onGetPosition != null) {
                    onGetPosition.onGetPosition(lmItem);
                }
            }

            // Redraws all rows, so each check icon follows the updated "is_select" values.
            notifyDataSetChanged();
        }
    }

    public interface OnGetPosition {
        public void onGetPosition(HashMap<String, Object> item);
    }
}
