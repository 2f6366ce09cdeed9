/*
 * Shows the static points-rules layout under a back title bar titled "积分规则"; it loads no data.
 */
package com.quavotia.epark.activity;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

/**
 *
 * 积分规则
 */
public class IntegralRolesActivity extends BaseActivity {

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public int getContentView() {
		return R.layout.act_integral_roles;
	}

	@Override
	public void initView() {
		setTitleText("积分规则");
	}

}
