/*
 * Sets a new login password after a phone-verification step. The caller passes the mobile number
 * and a verification code id as intent extras, which setDataToView stores for the request. A tap
 * on the complete button checks the two entries, then posts the phone, the code id and the MD5
 * hash of the password. A successful set_pwd reply shows a toast, returns result code 1021 with no
 * data and closes the screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity {

    /**
     * Returned without an intent, so callers get only the code itself.
     */
    public static final int RESULT_FORGET_SET_PWD = 1021;

    private TextView moTvComplete;
    private EditText moEtPwd1;
    private EditText moEtPwd2;
    /**
     * Filled from the code_id extra in setDataToView and sent as verify_code_id. It is null if the
     * extra is missing.
     */
    private String msCodeId;
    private String msMobile;

    @Override
    public void initTitle() {
        setTitleText(R.string.set_login_password);
    }

    @Override
    public void initView() {
        moEtPwd1 = get(R.id.set_pwd_et1);
        moEtPwd2 = get(R.id.set_pwd_et2);
        moTvComplete = get(R.id.set_pwd_tv_complete);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        Intent intent = getIntent();
        msCodeId = intent.getStringExtra("code_id");
        msMobile = intent.getStringExtra("mobile");
    }

    @Override
    public void setListener() {
        moTvComplete.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        if (v.getId() == R.id.set_pwd_tv_complete) {
            setPwdComplete();
        }
    }

    private void setPwdComplete() {
        String pwd1 = moEtPwd1.getText().toString().trim();
        String pwd2 = moEtPwd2.getText().toString().trim();
        // Checks run in this order: empty, mismatch, then length. A blank second field therefore
        // reports a missing password, not a mismatch.
        if (LPTextUtil.isEmpty(pwd1) || LPTextUtil.isEmpty(pwd2)) {
            showToast(R.string.input_login_password);
            return;
        }
        if (!pwd1.equals(pwd2)) {
            showToast(R.string.toast_pwd_dont_agree);
            return;
        }
        // Lengths are counted after trim and must be 6 to 16 characters inclusive. The two entries
        // are equal at this point, so both have the same length. For example, "abc12" (5
        // characters) and any 17-character entry are refused.
        if (pwd1.length() < 6 || pwd1.length() > 16
                || pwd2.length() < 6 || pwd2.length() > 16) {
            showToast(R.string.toast_pwd_error);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cell_phone", msMobile);
        hashMap.put("verify_code_id", msCodeId);
        // The plain password is not put in the request; only its MD5 digest is sent.
        hashMap.put("password", MD5.md5(pwd1));
        NetUtils.sendPostReQuest(hashMap, DUrl.REQUEST_FORGET_PWD_SET_PWD, "set_pwd", this,
                true);

    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if (tag.toString().equals("set_pwd")) {
            showToast("设置成功");
            setResult(RESULT_FORGET_SET_PWD);
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_set_pwd;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
