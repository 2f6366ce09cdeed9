package com.quavotia.epark.widget.wheel.views;

/**
 * Told each time the wheel's current item changes, by code or by a drag or fling.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
