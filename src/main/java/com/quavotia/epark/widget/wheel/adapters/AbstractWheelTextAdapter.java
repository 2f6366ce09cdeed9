package com.quavotia.epark.widget.wheel.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;

import java.util.ArrayList;

/**
 * Text items of a WheelView, one TextView per item, made when the wheel first shows it and kept.
 * The item at currentItem starts at maxTextSize and the others at minTextSize (sp).
 */
public abstract class AbstractWheelTextAdapter {

    private Context moContext;
    private ArrayList<String> mlList;
    private int miCurrentItem;
    private int miMaxTextSize;
    private int miMinTextSize;
    private SparseArray<TextView> moItems = new SparseArray<>();
    private ArrayList<View> mlTestViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxTextSize, int minTextSize) {
        moContext = context;
        mlList = list;
        miCurrentItem = currentItem;
        miMaxTextSize = maxTextSize;
        miMinTextSize = minTextSize;
    }

    public int getItemsCount() {
        return mlList.size();
    }

    public CharSequence getItemText(int index) {
        return mlList.get(index);
    }

    /**
     * The view of the item at index, made on first use.
     */
    public View getItem(int index) {
        TextView loTv = moItems.get(index);
        if (loTv == null) {
            loTv = new TextView(moContext);
            loTv.setGravity(Gravity.CENTER);
            loTv.setTextColor(moContext.getResources().getColor(R.color.text_black));
            loTv.setText(getItemText(index));
            loTv.setTextSize(index == miCurrentItem ? miMaxTextSize : miMinTextSize);
            moItems.put(index, loTv);
            mlTestViews.add(loTv);
        }
        return loTv;
    }

    /**
     * The item views made so far.
     */
    public ArrayList<View> getTestViews() {
        return mlTestViews;
    }
}
