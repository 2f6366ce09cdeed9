/*
 * Binds parking-space numbers into a Gallery in which three items fill the screen width between
 * two side images, and highlights the selected position. The constructor computes one item width
 * that every row shares. setSelectItem records the selection and redraws, and fillView draws the
 * selected row at 16sp, bold and in the title color, and every other row at 14sp in light grey.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

public class ParkSpaceAdapter<T> extends LPBaseAdapter<T> {
    private Context moContext;
    /**
     * Position 0 is selected until setSelectItem changes it.
     */
    private int miSelectItem = 0;
    private int miWidth;
    private Gallery.LayoutParams mParams;

    public ParkSpaceAdapter(Context context) {
        super(context);
        moContext = context;

        miWidth = LPAppUtil.getDeviceWidth(context);
        float fWidth = miWidth - (context.getResources().getDimension(R.dimen.park_space_number_img_size) * 2); // 去掉两边图片的宽
        // For example, a 1080 px screen and a 60 px park_space_number_img_size give (1080 − 120) /
        // 3 = 320 px per item, truncated to an int.
        miWidth = (int)(fWidth / 3);
        // One LayoutParams instance is shared by every row.
        mParams = new Gallery.LayoutParams(miWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSelectItem(int iPosition) {
        // Redraws only when the selection actually changes, so repeating the same position does
        // nothing.
        if (miSelectItem != iPosition) {
            miSelectItem = iPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public void fillView(View convertView, int position) {
        TextView number = (TextView) LPBaseViewHolder.get(convertView, R.id.item_tv_park_space_num);
        LinearLayout ll = (LinearLayout) LPBaseViewHolder.get(convertView, R.id.item_ll_park_space_num);
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        TextPaint tp = number.getPaint();

        if (miSelectItem == position) {
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // 设置文字大小为16sp
            number.setTextColor(ContextCompat.getColor(moContext, R.color.title_bg));
            tp.setFakeBoldText(true);
        } else {
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文字大小为14sp
            number.setTextColor(ContextCompat.getColor(moContext, R.color.text_light_grey));
            tp.setFakeBoldText(false);
        }

        // A missing slot_number key throws here. An empty one clears the recycled text.
        String slotNumber = item.get("slot_number").toString();
        // For example, slot_number 12 shows "12".
        if (!LPTextUtil.isEmpty(slotNumber)) {
            number.setText(slotNumber);
        } else {
            number.setText("");
        }

        // Applies the shared width on every bind, so each recycled view gets the computed width.
        ll.setLayoutParams(mParams); // 设置控件大小
        ll.setGravity(Gravity.CENTER);
    }

    @Override
    public int getItemRes() {
        return R.layout.item_park_space;
    }
}
