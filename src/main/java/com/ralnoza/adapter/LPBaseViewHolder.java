package com.ralnoza.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a view in a list row once and keeps it in the row's tag, so a recycled row is not searched
 * again.
 */
public class LPBaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
