/*
 * Checks the mobile field, then either logs in with the MD5 of the password or, in forget mode,
 * sends and checks an SMS code and hands the returned code_id to SetPasswordActivity. The mbForget
 * flag switches the same screen between the two modes, and back leaves forget mode before it
 * leaves the screen. Logins made here, by code login or by registering all end in onLogin, which
 * sets the result, finishes and refreshes the tabs. After each code is sent, a countdown keeps the
 * get-code button disabled for 60 seconds.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: 手机号+密码登录, links to code login, register and the forgotten password.
 * HomeActivity opens it for request 1000 (a tab that needs login) and, after a not_login broadcast,
 * for 1080 with the extra is_not_logged. A login answers 1001 (with "money" when the server gave a
 * register bonus) or, in the not_login case, 1181, which is also the result of leaving by back.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Result for an ordinary login; its intent may carry "money".
     */
    public static final int RESULT_LOGIN = 1001;
    /**
     * Result whenever the screen was opened with is_not_logged, whether the user logged in or went
     * back.
     */
    public static final int RESULT_NOT_LOGGED_BACK = 1181;

    /**
     * Request codes for the screens opened from here; onActivityResult pairs each with that
     * screen's own result code.
     */
    private static final int REQUEST_LOGIN_BY_CODE = 1;
    private static final int REQUEST_REGISTER = 2;
    private static final int REQUEST_SET_PWD = 3;

    private EditText moEtMobile, moEtPwd, moEtCode;
    private TextView moTvLogin, moTvGetCode, moTvCodeLogin, moTvRegister, moTvForget;
    private View moLlCode;
    //忘记密码: the code row replaces the password and the button checks the code
    private boolean mbForget;
    /**
     * True when opened with is_not_logged; it decides which result code onLogin sets.
     */
    private boolean mbNotLogged;
    /**
     * Null until the first code is sent.
     */
    private MyCount mMyCount;

    @Override
    public int getContentView() {
        return R.layout.act_login;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.login);
    }

    @Override
    public void initView() {
        moEtMobile = get(R.id.login_et_mobile);
        moEtPwd = get(R.id.login_et_pwd);
        moEtCode = get(R.id.login_et_code);
        moLlCode = get(R.id.login_ll_code);
        moTvGetCode = get(R.id.login_tv_get_code);
        moTvLogin = get(R.id.login_tv_login);
        moTvCodeLogin = get(R.id.login_tv_code_login);
        moTvRegister = get(R.id.login_tv_register);
        moTvForget = get(R.id.login_tv_forget);
    }

    @Override
    public void setListener() {
        super.setListener();
        moTvGetCode.setOnClickListener(this);
        moTvLogin.setOnClickListener(this);
        moTvCodeLogin.setOnClickListener(this);
        moTvRegister.setOnClickListener(this);
        moTvForget.setOnClickListener(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Setting the result now makes a plain back exit report 1181 as well; a later login sets
        // it again.
        mbNotLogged = getIntent().getBooleanExtra("is_not_logged", false);
        if (mbNotLogged) {
            setResult(RESULT_NOT_LOGGED_BACK);
        }
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.login_tv_login:
                // The same button logs in or, in forget mode, checks the code.
                if (mbForget) {
                    checkCode();
                } else {
                    login();
                }
                break;
            case R.id.login_tv_get_code:
                getCode();
                break;
            case R.id.login_tv_code_login://验证码登录
                LPActivityUtil.startActivityForResult(this, LoginByCode.class, null, REQUEST_LOGIN_BY_CODE);
                break;
            case R.id.login_tv_register://注册
                LPActivityUtil.startActivityForResult(this, RegisterActivity.class, null, REQUEST_REGISTER);
                break;
            case R.id.login_tv_forget://忘记密码
                showForget(true);
                break;
        }
    }

    /**
     * Toggles forget mode: hides the password and shows the code row, hides the forget link, and
     * renames the button and title; false restores the login layout.
     */
    private void showForget(boolean forget) {
        mbForget = forget;
        moEtPwd.setVisibility(forget ? View.GONE : View.VISIBLE);
        moLlCode.setVisibility(forget ? View.VISIBLE : View.GONE);
        moTvForget.setVisibility(forget ? View.GONE : View.VISIBLE);
        moTvLogin.setText(forget ? R.string.next_step : R.string.login);
        setTitleText(forget ? R.string.forget_password : R.string.login);
    }

    @Override
    protected boolean onPageBack() {
        // In forget mode, back only returns to the password login and consumes the event.
        if (mbForget) {
            showForget(false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onPageBack()) {
            super.onBackPressed();
        }
    }

    /**
     * The mobile if it is valid, else null after its message.
     */
    private String getMobile() {
        String mobile = moEtMobile.getText().toString().trim();
        if (mobile.length() == 0) {
            showToast(R.string.toast_input_mobile);
            return null;
        }
        // The number needs exactly 11 characters and must also pass LPRegUtil's pattern; a
        // 10-digit entry fails the length test before the pattern is tried.
        if (mobile.length() != 11 || !LPRegUtil.isMobileVallid(mobile)) {
            showToast(R.string.toast_mobliet_error);
            return null;
        }
        return mobile;
    }

    private void login() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        // The password is not trimmed, so spaces count; only an empty string is refused.
        String pwd = moEtPwd.getText().toString();
        if (pwd.length() == 0) {
            showToast(R.string.toast_input_password);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cell_phone", mobile);
        // Only the MD5 hash of the password is sent.
        params.put("password", MD5.md5(pwd));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_USERS_LOGIN, "login", this, true);
    }

    private void getCode() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cell_phone", mobile);
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_FORGET_PWD_SEND_CODE, "forget_send_code", this, true);
    }

    private void checkCode() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        String code = moEtCode.getText().toString().trim();
        if (code.length() == 0) {
            showToast(R.string.toast_input_code);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cell_phone", mobile);
        params.put("verify_code", code);
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_FORGET_PWD_CHECK_CODE, "forget_check_code", this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object data) {
        super.onSuccessResponse(tag, data);
        // The loading dialog opened with the request is closed for every tag before parsing.
        cancelLoadingDialog();
        try {
            if (tag.equals("login")) {
                JSONObject json = new JSONObject(String.valueOf(data));
                //保存登录信息到本地
                LPPrefsUtil.getInstance().putString("session_token", LPJsonUtil.getString(json, "session_token"));
                // The mobile comes from the field, not the response, so it is the number the user
                // typed.
                LPPrefsUtil.getInstance().putString("mobile", moEtMobile.getText().toString().trim());
                LPPrefsUtil.getInstance().putString("nick_name", LPJsonUtil.getString(json, "nickname"));
                LPPrefsUtil.getInstance().putString("user_id", LPJsonUtil.getString(json, "user_id"));
                onLogin(LPJsonUtil.getString(json, "money"));
            } else if (tag.equals("forget_send_code")) {
                // Counts 60 000 ms in steps of 1000 ms, so the button shows the remaining whole
                // seconds until onFinish enables it again.
                mMyCount = new MyCount(60 * 1000, 1000);
                mMyCount.start();
                showToast(R.string.toast_send_success);
            } else if (tag.equals("forget_check_code")) {
                HashMap<String, Object> map = new HashMap<>();
                // SetPasswordActivity gets the code_id from the check and the trimmed mobile,
                // under the keys code_id and mobile.
                map.put("code_id", LPJsonUtil.getString(new JSONObject(String.valueOf(data)), "code_id"));
                map.put("mobile", moEtMobile.getText().toString().trim());
                LPActivityUtil.startActivityForResult(this, SetPasswordActivity.class, map, REQUEST_SET_PWD);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the login back to the opener and refreshes the tabs. money is the register bonus or
     * empty.
     */
    private void onLogin(String money) {
        Intent intent = new Intent();
        // An empty or missing money adds no extra, so the opener can tell a bonus from none.
        if (!LPTextUtil.isEmpty(money)) {
            intent.putExtra("money", money);
        }
        // The result is set before finish so the opener receives it; the fragments are refreshed
        // afterwards.
        setResult(mbNotLogged ? RESULT_NOT_LOGGED_BACK : RESULT_LOGIN, intent);
        finish();
        EApplication.getInstance().onRefreshFrag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code login carries no bonus, so onLogin gets null.
        if (requestCode == REQUEST_LOGIN_BY_CODE && resultCode == LoginByCode.RESULTCODE) {
            onLogin(null);
        } else if (requestCode == REQUEST_REGISTER && resultCode == RegisterActivity.RESULT_USER_REGISTER_CODE) {
            // The register screen may return without an intent; then no bonus is passed.
            onLogin(data == null ? null : data.getStringExtra("money"));
        } else if (requestCode == REQUEST_SET_PWD && resultCode == SetPasswordActivity.RESULT_FORGET_SET_PWD) {
            //新密码已设置, 回到密码登录
            moEtPwd.setText("");
            moEtCode.setText("");
            // Other request and result pairs, such as a cancelled sub-screen, change nothing.
            showForget(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the screen is gone.
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码获取按钮计时器
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown the button is enabled, relabelled and turned blue again.
            moTvGetCode.setEnabled(true);
            moTvGetCode.setText(R.string.get_code);
            moTvGetCode.setBackgroundResource(R.drawable.shape_blue_btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            moTvGetCode.setEnabled(false);
            // Shows whole seconds left by integer division, so 59 400 ms shows 59.
            moTvGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            moTvGetCode.setBackgroundResource(R.drawable.shape_grey_btn);
        }
    }
}
