/*
 * Lists the parking lots where the car may be. Each row is a map whose "name" value is shown as
 * the lot's title in the item_where_is_car layout.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.HashMap;

/**
 * 爱车所在停车场列表适配器
 */
public class WhereIsCarListAdapter extends LPBaseAdapter {

    public WhereIsCarListAdapter(Context context) {
        super(context);
    }

    @Override
    public void fillView(View v, int position) {
        TextView mTvName = (TextView) LPBaseViewHolder.get(v, R.id.item_where_is_car_tv_name);
        // Items must be HashMap<String, Object>; any other item type fails this cast with a
        // ClassCastException.
        HashMap<String, Object> lmItem = (HashMap<String, Object>) getItem(position);
        // String.valueOf shows a missing name as the text "null" instead of throwing.
        mTvName.setText(String.valueOf(lmItem.get("name")));
    }

    @Override
    public int getItemRes() {
        return R.layout.item_where_is_car;
    }
}
