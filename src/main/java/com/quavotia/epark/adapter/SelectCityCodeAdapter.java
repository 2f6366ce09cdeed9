/*
 * Shows city plate codes as square cells, five per screen width. Each cell's text is the item's
 * own toString, read straight from targetlist.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPAppUtil;

/**
 * 城市车牌号适配器
 */
public class SelectCityCodeAdapter<T> extends LPBaseAdapter<T>{

    private LinearLayout.LayoutParams mParams;

    public SelectCityCodeAdapter(Context c) {
        super(c);
        // Subtracts six margins and divides by five to get the side length. For example, a 1080 px
        // screen with a 10 px margin gives (1080 − 60) / 5 = 204 px squares.
        int side = (int) ((LPAppUtil.getDeviceWidth(c) - c.getResources().getDimension(R.dimen.medium_margin) * 6)/5);
        mParams = new LinearLayout.LayoutParams(side, side);
    }

    @Override
    public void fillView(View v, int position) {
        TextView mTvCityCode = (TextView) LPBaseViewHolder.get(v, R.id.item_tv_city_code);
        mTvCityCode.setLayoutParams(mParams);
        mTvCityCode.setGravity(Gravity.CENTER);
        // Reads targetlist directly, not a map, so items of any type display as their toString.
        mTvCityCode.setText(targetlist.get(position).toString());
    }

    @Override
    public int getItemRes() {
        return R.layout.item_select_city_code;
    }
}
