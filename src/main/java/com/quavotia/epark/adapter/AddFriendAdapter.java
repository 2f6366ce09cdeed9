/*
 * Binds each row of a user search result to a layout showing the phone number, avatar, gender icon
 * and car model, and hands the tapped row's map to the listener given at construction. Rows are
 * HashMap<String,Object> items held by the LPBaseAdapter base, which uses getItemRes for the
 * layout and calls fillView for each position.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class AddFriendAdapter<T> extends LPBaseAdapter<T> {

    /**
     * May be null, in which case onClick ignores taps.
     */
    private OnAddFriendItemListener onAddFriendItemListener;

    public AddFriendAdapter(Context context, OnAddFriendItemListener onAddFriendItemListener) {
        super(context);
        this.onAddFriendItemListener = onAddFriendItemListener;
    }

    public interface OnAddFriendItemListener{
        void OnItemAddFriendClick(HashMap<String, Object> item);
    }

    @Override
    public void fillView(View v, int position) {
        LinearLayout ll = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_add_friend_ll);
        ImageView iv_portrait = (ImageView) LPBaseViewHolder.get(v, R.id.item_add_friend_iv_portrait);
        TextView tv_nickname = (TextView) LPBaseViewHolder.get(v, R.id.item_add_friend_tv_nickname);
        ImageView iv_sex = (ImageView) LPBaseViewHolder.get(v, R.id.moIvSex);
        TextView tv_car = (TextView) LPBaseViewHolder.get(v, R.id.moTvModel);
        ImageView v_bottom_line = (ImageView) LPBaseViewHolder.get(v, R.id.item_add_friend_v_bottom_line);

        // Each item must be a map holding cell_phone, photo, gender and car_modal with non-null
        // values, because toString is called on each of them. Gender must also parse as an
        // integer, or parseInt throws NumberFormatException.
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

        String phone = item.get("cell_phone").toString();
        String portrait = item.get("photo").toString();
        Integer gender = Integer.parseInt(item.get("gender").toString());
        String car = item.get("car_modal").toString();

        // The nickname view is filled with the phone number, not with a name field.
        tv_nickname.setText(phone);

        //头像加载
        if (!LPTextUtil.isEmpty(portrait)) {
            ImageLoader.getInstance().displayImage(portrait, iv_portrait);
        } else {
            iv_portrait.setImageResource(R.drawable.img_default);
        }

        //性别
        if (gender == DConstants.GENDER_MALE){
            iv_sex.setImageResource(R.drawable.img_man);
        }else if (gender == DConstants.GENDER_FEMALE){
            iv_sex.setImageResource(R.drawable.img_woman);
        }else {
            iv_sex.setImageDrawable(null);
        }
        //车型
        if (LPTextUtil.isEmpty(car) || car.equals("null")){
            // The literal text "null" is treated like an empty value, so a car model that arrived
            // as a stringified null hides the view instead of being printed.
            tv_car.setVisibility(View.GONE);
        }else {
            tv_car.setText(car);
            tv_car.setVisibility(View.VISIBLE);
        }

        //判断是否为最后一个item
        if(position == getCount()-1){
            // The last row drops its divider. For example, with getCount 5, position 4 hides the
            // line.
            v_bottom_line.setVisibility(View.GONE);
        }else{
            v_bottom_line.setVisibility(View.VISIBLE);
        }

        // A new listener is made on each bind and captures this row's map, so a recycled view
        // reports the item it currently shows.
        ll.setOnClickListener(new onSearchResultItemClick(item));
    }

    @Override
    public int getItemRes() {
        return R.layout.item_add_friend;
    }

    private class onSearchResultItemClick implements View.OnClickListener{

        HashMap<String, Object> lmItem;

        public onSearchResultItemClick(HashMap<String, Object> item) {
            this.lmItem = item;
        }

        @Override
        public void onClick(View v) {
            if (onAddFriendItemListener != null) {
                onAddFriendItemListener.OnItemAddFriendClick(lmItem);
            }
        }
    }

}
