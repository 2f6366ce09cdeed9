/*
 * Default hook implementations for the base activity: toast messages, a title layout hidden by
 * FLAG_NONE, a portrait-only screen, and cancellation of the tagged OkHttp requests listed by
 * getNeedCancelTask on destroy.
 */
package com.ralnoza.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.quavotia.epark.R;
import com.ralnoza.net.OkHttpUtils;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;

public abstract class LPBaseActivity extends LPActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        // init runs last in onCreate, so portrait orientation is requested after the screen is
        // built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
        // Title bar buttons are handled first; after that every click, those buttons included,
        // reaches onLPonClick unless checkOptions returns true.
        super.onClick(v);
        if (!checkOptions(v)) {
            onLPonClick(v);
        }
    }

    public boolean checkOptions(View v) {
        return false;
    }

    /**
     * 基础类onLPonClick 点击事件不可直接使用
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
        // The title layout is added by default, but the default FLAG_NONE hides it.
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

    @Override
    public Object[] getNeedCancelTask() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy, and the loop runs only when LPTextUtil.isEmpty reports
        // the tag array non-empty.
        Object[] tags = getNeedCancelTask();
        if (!LPTextUtil.isEmpty(tags)) {
            for (Object tag : tags) {
                cancelTask(tag);
            }
        }
    }

}
