/*
 * Binds friend-request and group-notice rows, which are InviteMessage items, to the
 * item_new_friend layout, and forwards taps on the accept button to a listener the caller
 * supplies. fillView parses each message's reason as JSON to get the name, picture and greeting,
 * and falls back to the sender and a default picture when it cannot. It then shows either the
 * accept or the accepted label according to the status. Each bind attaches a new onAcceptClick
 * that holds that row's message and view, so the listener receives the item of the tapped row.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.domain.InviteMessage;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请与通知
 * @param <T>
 */
public class NewFriendAdapter<T> extends LPBaseAdapter<T> {

    private Context moContext;
    /**
     * May be null, in which case onAcceptClick ignores taps.
     */
    private OnClickAcceptListeners onClickAcceptListeners;

    public NewFriendAdapter(Context context, OnClickAcceptListeners onClickAcceptListeners) {
        super(context);
        moContext = context;
        this.onClickAcceptListeners = onClickAcceptListeners;
    }

    /**
     * An empty reason, or the literal text "null", is bound as a reason that is not JSON.
     */
    @Override
    public void fillView(View convertView, int position) {
        ImageView portrait = (ImageView) LPBaseViewHolder.get(convertView, R.id.item_new_friend_iv_portrait);
        TextView nickname = (TextView) LPBaseViewHolder.get(convertView, R.id.item_new_friend_tv_nickname);
        TextView content = (TextView) LPBaseViewHolder.get(convertView, R.id.child_item_rider_tv_content);
        TextView tvAccept = (TextView) LPBaseViewHolder.get(convertView, R.id.item_new_friend_tv_accept);
        TextView tvAccepted = (TextView) LPBaseViewHolder.get(convertView, R.id.item_new_friend_tv_accepted);
        ImageView line = (ImageView) LPBaseViewHolder.get(convertView, R.id.item_new_friend_v_line);
        // The item is cast, so the list must hold InviteMessage objects. A null item skips all
        // binding except the divider and the click listener.
        InviteMessage loItem = (InviteMessage) getItem(position);

        if (loItem != null) {
            loItem.getFrom();
            try {
                String reason = loItem.getReason();
                if(LPTextUtil.isEmpty(reason) || reason.equals("null")){
                    // 无内容
                    throw new JSONException("no reason");
                }
                // A reason that is not valid JSON lands in the catch below. There group rows get
                // a title and icon, and other rows the sender's name and the default picture.
                JSONObject jsonObject = new JSONObject(loItem.getReason());
                // The reason's keys userPic, nickName and hello fill the picture, title and
                // content. userPic is read before the group check but used only for personal rows.
                String userPic = LPJsonUtil.getString(jsonObject, "userPic");

                // A non-null group id marks a group notice, which gets a fixed title and the group
                // icon whatever the JSON holds.
                if(loItem.getGroupId() != null){
                    // 群组通知
                    nickname.setText("群组通知");
                    portrait.setImageResource(R.drawable.ease_groups_icon);

                } else {
                    // 普通申请
                    nickname.setText(LPJsonUtil.getString(jsonObject, "nickName"));

                    if (!LPTextUtil.isEmpty(userPic)) {
                        ImageLoader.getInstance().displayImage(userPic, portrait);
                    } else {
                        portrait.setImageResource(R.drawable.img_default);
                    }
                }

                // Once the JSON has parsed, the greeting is shown for group rows and personal rows
                // alike.
                content.setText(LPJsonUtil.getString(jsonObject, "hello"));
                content.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                if(loItem.getGroupId() != null){
                    // 群组通知
                    nickname.setText("群组通知");
                    portrait.setImageResource(R.drawable.ease_groups_icon);
                } else {
                    nickname.setText(loItem.getFrom());
                    portrait.setImageResource(R.drawable.img_default);
                }
                content.setVisibility(View.GONE);
            }

            // Only these four statuses set the two labels. Any other status leaves the visibility
            // the recycled view already had.
            if (loItem.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                tvAccept.setVisibility(View.GONE);
                tvAccepted.setVisibility(View.VISIBLE);
            } else if (loItem.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED
                    || loItem.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED
                    || loItem.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
                tvAccept.setVisibility(View.VISIBLE);
                tvAccepted.setVisibility(View.GONE);
            }
        }
        // Hides the divider under the last row: with 5 items only position 4 loses it. Other rows
        // set it back to visible, because a recycled view may arrive with it hidden.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // set button click listener
        tvAccept.setOnClickListener(new onAcceptClick(loItem, convertView));
    }

    /**
     *  时间格式化
     */
    public String refFormatNowDate(long time) {
        // Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone. For example,
        // 0 in a UTC zone gives 1970-01-01 00:00:00.
        Date nowTime = new Date(time);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdFormatter.format(nowTime);
    }

    @Override
    public int getItemRes() {
        return R.layout.item_new_friend;
    }

    /**
     * 同意逻辑监听接口
     */
    public interface OnClickAcceptListeners {
        /**
         * Receives the row's view and its message. The message is null when that row's item was
         * null.
         */
        void onItemClickAccept(View convertView, InviteMessage item);
    }

    /**
     * item点击事件
     */
    private class onAcceptClick implements View.OnClickListener {

        /**
         * Captured at bind time, so the callback reports the row this button was bound for and not
         * whichever row the view shows later.
         */
        View convertView;
        InviteMessage loItem;

        public onAcceptClick(InviteMessage item, View convertView) {
            this.loItem = item;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            if (onClickAcceptListeners != null) {
                onClickAcceptListeners.onItemClickAccept(convertView, loItem);
            }
        }
    }
}
