/*
 * Lays out vehicle model names in equal cells sized from the screen width. Only the first two
 * positions show the divider line. The cell size is computed once in the constructor and shared by
 * every row.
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
import com.ralnoza.utils.LPTextUtil;

import java.util.Map;

/**
 * 车辆型号选择适配器
 */
public class SelectModelAdapter<T> extends LPBaseAdapter<T> {
    private LinearLayout.LayoutParams mParams;

    public SelectModelAdapter(Context c) {
        super(c);
        // Subtracts three margins and halves the rest to get the width, then takes a third of that
        // as the height. For example, a 720 px screen with a 24 px margin gives (720 − 72) / 2 =
        // 324 wide and 108 high.
        int width = (int) ((LPAppUtil.getDeviceWidth(c) - c.getResources().getDimension(R.dimen.mine_balance_margin_left) * 3) / 2);
        int height = width / 3;
        mParams = new LinearLayout.LayoutParams(width, height);
    }

    @Override
    public void fillView(View v, int position) {
        TextView mTvModel = (TextView) LPBaseViewHolder.get(v, R.id.item_tv_model);
        View mLine = LPBaseViewHolder.get(v, R.id.line);
        // Positions 0 and 1 show the line; every later position hides it.
        if(position < 2){
            mLine.setVisibility(View.VISIBLE);
        }else{
            mLine.setVisibility(View.GONE);
        }
        mTvModel.setLayoutParams(mParams);
        mTvModel.setGravity(Gravity.CENTER);
        Map<String, Object> m = (Map<String, Object>) getItem(position);

        // Every item must hold a non-null "name", because toString is called on it.
        String mStrModel = m.get("name").toString();
        if(!LPTextUtil.isEmpty(mStrModel))
            mTvModel.setText(mStrModel);
    }

    @Override
    public int getItemRes() {
        return R.layout.item_select_vehicle_model;
    }
}
