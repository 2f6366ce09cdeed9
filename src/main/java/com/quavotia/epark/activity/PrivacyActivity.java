/*
 * Displays the privacy-policy layout under a text title bar with a back control; initView is empty
 * because nothing is bound.
 */
package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

public class PrivacyActivity extends BaseActivity{
	@Override
	public void initView() {
		
	}
	@Override
	public int getContentView() {
		return R.layout.act_privacy;
	}
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("隐私策略");
	}
}
