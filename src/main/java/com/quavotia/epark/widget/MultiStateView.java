package com.quavotia.epark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavotia.epark.R;

/**
 * Shows one of three views in the same place: its child from the layout (CONTENT), a loading view
 * (LOADING) or an empty view (EMPTY, which holds the TextView mTvNoData for a screen's own text).
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY
    }

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;

    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflater.inflate(R.layout.view_loading, this, false);
        mEmptyView = inflater.inflate(R.layout.view_empty, this, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        addView(mLoadingView);
        addView(mEmptyView);
        setViewState(mViewState);
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        for (ViewState each : ViewState.values()) {
            View view = getView(each);
            if (view != null) {
                view.setVisibility(each == state ? View.VISIBLE : View.GONE);
            }
        }
    }

    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return mLoadingView;
            case EMPTY:
                return mEmptyView;
            default:
                return mContentView;
        }
    }
}
