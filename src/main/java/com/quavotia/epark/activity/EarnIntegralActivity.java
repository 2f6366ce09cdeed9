/*
 * Shows the earn-integral page with its title and layout only: it binds no views and registers no
 * listeners, and its data, next-page and click hooks only pass to BaseActivity or do nothing.
 */
package com.quavotia.epark.activity;

import android.view.View;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

public class EarnIntegralActivity extends BaseActivity {
    
    @Override
    public void initTitle() {
        setTitleText(R.string.earn_integral);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_TXT;
    }
    
    @Override
    public int getContentView() {
        return R.layout.act_earn_integral;
    }

    @Override
    public void initView() {
        
    }

    @Override
    public void setListener() {
       
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
    }
    
    @Override
    protected boolean onPageNext() {
       return super.onPageNext();
    }

    @Override
    public void onLPonClick(View v) {
        // Only the default branch exists, so every click routed here is ignored.
        switch (v.getId()){
            default:
                break;
        }
    }
}
