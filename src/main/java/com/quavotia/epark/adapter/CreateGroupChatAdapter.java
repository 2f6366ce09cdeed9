/*
 * Draws a fixed list of five contact-picking rows with the act_group_pick_contacts layout and
 * ignores any data set on the base adapter: getCount always returns 5 and getItem always returns
 * 1. Each bind sets the divider lines from the position and attaches a click listener that flips
 * the row's check icon.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

public class CreateGroupChatAdapter<T> extends LPBaseAdapter<T> {

    public CreateGroupChatAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillView(View v, int position) {

        LinearLayout ll_top_line = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_group_chat_ll_top_line);
        LinearLayout ll = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_group_chat_ll);
        RelativeLayout rl_bg = (RelativeLayout) LPBaseViewHolder.get(v, R.id.item_group_chat_rl_bg);
        ImageView iv_portrait = (ImageView) LPBaseViewHolder.get(v, R.id.item_group_chat_iv_portrait);
        TextView tv_nickname = (TextView) LPBaseViewHolder.get(v, R.id.item_group_chat_tv_nickname);
        TextView tv_content = (TextView) LPBaseViewHolder.get(v, R.id.item_group_chat_tv_content);
        ImageView iv_check = (ImageView) LPBaseViewHolder.get(v, R.id.item_group_chat_iv_check);
        View v_bottom_line = LPBaseViewHolder.get(v, R.id.item_group_chat_v_bottom_line);

        // Only the first row shows the top line and only the last row hides the bottom line, so
        // with five rows, positions 0 and 4 are the special cases.
        if (position == 0){
            ll_top_line.setVisibility(View.VISIBLE);
        }else{
            ll_top_line.setVisibility(View.GONE);
        }

        if(position == getCount()-1){
            v_bottom_line.setVisibility(View.GONE);
        }else{
            v_bottom_line.setVisibility(View.VISIBLE);
        }

        ll.setOnClickListener(new onCheckClick(iv_check));
    }

    /**
     * Selection is kept only in the check view's selected flag, and no per-position state is
     * recorded in this adapter.
     */
    private class onCheckClick implements View.OnClickListener{

        ImageView checkView;

        public onCheckClick(ImageView checkView) {
            this.checkView = checkView;
        }

        @Override
        public void onClick(View v) {

            // Each tap inverts the flag, so two taps restore the original state.
            checkView.setSelected(!checkView.isSelected());
        }
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public int getItemRes() {
        return R.layout.act_group_pick_contacts;
    }
}
