/*
 * Lists chat groups from the Hyphenate chat SDK, one EMGroup per row, each labelled with its name
 * and member count.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

public class GroupChatListAdapter<T> extends LPBaseAdapter<T>{

    public GroupChatListAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public void fillView(View v, int position) {
        ImageView lineTopView = (ImageView) LPBaseViewHolder.get(v, R.id.item_group_chat_v_line);
        TextView tv_nickname = (TextView) LPBaseViewHolder.get(v, R.id.item_group_chat_tv_nickname);

        // The last row hides its divider line.
        if(position == getCount() - 1){
            lineTopView.setVisibility(View.GONE);
        }else{
            lineTopView.setVisibility(View.VISIBLE);
        }

        EMGroup emGroup = (EMGroup) getItem(position);

        if (emGroup != null) {
            // The left operand is already a String, so the bracket chars are appended as text. For
            // example, a group named Team with 5 members shows Team(5). A null item leaves the
            // label unchanged.
            tv_nickname.setText(emGroup.getGroupName() + '(' + emGroup.getAffiliationsCount() + ')');
        }
    }

    @Override
    public int getItemRes() {
        return R.layout.item_group_chat;
    }

}
