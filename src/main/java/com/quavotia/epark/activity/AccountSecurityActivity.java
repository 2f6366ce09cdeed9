/*
 * Shows the account security screen with a back-button title bar and one row that opens
 * EditPasswordActivity when tapped.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPActivityUtil;

/**
 * 账户安全
 */
public class AccountSecurityActivity extends BaseActivity {
  private RelativeLayout moRlEditPwd;  //修改或设置密码

  @Override
  public int getTitleBarType() {
    return FLAG_TXT_BACK;
  }

  @Override
  public void initTitle() {
    setTitleText(R.string.account_security);
  }

  @Override
  public int getContentView() {
    return R.layout.act_account_security;
  }

  @Override
  public void initView() {
    moRlEditPwd = (RelativeLayout) get(R.id.account_security_rl_edit_pwd);
  }

  @Override
  public void setListener() {
    super.setListener();
    // Registering the activity as the listener routes this row's taps into onLPonClick below.
    moRlEditPwd.setOnClickListener(this);
  }

  @Override
  public void onLPonClick(View v) {
    super.onLPonClick(v);
    switch (v.getId()) {
      case R.id.account_security_rl_edit_pwd:  //设置或修改密码
        // No extras are passed, so the password screen opens without any data from here.
        LPActivityUtil.startActivity(AccountSecurityActivity.this, EditPasswordActivity.class, null);
        break;
    }
  }
}
