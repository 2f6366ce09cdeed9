package com.ralnoza.support.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is the list's first
 * header view (so with no header of the caller's own, row i of the adapter is at position i + 1);
 * neither the header nor the footer is an item, so taps on them never reach onItemClick.
 * Pulling the list down past the header's height and letting go calls onRefresh; a tap on the
 * footer calls onLoadMore while load more is enabled.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by the drag distance divided by this, so it feels heavier than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private View mHeaderView;
    private TextView mHeaderHintView;
    /**
     * Height the header must be pulled past to refresh, and the height it keeps while refreshing.
     */
    private int mRefreshHeight;

    private TextView mFooterHintView;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mRefreshHeight = mHeaderHintView.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && !mPullLoading) {
                    mPullLoading = true;
                    mFooterHintView.setText(R.string.xlistview_header_hint_loading);
                    if (mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
            }
        });
        addFooterView(footerView, null, false);
        // Load more stays hidden until a caller enables it.
        mFooterHintView.setVisibility(View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        mFooterHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderHeight() {
        return mHeaderHintView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderHintView.getLayoutParams();
        params.height = Math.max(height, 0);
        mHeaderHintView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger while the list is at its top: down to open it, up
                // to close it again.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHintView.setText(getHeaderHeight() > mRefreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        mPullRefreshing = true;
                        mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
