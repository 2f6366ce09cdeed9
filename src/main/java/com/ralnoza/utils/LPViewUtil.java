package com.ralnoza.utils;

import android.view.View;

/**
 * View测量工具: measures without limits, so views not laid out yet get their wanted size.
 */
public class LPViewUtil {

    public static int getViewMeasuredHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getViewMeasuredWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
