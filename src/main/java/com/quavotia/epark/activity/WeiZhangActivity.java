package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

/**
 * The traffic violation tile of the home screen. No endpoint of the server serves violations, so
 * the page only says that the query is not offered yet.
 */
public class WeiZhangActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public int getContentView() {
        return R.layout.act_wei_zhang;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText(R.string.wei_zhang_title);
    }
}
