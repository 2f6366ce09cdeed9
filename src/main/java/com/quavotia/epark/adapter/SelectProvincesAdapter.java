package com.quavotia.epark.adapter;

import android.content.Context;

/**
 * 省份简称适配器: the provinces are Strings shown in the same square cells as the city letters,
 * so the rows are SelectCityCodeAdapter's.
 */
public class SelectProvincesAdapter<T> extends SelectCityCodeAdapter<T> {

    public SelectProvincesAdapter(Context c) {
        super(c);
    }
}
