/*
 * Default hook implementations for the base fragment: toast messages, a title layout hidden by
 * FLAG_NONE, click routing to onLPonClick, and cancellation of tagged OkHttp requests on destroy.
 * Unlike the activity version, init does nothing.
 */
package com.ralnoza.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.quavotia.epark.R;
import com.ralnoza.net.OkHttpUtils;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;

abstract public class LPBaseFragment extends LPFragment {


    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void showMessage(String msg) {
        LPToastUtil.show(msg);
    }

    @Override
    public void showLoadingDialog(Object tag) {

    }

    @Override
    public void cancelLoadingDialog() {

    }

    @Override
    public void onClick(View v) {
        // Title bar buttons go through LPFragment.onClick first; after that any click reaches
        // onLPonClick unless checkOptions returns true.
        super.onClick(v);
        if (!checkOptions(v)) {
            onLPonClick(v);
        }
    }

    public boolean checkOptions(View v) {
        return false;
    }

    /**
     * 基础类onLPonClick 点击事件不可直接使用.
     *
     * @return void
     */
    public void onLPonClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void setDataToView() {

    }

    @Override
    public int getTitleView() {
        // The title layout is added by default but stays hidden while getTitleBarType returns
        // FLAG_NONE.
        return R.layout.lp_base_title;
    }

    @Override
    public void initTitle() {

    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_NONE;
    }


    protected void cancelTask(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * 获取需要取消请求的Task
     */
    @Override
    public Object[] getNeedCancelTask() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each tag from getNeedCancelTask is cancelled after the base onDestroy, but only when
        // LPTextUtil.isEmpty reports the array non-empty.
        Object[] tags = getNeedCancelTask();
        if (!LPTextUtil.isEmpty(tags)) {
            for (Object tag : tags) {
                cancelTask(tag);
            }
        }
    }

}
