/*
 * Formats each order map into a nine-line text block and sets a selector image from the row's
 * "isSelected" value. The numeric status is turned into a label by getStringStatus. Values are
 * appended as they are, so any key that is missing shows as "null".
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.HashMap;

/**
 * 订单列表适配器
 */
public class SearchResultAdapter extends LPBaseAdapter {
    private Context mContext;

    public SearchResultAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void fillView(View v, int position) {
        ImageView mIvItemSelector = (ImageView) LPBaseViewHolder.get(v, R.id.mIvItemSelector);
        TextView mTvContext = (TextView) LPBaseViewHolder.get(v, R.id.mTvContext);

        // The adapter is used as a raw type; each item must still be a HashMap of string keys.
        HashMap<String, Object> lmItem = (HashMap<String, Object>) getItem(position);
        StringBuilder mBuilder = new StringBuilder();

        // The status is parsed with Integer.parseInt when present, so it must be numeric text. An
        // absent status becomes 0, which maps to an empty label.
        mBuilder.append("订单编号:").append(lmItem.get("id")).append("\n")
                .append("车牌编号:").append(lmItem.get("car_no")).append("\n")
                .append("车位编号:").append(lmItem.get("number")).append("\n")
                .append("所属路段:").append(lmItem.get("road_name")).append("\n")
                .append("开始时间:").append(lmItem.get("start_time")).append("\n")
                .append("结束时间:").append(lmItem.get("end_time")).append("\n")
                .append("停车时长:").append(lmItem.get("park_time")).append("\n")
                .append("订单金额:").append(lmItem.get("money")).append("元").append("\n")
                .append("订单状态:").append(getStringStatus(lmItem.get("status") != null ? Integer.parseInt(lmItem.get("status").toString()) : 0));

        // "isSelected" must be present; Boolean.valueOf is true only for "true" (case ignored).
        mIvItemSelector.setSelected(Boolean.valueOf(lmItem.get("isSelected").toString()));
        mTvContext.setText(mBuilder);
    }

    /**
     * Codes 1 and 2 share the same label. Any unlisted code, for example 0 or 4, returns an empty
     * string.
     */
    private String getStringStatus(int status) {
        switch (status) {
            case 1:
                return "在停";
            case 2:
                return "在停";
            case 3:
                return "补缴";
            case 5:
                return "订单已支付";
            case 6:
                return "代缴";
        }
        return "";
    }

    @Override
    public int getItemRes() {
        return R.layout.item_search_result;
    }
}
