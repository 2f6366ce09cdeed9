/*
 * Lists saved invoice titles. An invoice_type of 0 shows the unit label with company_name, and any
 * other integer shows the personal label with user_name.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;

import java.util.Map;

/**
 * 我的发票列表适配器
 */
public class MyReceiptAdapter<T> extends LPBaseAdapter<T> {

    private Context context;

    public MyReceiptAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public int getItemRes() {
        return R.layout.item_receipt;
    }

    @Override
    public void fillView(View view, int position) {
        // Looks the views up on every bind instead of going through LPBaseViewHolder.
        TextView loTvName = (TextView) view.findViewById(R.id.item_name);
        TextView loTvType = (TextView) view.findViewById(R.id.item_type);

        Map<String, Object> loMap = (Map<String, Object>) getItem(position);

        String lsName;
        // Integer.valueOf throws on non-integer text. For example, a type of 1 shows "个人" and the
        // user_name value.
        int liType = Integer.valueOf(loMap.get("invoice_type").toString());
        if (liType == 0){
            loTvType.setText("单位");
            lsName = loMap.get("company_name").toString();
        }else{
            loTvType.setText("个人");
            lsName = loMap.get("user_name").toString();
        }
        loTvName.setText(lsName);
    }
}
