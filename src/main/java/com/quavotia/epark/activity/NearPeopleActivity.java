/*
 * Lists nearby people using NearPeopleAdapter, with no network request, no paging and no header.
 * init calls sendRequest once. sendRequest only switches the multi-state view to its content
 * state, so the list shows whatever data the adapter holds.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.NearPeopleAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;

public class NearPeopleActivity<T> extends ListActivity<T> {

    @Override
    public void initTitle() {
        setTitleText(R.string.pop_near_people);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // sendRequest sends nothing: it shows the list with whatever the adapter starts with.
        sendRequest(true);
        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    @Override
    public void sendRequest(boolean isCancel) {
        // Going straight to CONTENT skips any loading or empty state, even when the adapter has no
        // rows.
        lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public LPBaseAdapter<T> getAdapter() {
        return new NearPeopleAdapter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public boolean hasPage() {
        return false;
    }

}
