/*
 * Shows the account-closing agreement as a static page: a layout with a back-style title bar and a
 * title, with no views wired and no data loaded.
 */
package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

/**
 * 注销协议界面
 */
public class LogoffAgreementActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_logoff_agreement;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText(getResources().getString(R.string.logoff_agreement));
    }

    @Override
    public void initView() {

    }
}
