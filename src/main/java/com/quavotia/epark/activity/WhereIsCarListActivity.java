/*
 * List screen of car locations built from JSON handed over in the "successResponse" extra rather
 * than fetched: sendRequest does nothing, and paging and pull refresh and load are turned off.
 * init parses the "list" field into a list of maps and gives it to the adapter. Tapping an item
 * opens WhereIsCarActivity with that item's map.
 */
package com.quavotia.epark.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.WhereIsCarListAdapter;
import com.quavotia.epark.base.ListActivity;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WhereIsCarListActivity<T> extends ListActivity<T> {

    @Override
    public LPBaseAdapter<T> getAdapter() {
        // The cast is needed because the adapter has a fixed element type while this class is
        // generic in T.
        return (LPBaseAdapter<T>) new WhereIsCarListAdapter(this);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.the_car_in_this);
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

    @Override
    public void sendRequest(boolean isFlush) {

    }

    @Override
    public void onClickItem(Object data) {
        // data is the tapped element of the list set in init, so it is the map that
        // changeGsonToListMap produced for that entry.
        LPActivityUtil.startActivity(this, WhereIsCarActivity.class, (HashMap<String, Object>) data);
    }

    @Override
    public void init(Bundle bundle) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String data = getIntent().getStringExtra("successResponse");
        if (!LPTextUtil.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String responses = object.getString("list");
                // Each element of the "list" array becomes one map, which becomes one row in the
                // adapter.
                ArrayList list = LPJsonUtil.changeGsonToListMap(responses);
                baseAdapter.setData(list);
                // Both pull gestures are disabled because the data comes only from the intent and
                // sendRequest never loads more.
                lpListView.setPullRefreshEnable(false);
                lpListView.setPullLoadEnable(false);
            } catch (JSONException e) {
                // A missing "list" field or malformed JSON leaves the adapter without data, so the
                // list stays empty.
                e.printStackTrace();
            }
        }
    }
}
