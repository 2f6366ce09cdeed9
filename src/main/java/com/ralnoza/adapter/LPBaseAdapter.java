package com.ralnoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters: a subclass names its row layout in getItemRes and binds a row in
 * fillView, reading its item with getItem(position).
 */
public abstract class LPBaseAdapter<T> extends BaseAdapter {

    private Context mContext;

    /**
     * The rows. setData keeps the caller's list itself, so later changes to that list show after
     * notifyDataSetChanged.
     */
    protected ArrayList<T> targetlist = new ArrayList<>();

    /**
     * The tab of the screen the rows belong to, for adapters that bind rows per tab.
     */
    protected int tab;

    public LPBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getItemRes();

    public abstract void fillView(View convertView, int position);

    /**
     * Only stores the tab; the rows are bound again when the new tab's data arrives.
     */
    public void setTabIndex(int tab) {
        this.tab = tab;
    }

    /**
     * Replaces the rows with the given list (kept, not copied); null clears them.
     */
    @SuppressWarnings("unchecked")
    public void setData(ArrayList list) {
        targetlist = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Appends the given rows, e.g. a later page.
     */
    @SuppressWarnings("unchecked")
    public void insertData(ArrayList list) {
        if (list != null) {
            targetlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return targetlist;
    }

    @Override
    public int getCount() {
        return targetlist.size();
    }

    /**
     * Null for a position outside the rows, e.g. -1 for a tap on a list header.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= targetlist.size()) {
            return null;
        }
        return targetlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemRes(), parent, false);
        }
        fillView(convertView, position);
        return convertView;
    }
}
