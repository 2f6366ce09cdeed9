package com.quavotia.epark.widget.wheel.views;

/**
 * Told when a drag of the wheel starts and when the wheel comes to rest on an item again.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
