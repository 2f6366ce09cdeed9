/*
 * Uses the base adapter's text items unchanged: each string is one centred row, with the row at
 * currentItem at the larger size.
 */
package com.quavotia.epark.widget.wheel.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The years, months or days of DateDialog's wheels.
 */
public class CalendarTextAdapter extends AbstractWheelTextAdapter {

    public CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxTextSize, int minTextSize) {
        super(context, list, currentItem, maxTextSize, minTextSize);
    }
}
