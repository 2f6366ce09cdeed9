/*
 * Always reports three rows whose item is the Integer 1, so each row shows only its layout content
 * plus dividers. The first row shows a top strip, and the last row hides its bottom line. Tapping
 * a row's add label hides that label and shows the added label in its place. That swap is kept
 * only in the row's views.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.widget.RoundImageView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

/**
 * 附近的人界面列表适配器
 */
public class NearPeopleAdapter<T> extends LPBaseAdapter<T> {

    public NearPeopleAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemRes() {
        return R.layout.item_near_people;
    }

    @Override
    public void fillView(View view, int position) {
        LinearLayout loLlTopLine = LPBaseViewHolder.get(view, R.id.item_near_people_ll_top_line);
        RelativeLayout loRlBg = LPBaseViewHolder.get(view, R.id.item_near_people_rl_bg);
        RoundImageView loRiPortrait = LPBaseViewHolder.get(view, R.id.item_near_people_iv_portrait);
        TextView loTvNickname = LPBaseViewHolder.get(view, R.id.item_near_people_tv_nickname);
        TextView loTvContent = LPBaseViewHolder.get(view, R.id.item_near_people_tv_content);
        TextView loTvAdd = LPBaseViewHolder.get(view, R.id.item_near_people_tv_add);
        TextView loTvAdded = LPBaseViewHolder.get(view, R.id.item_near_people_tv_added);
        View loVBottomLine = LPBaseViewHolder.get(view, R.id.item_near_people_v_bottom_line);

        // With the count fixed at 3, row 0 shows the top strip and row 2 hides the bottom line.
        if (position == 0){
            loLlTopLine.setVisibility(View.VISIBLE);
        }else{
            loLlTopLine.setVisibility(View.GONE);
        }

        if (position == getCount() - 1){
            loVBottomLine.setVisibility(View.GONE);
        }else{
            loVBottomLine.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's added label, so a tap switches only this row.
        loTvAdd.setOnClickListener(new onAddFriendClick(loTvAdded));
    }

    private class onAddFriendClick implements View.OnClickListener{
        TextView loTvAdded;
        public onAddFriendClick(TextView poTvAdded){
            loTvAdded = poTvAdded;
        }

        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
            loTvAdded.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        // Returns a fixed count of 3, apart from any data in the base adapter.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same boxed 1, and fillView never reads it.
        return 1;
    }
}
