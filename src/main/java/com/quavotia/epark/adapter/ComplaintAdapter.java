/*
 * Binds each complaint map to a row showing its trimmed content, its creation date and an answered
 * marker.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;

import java.util.HashMap;

public class ComplaintAdapter<T> extends LPBaseAdapter<T> {

    public ComplaintAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillView(View v, int position) {
        TextView mTvComplaint = v.findViewById(R.id.mTvComplaint);
        TextView mTvComplaintDate = v.findViewById(R.id.mTvComplaintDate);
        ImageView isAnswered = v.findViewById(R.id.isAnsweared);

        //数据
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        // content must be a non-null String and created_at a CharSequence, or the casts or the
        // trim call throw.
        String content = (String) item.get("content");
        CharSequence date = (CharSequence) item.get("created_at");
        //设置当前数据
        mTvComplaint.setText(content.trim());
        mTvComplaintDate.setText(date);
        // The marker is hidden only when response_content equals the fixed no-reply text. equals
        // is called on the constant, so a missing reply also shows the marker.
        if ("暂无回复".equals(item.get("response_content"))){
            isAnswered.setVisibility(View.GONE);
        }else {
            isAnswered.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemRes() {
        return R.layout.item_complaint;
    }
}
