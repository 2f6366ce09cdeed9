/*
 * Logs a user in with a phone number and a one-time code sent by the server. Clicks go to getCode
 * or login, and each posts a request with its own tag. onSuccessResponse matches that tag either
 * to start a 60-second resend countdown or to store the returned session in preferences and close.
 * The inner CountDownTimer controls the code button's enabled state, text and background while it
 * runs, and onDestroy cancels it.
 */
package com.quavotia.epark.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录界面
 */
public class LoginByCode extends BaseActivity {

    /**
     * Result code passed to setResult after a successful login, so the screen that started this
     * one can tell the login went through.
     */
    public static final int RESULTCODE = 3000;

    //手机、验证码
    private EditText login_ed_phone;
    private EditText login_ed_code;
    //获取验证码、登录
    private TextView login_tv_code;
    private TextView login_in;

    /**
     * Created anew on each successful code request and cancelled in onDestroy; it stays null until
     * the first code has been sent.
     */
    private MyCount myCount;//验证码计时器

    @Override
    public int getContentView() {
        return R.layout.act_loginbycode;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.login_by_code);
    }

    @Override
    public void initView() {
        login_ed_phone = (EditText) get(R.id.login_ed_phone);
        login_ed_code = (EditText) get(R.id.login_ed_code);
        login_tv_code = (TextView) get(R.id.login_tv_code);
        login_in = (TextView) get(R.id.login_in);
    }

    @Override
    public void setListener() {
        super.setListener();
        login_tv_code.setOnClickListener(this);
        login_in.setOnClickListener(this);
    }


    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);

        // Both buttons were wired to this activity in setListener, so the clicked view's id picks
        // the action here.
        switch (v.getId()) {
            //登录
            case R.id.login_in:
                login();
                break;
            //获取验证码
            case R.id.login_tv_code:
                getCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The checks run in order and stop at the first failure: an empty field shows the input
        // prompt, while a 10-digit entry or any 11-digit string the regex rejects shows the format
        // error.
        String tel = login_ed_phone.getText().toString().trim();
        //手机号不为空
        if (tel.length() == 0)
        {
            showToast(R.string.toast_input_mobile);
            return;
        }
        //手机号为11位
        if (tel.length() != 11)
        {
            showToast(R.string.toast_mobliet_error);
            return;
        }
        //验证手机号格式
        if (!LPRegUtil.isMobileVallid(tel))
        {
            showToast(R.string.toast_mobliet_error);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("cell_phone", tel);
        // The tag "register_send_code" is what onSuccessResponse compares against to start the
        // countdown, so the two strings must stay the same.
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_CODE_FOR_LOGIN,
                "register_send_code", this, true);
    }

    /**
     * 验证码登录
     */
    private void login() {
        String tel = login_ed_phone.getText().toString().trim();
        String code = login_ed_code.getText().toString().trim();

        //判断验证码不能为空
        if (code.length() == 0)
        {
            showToast(R.string.toast_input_code);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("cell_phone", tel);
        params.put("verify_code", code);
        // Only the code is checked here before sending; the reply comes back under the tag
        // "login_by_code".
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_USERS_LOGIN, "login_by_code", this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object data) {
        super.onSuccessResponse(tag, data);
        if (tag.equals("register_send_code"))
        {//获取验证码成功回调
            //开启计时器
            myCount = new MyCount(60 * 1000, 1000);
            // 60 * 1000 ms in total with a 1000 ms step gives about sixty ticks, each relabelling
            // the button with the seconds left.
            myCount.start();
            //提示信息
            showToast(R.string.toast_send_success);
            //隐藏加载对话框
            cancelLoadingDialog();
        }
        else if (tag.equals("login_by_code"))
        {//登录成功回调
            try {
                //生成Json对象
                JSONObject json = new JSONObject(String.valueOf(data));
                //保存登录信息到本地
                LPPrefsUtil.getInstance().putString("session_token", LPJsonUtil.getString(json, "session_token"));
                // The mobile is read from the field again rather than from the reply, and it is
                // stored without trimming.
                LPPrefsUtil.getInstance().putString("mobile", login_ed_phone.getText().toString());
                LPPrefsUtil.getInstance().putString("nick_name", LPJsonUtil.getString(json, "nickname"));
                LPPrefsUtil.getInstance().putString("user_id", LPJsonUtil.getString(json, "user_id"));
                LPJsonUtil.getString(json, "photo");
                //取消加载对话框
                cancelLoadingDialog();
                //销毁当前界面
                setResult(RESULTCODE);
                // setResult must come before finish so that RESULTCODE reaches the caller when the
                // screen closes.
                finish();
                //通知我的界面刷新
                EApplication.getInstance().onRefreshFrag();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (myCount != null) {
            // Stops pending ticks so that onTick and onFinish do not touch the button views after
            // the activity is gone.
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * 验证码获取按钮计时器
     */
    class MyCount extends CountDownTimer {

        /**
         * Counts down for millisInFuture in steps of countDownInterval; the code button stays
         * disabled and grey until onFinish restores it.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            login_tv_code.setEnabled(true);
            login_tv_code.setText(R.string.get_code);
            login_tv_code.setBackgroundResource(R.drawable.shape_blue_btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            login_tv_code.setEnabled(false);
            // Integer division drops the remainder, so 59,400 ms left shows as 59.
            login_tv_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
            login_tv_code.setBackgroundResource(R.drawable.shape_grey_btn);
        }
    }
}
