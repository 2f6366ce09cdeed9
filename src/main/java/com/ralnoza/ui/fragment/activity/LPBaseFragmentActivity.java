/*
 * Supplies default implementations for the hooks that LPFragmentActivity's onCreate calls, so a
 * subclass overrides only what it needs: portrait orientation, no title bar, toast messages, and
 * empty loading-dialog, data and listener hooks. Clicks first go to the parent's title-bar
 * handling. Then checkOptions gets a chance to consume the click, and anything not consumed
 * reaches onLPonClick. On destroy, every tag from getNeedCancelTask is passed to
 * OkHttpUtils.cancelTag.
 */
package com.ralnoza.ui.fragment.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.quavotia.epark.R;
import com.ralnoza.net.OkHttpUtils;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;

public abstract class LPBaseFragmentActivity extends LPFragmentActivity {
    @Override
    public void init(Bundle savedInstanceState) {
        // init is the last step of the parent's onCreate, so the orientation request comes after
        // all views are built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public int getTitleBarType() {
        // FLAG_NONE makes setTitleView hide the inflated title layout, even though getTitleView
        // still supplies one.
        return FLAG_NONE;
    }

    @Override
    public int getTitleView() {
        return R.layout.lp_base_title;
    }

    @Override
    public void showLoadingDialog(Object httpTag) {

    }

    @Override
    public void cancelLoadingDialog() {

    }

    @Override
    public void showMessage(String msg) {
        LPToastUtil.show(msg);
    }

    @Override
    public void setDataToView() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Returning true consumes the click, so onLPonClick is skipped for that view.
     */
    public boolean checkOptions(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back and next are handled here first. The same click still goes through checkOptions and
        // onLPonClick afterwards.
        super.onClick(v);
        if (!checkOptions(v)) {
            onLPonClick(v);
        }
    }

    public void onLPonClick(View v) {

    }

    @Override
    protected boolean onPageBack() {
        // False tells the parent's onClick to finish the activity when back is pressed.
        return false;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    public Object[] getNeedCancelTask() {
        // Null here means onDestroy cancels nothing.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only runs the loop when LPTextUtil.isEmpty reports the tag array as non-empty.
        Object[] tags = getNeedCancelTask();
        if (!LPTextUtil.isEmpty(tags)) {
            for (Object tag : tags) {
                cancelTask(tag);
            }
        }
    }

    protected void cancelTask(Object httpTag) {
        OkHttpUtils.getInstance().cancelTag(httpTag);
    }
}
