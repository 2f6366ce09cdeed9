/*
 * Shows a paged list of the user's parking records, split across two tabs whose selection picks
 * both the server request and the detail screen opened for a row. The base list class calls
 * sendRequest to load each page into the adapter from getAdapter, using the inherited page
 * counter. Tapping a tab resets paging, reloads with clearing, and passes the tab to the adapter.
 * After a detail screen reports payment, or onPaySuccess fires, the list is reloaded through
 * onRefresh.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.ParkRecordListAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

/**
 * 停车记录
 */
public class ParkRecordListActivity<T> extends ListActivity<T> implements XListView.IXListViewListener {

    /**
     * Request code shared by both detail screens, 28 * 40 = 1120, so onActivityResult can
     * recognise their replies.
     */
    private static final int REQUEST_PAY_COST = 28 * 40;

    private ImageView back;
    private TextView indoor_orders, outdoor_orders;

    /**
     * tabIndex is 0 for the first tab and 1 for the second, and is read by sendRequest and
     * onClickItem to choose endpoint and detail screen.
     */
    private int tabIndex = 0, currentIndex = 0;

    @Override
    public void sendRequest(boolean isClear) {

        // Both branches send the stored session token, the page size and the current page. Only
        // tab 1 also sends source_type and uses GET_INDOOR_HISTORY_ORDERS instead of
        // REQUEST_GET_PARK_RECORD. The response is read from its "list" key.
        if (tabIndex == 0) {

            HashMap<String, String> map = new HashMap<>();

            map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            map.put("limit", String.valueOf(DConstants.PAGESIZE));
            map.put("page", String.valueOf(page));

            NetUtils.sendPostReQuest(map, DUrl.REQUEST_GET_PARK_RECORD, "list", this, isClear);

        } else {

            HashMap<String, String> map = new HashMap<>();

            map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            map.put("source_type", "APP");
            map.put("limit", String.valueOf(DConstants.PAGESIZE));
            map.put("page", String.valueOf(page));

            NetUtils.sendPostReQuest(map, DUrl.GET_INDOOR_HISTORY_ORDERS, "list", this, isClear);

        }

    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Replaces the empty-state view's text so an empty page shows "no parking records" for
        // either tab.
        TextView mTvNoData = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
        mTvNoData.setText("当前无停车记录");

        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));

    }

    @Override
    public int getContentView() {
        return R.layout.act_park_record;
    }

    @Override
    public int getTitleBarType() {
        // No standard title bar is used; the layout supplies its own back button, handled in
        // onLPonClick.
        return FLAG_NONE;
    }

    @Override
    public void initView() {
        super.initView();

        back = (ImageView) get(R.id.back);
        indoor_orders = (TextView) get(R.id.indoor_orders);
        outdoor_orders = (TextView) get(R.id.outdoor_orders);

    }

    @Override
    public void setListener() {
        super.setListener();

        back.setOnClickListener(this);
        indoor_orders.setOnClickListener(this);
        outdoor_orders.setOnClickListener(this);

    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);

        // Each tab tap sets page back to 1 and sends with isClear true, so rows from the other tab
        // are dropped instead of having the new page appended to them. For example, after
        // scrolling to page 3 on tab 0, tapping tab 1 requests page 1 of the other endpoint.
        if (v.getId() == R.id.indoor_orders) {
            page = 1;
            indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
            outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
            tabIndex = 0;

            sendRequest(true);

            // The adapter gets the same index as this activity, so it is told which tab's rows it
            // is showing.
            baseAdapter.setTabIndex(tabIndex);
        } else if (v.getId() == R.id.outdoor_orders) {
            page = 1;
            indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left_default));
            outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right));
            tabIndex = 1;

            sendRequest(true);

            baseAdapter.setTabIndex(tabIndex);
        } else if (v.getId() == R.id.back) {
            finish();
        }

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
    public void onClickItem(Object object) {
        super.onClickItem(object);
        // The row item is cast to a map and handed whole to the detail screen as its extras. A
        // null item opens nothing.
        if (object != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            if (tabIndex == 0)
                LPActivityUtil.startActivityForResult(this, ParkRecordDetailsActivity.class, map, REQUEST_PAY_COST);
            else
                LPActivityUtil.startActivityForResult(this, OutdoorParkingOrderDetailsActivity.class, map, REQUEST_PAY_COST);
        }
    }

    @Override
    public boolean hasPage() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to REQUEST_PAY_COST carrying ParkRecordDetailsActivity.RESULT_PAY_COST
        // triggers a reload. Other results leave the list as it is.
        if (requestCode == REQUEST_PAY_COST && resultCode == ParkRecordDetailsActivity.RESULT_PAY_COST) {
            onRefresh();
        }
    }

    @Override
    public void onPaySuccess() {
        onRefresh();
    }

    @Override
    public LPBaseAdapter<T> getAdapter() {
        // The adapter's element type does not match T, so it is cast unchecked to fit the generic
        // signature of the base class.
        return (LPBaseAdapter<T>) new ParkRecordListAdapter(this);
    }

}
