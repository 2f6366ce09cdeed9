/*
 * Shows the user's parking coupons as a paged list built on the shared ListActivity base. The base
 * holds the multi-state view and the current page, while this class supplies the adapter, the
 * empty-state wording and the request. Every onResume calls sendRequest(true), and a title-bar
 * text button leads to MyIntegralActivity.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.MyCouponsListAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

/**
 * 我的优惠券功能
 */
public class MyCouponsListActivity<T> extends ListActivity<T> {

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.my_coupons);
    }

    @Override
    protected boolean onPageNext() {
        return super.onPageNext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume requests with the loading dialog shown, using whatever page the base
        // currently holds.
        sendRequest(true);
    }

    @Override
    public void setListener() {
        super.setListener();
        get(R.id.lpNextText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyIntegralActivity; the button's label is set to integral_change in init.
                LPActivityUtil.startActivity(MyCouponsListActivity.this, MyIntegralActivity.class, null);
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //空数据提示语
        TextView textView = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
        // The empty state's mTvNoData is given coupon-specific wording.
        textView.setText("当前无停车优惠券");
        setNextText(R.string.integral_change);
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
    public LPBaseAdapter<T> getAdapter() {
        return new MyCouponsListAdapter<>(this);
    }

    @Override
    public void sendRequest(boolean showDialog) {
        // Sends session_token, PAGESIZE as the limit and the current page. The reply is tagged
        // "list", and since this class has no response handler, inherited code processes it.
        HashMap<String, String> params = new HashMap<>();
        //session_token
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        //条数
        params.put("limit", String.valueOf(DConstants.PAGESIZE));
        //页数
        params.put("page", String.valueOf(page));

        //请求服务器
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_COUPONS, "list", this, showDialog);
    }

    @Override
    public boolean hasPage() {
        // Returning true marks this list as paged, which matches the page and limit sent in
        // sendRequest.
        return true;
    }
}
