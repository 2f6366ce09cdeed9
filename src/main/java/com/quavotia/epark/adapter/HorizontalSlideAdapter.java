package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPViewUtil;

import java.util.Map;

/**
 * 我的车辆适配器: one row per car (plate_number, car_type "1" yellow plate, is_active "0" in audit,
 * "1" bound, "3" refused with refuse_reason). A row swiped left shows its unbind area; the bell of a
 * refused car reports the reason. The swipe works as in RidersAdapter, with the same members for
 * HorizontalSlideDeleteListView.
 */
public class HorizontalSlideAdapter extends ArrayAdapter<Map<String, Object>> {

    private LinearLayout.LayoutParams mParams;
    private OnDelListeners mOnDelListeners;
    private OnNoticeListener mOnNoticeListener;
    private ScrollViewScrollImpl mScrollImpl = new ScrollViewScrollImpl();
    /**
     * The one row currently swiped open to show its unbind area, or null when none is open.
     */
    public HorizontalScrollView mScrollView;
    /**
     * Set when a touch only closes an open row; the list clears it on the next up event.
     */
    public boolean mLockOnTouch = false;

    public HorizontalSlideAdapter(Context context, OnDelListeners onDelListeners) {
        super(context, 0);
        mOnDelListeners = onDelListeners;
        // Each row's content is as wide as the screen, so the unbind area stays off-screen to the
        // right until the row is scrolled.
        mParams = new LinearLayout.LayoutParams(LPAppUtil.getDeviceWidth(context), LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void setOnNoticeListener(OnNoticeListener onNoticeListener) {
        mOnNoticeListener = onNoticeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_car, parent, false);
            convertView.setOnTouchListener(mScrollImpl);
            LinearLayout content = (LinearLayout) convertView.findViewById(R.id.item_car_ll);
            content.setLayoutParams(mParams);
            // The unbind area is a square as high as the content.
            int side = LPViewUtil.getViewMeasuredHeight(content);
            convertView.findViewById(R.id.item_car_ll_del).setLayoutParams(new LinearLayout.LayoutParams(side, side));
        }
        final Map<String, Object> car = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_car_tv_plate)).setText(String.valueOf(car.get("plate_number")));
        ((TextView) convertView.findViewById(R.id.item_car_tv_type)).setText(
                "1".equals(String.valueOf(car.get("car_type"))) ? R.string.car_yellow_plate : R.string.car_blue_plate);
        String active = String.valueOf(car.get("is_active"));
        TextView state = (TextView) convertView.findViewById(R.id.item_car_tv_state);
        state.setText("3".equals(active) ? R.string.car_state_refused
                : "0".equals(active) ? R.string.car_state_auditing : R.string.car_state_bound);
        ImageView notice = (ImageView) convertView.findViewById(R.id.item_car_iv_notice);
        notice.setVisibility("3".equals(active) ? View.VISIBLE : View.GONE);
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNoticeListener != null) {
                    mOnNoticeListener.onNoticeClickListener(position, String.valueOf(car.get("refuse_reason")));
                }
            }
        });
        final HorizontalScrollView row = (HorizontalScrollView) convertView;
        convertView.findViewById(R.id.item_car_ll_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView(row, HorizontalScrollView.FOCUS_LEFT);
                mScrollView = null;
                mOnDelListeners.OnDelItem(position);
            }
        });
        return convertView;
    }

    private class ScrollViewScrollImpl implements View.OnTouchListener {
        private float startX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // While a row is open, the first touch anywhere only closes it.
                case MotionEvent.ACTION_DOWN:
                    if (mScrollView != null) {
                        scrollView(mScrollView, HorizontalScrollView.FOCUS_LEFT);
                        mScrollView = null;
                        mLockOnTouch = true;
                        return true;
                    }
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    HorizontalScrollView scroll = (HorizontalScrollView) v;
                    // A release more than 50 px left of the press opens the row; any other one
                    // closes it again.
                    if (startX > event.getX() + 50) {
                        scrollView(scroll, HorizontalScrollView.FOCUS_RIGHT);
                        mScrollView = scroll;
                    } else {
                        scrollView(scroll, HorizontalScrollView.FOCUS_LEFT);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Posted, so the page scroll runs after the current touch event has been handled.
     */
    public void scrollView(final HorizontalScrollView view, final int pageCommand) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.pageScroll(pageCommand);
            }
        });
    }

    public interface OnDelListeners {
        void OnDelItem(int position);
    }

    public interface OnNoticeListener {
        void onNoticeClickListener(int position, String msg);
    }
}
