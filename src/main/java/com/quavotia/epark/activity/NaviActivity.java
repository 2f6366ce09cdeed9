package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

/**
 * 百度导航界面：NavigationConfig 规划好路线后打开，extra routePlanNode 为起点。
 * The guidance view belongs to Baidu's navigation engine, which brings no view here, so the screen
 * holds only its title bar and an empty content area.
 */
public class NaviActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.act_navi;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.map_navi);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setDataToView() {
    }
}
