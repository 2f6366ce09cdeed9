/*
 * Builds a horizontal row of equal-width tab TextViews from a title array and keeps one selected
 * index. setTitles rebuilds every tab and selects the old index again, clamped to the new range.
 * Tapping an unselected tab calls the listener's start callback, moves the selection, then calls
 * the end callback. setTabIndex changes the selection without calling the listener. Each child's
 * selected state drives its text colour through the colour state list.
 */
package com.quavotia.epark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;

/**
 * A row of tab titles of equal width, one of them selected. A tap on another title selects it and
 * tells the listener (start, then end); setTabIndex selects without telling it.
 */
public class NavigationTabStrip extends LinearLayout {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private String[] mTitles = new String[0];
    private int mTabIndex;
    private OnTabStripSelectedIndexListener mListener;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(String... titles) {
        mTitles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // The loop index is copied into a final variable so the click listener can capture it;
            // mTitles is read when the click happens, so the listener gets the current array.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.lp_home_tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so neither callback
                    // fires.
                    if (index == mTabIndex) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onStartTabSelected(mTitles[index], index);
                    }
                    setTabIndex(index);
                    if (mListener != null) {
                        mListener.onEndTabSelected(mTitles[index], index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The previous index is kept if it still fits, otherwise the last tab is chosen. For
        // example, index 4 with three new titles becomes 2, and an empty title array gives 0.
        setTabIndex(Math.min(mTabIndex, Math.max(titles.length - 1, 0)));
    }

    public void setTabIndex(int index) {
        // There is no range check: an index past the last child is still stored, and no tab shows
        // as selected.
        mTabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        mListener = listener;
    }
}
