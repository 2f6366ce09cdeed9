package com.quavotia.epark.widget.wheel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quavotia.epark.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visibleItems rows of its adapter with the current item in the middle
 * row. Dragging moves the current item one step per row height the finger travels (up shows later
 * items); a fling goes on and slows down, and the wheel always comes to rest on an item.
 * Changing listeners hear every step; scrolling listeners hear when a drag starts and when the
 * wheel is at rest again.
 */
public class WheelView extends LinearLayout {

    /**
     * Height of one row in dp.
     */
    private static final int ITEM_HEIGHT = 40;

    private int miItemHeight;
    private int miVisibleItems = 5;
    private AbstractWheelTextAdapter moAdapter;
    private int miCurrentItem = 0;
    private List<OnWheelChangedListener> mlChangingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> mlScrollingListeners = new ArrayList<>();

    private int miTouchSlop;
    private int miMinFlingVelocity;
    private VelocityTracker moVelocityTracker;
    private Scroller moScroller;
    private float mfDownY;
    /**
     * The item the current drag or fling started from.
     */
    private int miStartItem;
    private boolean mbScrolling = false;

    private final Runnable moFling = new Runnable() {
        @Override
        public void run() {
            boolean lbMore = moScroller.computeScrollOffset();
            int liTarget = miStartItem + Math.round((float) moScroller.getCurrY() / miItemHeight);
            setCurrentItem(liTarget);
            // Stops early when the fling runs past the first or last item.
            if (lbMore && liTarget == miCurrentItem) {
                postOnAnimation(this);
            } else {
                moScroller.forceFinished(true);
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        miItemHeight = (int) (ITEM_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration loConfig = ViewConfiguration.get(context);
        miTouchSlop = loConfig.getScaledTouchSlop();
        miMinFlingVelocity = loConfig.getScaledMinimumFlingVelocity();
        moScroller = new Scroller(context);
    }

    public void setVisibleItems(int count) {
        miVisibleItems = count;
        showItems();
    }

    /**
     * Keeps the current item when the new adapter has it, else the nearest one; tells no listener.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        moAdapter = adapter;
        miCurrentItem = Math.max(0, Math.min(miCurrentItem, adapter.getItemsCount() - 1));
        showItems();
    }

    public int getCurrentItem() {
        return miCurrentItem;
    }

    /**
     * Moves to the item at index (kept within the adapter's items) and tells the changing
     * listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        if (moAdapter == null || moAdapter.getItemsCount() == 0) {
            return;
        }
        int liIndex = Math.max(0, Math.min(index, moAdapter.getItemsCount() - 1));
        if (liIndex != miCurrentItem) {
            int liOld = miCurrentItem;
            miCurrentItem = liIndex;
            showItems();
            for (OnWheelChangedListener loListener : new ArrayList<>(mlChangingListeners)) {
                loListener.onChanged(this, liOld, liIndex);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mlChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mlScrollingListeners.add(listener);
    }

    /**
     * Puts the rows around the current item in place; rows past either end stay blank.
     */
    private void showItems() {
        removeAllViews();
        if (moAdapter == null) {
            return;
        }
        int liFirst = miCurrentItem - miVisibleItems / 2;
        for (int i = liFirst; i < liFirst + miVisibleItems; i++) {
            View loItem = i >= 0 && i < moAdapter.getItemsCount() ? moAdapter.getItem(i) : new View(getContext());
            addView(loItem, new LayoutParams(LayoutParams.MATCH_PARENT, miItemHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(miItemHeight * miVisibleItems, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moAdapter == null || !isEnabled()) {
            return false;
        }
        if (moVelocityTracker == null) {
            moVelocityTracker = VelocityTracker.obtain();
        }
        moVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling; the drag then goes on from where it stopped.
                removeCallbacks(moFling);
                moScroller.forceFinished(true);
                mfDownY = event.getY();
                miStartItem = miCurrentItem;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float lfDistance = mfDownY - event.getY();
                if (!mbScrolling && Math.abs(lfDistance) > miTouchSlop) {
                    mbScrolling = true;
                    for (OnWheelScrollListener loListener : new ArrayList<>(mlScrollingListeners)) {
                        loListener.onScrollingStarted(this);
                    }
                }
                if (mbScrolling) {
                    setCurrentItem(miStartItem + Math.round(lfDistance / miItemHeight));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moVelocityTracker.computeCurrentVelocity(1000);
                int liVelocity = (int) moVelocityTracker.getYVelocity();
                moVelocityTracker.recycle();
                moVelocityTracker = null;
                if (mbScrolling && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(liVelocity) > miMinFlingVelocity) {
                    miStartItem = miCurrentItem;
                    int liRange = miItemHeight * moAdapter.getItemsCount();
                    moScroller.fling(0, 0, 0, -liVelocity, 0, 0, -liRange, liRange);
                    postOnAnimation(moFling);
                } else {
                    finishScrolling();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void finishScrolling() {
        if (mbScrolling) {
            mbScrolling = false;
            for (OnWheelScrollListener loListener : new ArrayList<>(mlScrollingListeners)) {
                loListener.onScrollingFinished(this);
            }
        }
    }
}
