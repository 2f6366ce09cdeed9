/*
 * Shows message rows from HashMap items. notice_type picks the icon and label, the "read" flag
 * greys the text, and an optional is_select flag drives a checkbox that is visible only after
 * isShowBtn(true). Tapping the checkbox flips it, writes is_select back into the item map, then
 * calls OnIsSelectAllListeners so the owner can recheck the selection. getData exposes that same
 * list, so the owner can read the flags.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息界面列表适配器
 */
public class MyMessageListAdapter<T> extends LPBaseAdapter<T> {

    public interface OnIsSelectAllListeners{
        void isSelectAll();
    }

    private Context moContext;
    private OnIsSelectAllListeners onIsSelectAllListener;
    /**
     * Read only in fillView, so a change through isShowBtn shows only on rows bound afterwards.
     */
    private boolean mbIsShowBtn = false;

    /**
     * 获取数据集
     */
    public ArrayList<T> getData(){
        // Returns the adapter's own list object, so is_select flags set by taps are visible
        // through it.
        return targetlist;
    }

    /**
     * 设置是否显示选择按钮
     */
    public void isShowBtn(boolean pbIsShowBtn){
        mbIsShowBtn = pbIsShowBtn;
    }

    public MyMessageListAdapter(Context poContext, OnIsSelectAllListeners onIsSelectAllListener){
        super(poContext);
        moContext = poContext;
        this.onIsSelectAllListener = onIsSelectAllListener;
    }

    @Override
    public int getItemRes() {
        return R.layout.item_my_message;
    }

    @Override
    public void fillView(View view, int position) {
        LinearLayout loLlTopLine = LPBaseViewHolder.get(view, R.id.item_my_msg_ll_top_line);
        ImageView loIvLogo = LPBaseViewHolder.get(view, R.id.item_my_msg_iv);
        TextView loTvType = LPBaseViewHolder.get(view, R.id.item_my_msg_tv_type);
        TextView loTvTime = LPBaseViewHolder.get(view, R.id.item_my_msg_tv_time);
        ImageView loIvRead = LPBaseViewHolder.get(view, R.id.item_my_msg_iv_check);
        TextView loTvMsg = LPBaseViewHolder.get(view, R.id.item_my_msg_tv_content);
        View loVBottomLine = LPBaseViewHolder.get(view, R.id.item_my_msg_bottom_line);


        // The top strip appears only on the first row, and the bottom divider is hidden only on
        // the last row.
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

        HashMap<String, Object> loHashMap = (HashMap<String, Object>) getItem(position);
        // "notice_type" must be integer text, or parseInt throws.
        int liType = Integer.parseInt(loHashMap.get("notice_type").toString());
        // parseBoolean is true only for "true" in any letter case, so any other value counts as
        // unread.
        boolean lbIsRead = Boolean.parseBoolean(loHashMap.get("read").toString());
        String lsMsg = loHashMap.get("content").toString();
        String lsTime = loHashMap.get("created_at").toString();

        // Only the system and park-order types set the icon and label. Other types keep the
        // recycled row's values.
        if (liType == DConstants.NOTICE_TYPE_SYSTEM){
            loIvLogo.setImageResource(R.drawable.system_msg);
            loTvType.setText(moContext.getResources().getString(R.string.system_msg));
            loTvType.setTextColor(ContextCompat.getColor(moContext, R.color.title_bg));
        }else if (liType == DConstants.NOTICE_TYPE_PARK_ORDER){
            loIvLogo.setImageResource(R.drawable.park_msg);
            loTvType.setText(moContext.getResources().getString(R.string.order_msg));
            loTvType.setTextColor(ContextCompat.getColor(moContext, R.color.red));
        }

        loTvTime.setText(lsTime);
        loTvMsg.setText(lsMsg);

        if (lbIsRead){
            loTvMsg.setTextColor(ContextCompat.getColor(moContext, R.color.grey));
        }else{
            loTvMsg.setTextColor(ContextCompat.getColor(moContext, R.color.text_dark_black));
        }

        // Items with no is_select key show unchecked, so new data starts with nothing selected.
        if (loHashMap.containsKey("is_select")) {
            loIvRead.setSelected(Boolean.parseBoolean(loHashMap.get("is_select").toString()));
        }else{
            loIvRead.setSelected(false);
        }

        if (mbIsShowBtn){
            loIvRead.setVisibility(View.VISIBLE);
        }else{
            loIvRead.setVisibility(View.GONE);
        }

        // A fresh listener per bind ties the checkbox to the current row's map.
        loIvRead.setOnClickListener(new onCheckItemClick(loHashMap));
    }

    private class onCheckItemClick implements View.OnClickListener{

        HashMap<String, Object> lmItem;
        public onCheckItemClick(HashMap<String, Object> pmItem){
            this.lmItem = pmItem;
        }

        @Override
        public void onClick(View view) {
            // The clicked view has this id itself, so findViewById returns that same view.
            ImageView loImg = view.findViewById(R.id.item_my_msg_iv_check);
            boolean lbIsSelect = !loImg.isSelected();

            loImg.setSelected(lbIsSelect);
            // Stored as a Boolean object. fillView reads the flag through toString, so both
            // Booleans and "true" strings work.
            lmItem.put("is_select", lbIsSelect);
            if (onIsSelectAllListener != null){
                onIsSelectAllListener.isSelectAll();
            }
        }
    }
}
