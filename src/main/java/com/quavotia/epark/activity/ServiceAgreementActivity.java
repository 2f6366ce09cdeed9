/*
 * Shows the service agreement from its layout under a back-button title bar, with no views to bind
 * and no data to load.
 */
package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

/**
 * 服务协议
 *
 */
public class ServiceAgreementActivity extends BaseActivity {
     
    
    @Override
    public void initTitle() {
            setTitleText(R.string.agreement_title);
    }
    
    
    @Override
    public void initView() {
    }
    
    
    @Override
    public int getContentView() {
            return R.layout.act_service_agreement;
    }

    
    @Override
    public int getTitleBarType() {
            return FLAG_TXT_BACK;
    }
}
