package com.quavotia.epark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home screen's tab bar. Each child from the layout is one tab; a tap on it selects its
 * position through setCurrentTab(position, true).
 */
public class TabHostView extends LinearLayout implements View.OnClickListener {

    public interface onTabSelectListener {
        /**
         * @return true to select the tab, false to keep the current one (e.g. login is needed first)
         */
        boolean onTabSelect(int position);
    }

    private onTabSelectListener mOnTabSelectListener;

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentTab(indexOfChild(v), true);
    }

    public void setOnTabSelectListener(onTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    /**
     * @param notify when true the listener is asked first, and the selection changes only if it
     *               returns true
     */
    public void setCurrentTab(int position, boolean notify) {
        if (notify && mOnTabSelectListener != null && !mOnTabSelectListener.onTabSelect(position)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
