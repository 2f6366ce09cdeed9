/*
 * Adds nothing to the base adapter: each title is one centred row, with the row at currentItem
 * drawn at maxTextSize.
 */
package com.quavotia.epark.widget.wheel.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The saved invoice titles of ReceiptDialog's wheel.
 */
public class ReceiptTextAdapter extends AbstractWheelTextAdapter {

    public ReceiptTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxTextSize, int minTextSize) {
        super(context, list, currentItem, maxTextSize, minTextSize);
    }
}
