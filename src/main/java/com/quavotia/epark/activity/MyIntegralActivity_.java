/*
 * Shows the user's coin balance and a daily sign-in button, and links to the exchange, exchange
 * record and rules screens. setDataToView first asks for the sign-in status, which is requested
 * only when a session token is stored, then fetches page 1 of the coin data for its balance.
 * onSuccessResponse routes replies by tag: "list" sets the balance, and "get_user_sign_info"
 * stores mbIsSign and shows either the sign button or the signed label. "user_sign" marks the user
 * signed and fetches the balance again. mbIsSign is shared between these replies and the sign
 * click, which posts a sign request only while it is false.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 *
 */
public class MyIntegralActivity_ extends BaseActivity {

    /**
     * Stays false until a sign-info or sign reply sets it, so a click on the sign button before
     * the status arrives still sends a request.
     */
    boolean mbIsSign;
    private TextView integral_tv_num;
    private TextView act_integral_record;
    private TextView act_integral_role;
    private TextView act_integral_sign;
    private TextView act_integral_sign_yet;
    private ImageView act_integral_iv_ex;

    @Override
    public void initView() {
        integral_tv_num = (TextView) get(R.id.head_my_integral_tv_num);
        act_integral_sign = (TextView) get(R.id.act_integral_sign);
        act_integral_sign_yet = (TextView) get(R.id.act_integral_sign_yet);
        act_integral_iv_ex = (ImageView) get(R.id.act_integral_iv_ex);
        act_integral_record = (TextView) get(R.id.act_integral_record);
        act_integral_role = (TextView) get(R.id.act_integral_role);

    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        setTitleText(R.string.my_integral);
        // Both requests are sent without a loading indicator, and their replies are told apart by
        // tag, so they can arrive in either order.
        initSign();
        sendRequest(false);
    }

    @Override
    public void setListener() {
        super.setListener();
        act_integral_sign.setOnClickListener(this);
        act_integral_iv_ex.setOnClickListener(this);
        act_integral_record.setOnClickListener(this);
        act_integral_role.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.act_integral_sign://签到
                String token = LPPrefsUtil.getInstance().getString("session_token");
                // With no stored token the click does nothing; once signed, a toast is shown
                // instead of a second request.
                if (LPTextUtil.isEmpty(token)) {//未登录
                } else {//已登录
                    if (!mbIsSign) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
                        NetUtils.sendPostReQuest(params, DUrl.REQUEST_USER_SIGN, "user_sign", MyIntegralActivity_.this, true);
                    } else {
                        showToast(R.string.toast_signed);
                    }
                }
                break;
            case R.id.act_integral_iv_ex://我要兑换
                LPActivityUtil.startActivity(this, MyIntegralActivity.class, null);
                break;
            case R.id.act_integral_record://兑换记录
                LPActivityUtil.startActivity(this, IntegralExchangeRecordActivity.class, null);
                break;
            case R.id.act_integral_role://积分规则
                LPActivityUtil.startActivity(this, IntegralRolesActivity.class, null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendRequest(boolean isShowLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("limit", String.valueOf(DConstants.PAGESIZE));
        // Only "user_coin" is read from the reply, so the page is fixed at 1.
        params.put("page", "1");
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_COIN, "list", this, isShowLoading);
    }

    private void initSign() {
        String sessionToken = LPPrefsUtil.getInstance().getString("session_token");
        if (!LPTextUtil.isEmpty(sessionToken)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", sessionToken);
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_USER_SIGN_INFO, "get_user_sign_info", MyIntegralActivity_.this, false);
        } else {
            act_integral_sign.setVisibility(View.VISIBLE);
            act_integral_sign_yet.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        // super.onSuccessResponse runs first here, unlike the exchange screen, which updates its
        // header before calling it.
        super.onSuccessResponse(tag, response);
        if (tag.equals("list") && response != null) {
            try {
                JSONObject mJsonObj = new JSONObject(String.valueOf(response));
                integral_tv_num.setText(LPJsonUtil.getString(mJsonObj, "user_coin"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // response is not null-checked here; String.valueOf turns null into "null", which JSONObject
        // rejects with a JSONException that is caught below.
        if (tag.equals("get_user_sign_info")) {//获取用户签到信息
            try {
                JSONObject mJsonObj = new JSONObject(String.valueOf(response));
                // The "sign" field decides which view is visible; the sign button and the signed
                // label are always toggled as a pair.
                mbIsSign = LPJsonUtil.getBoolean(mJsonObj, "sign");
                if (!mbIsSign) {
                    act_integral_sign.setVisibility(View.VISIBLE);
                    act_integral_sign_yet.setVisibility(View.GONE);
                } else {
                    act_integral_sign.setVisibility(View.GONE);
                    act_integral_sign_yet.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag.toString().equals("user_sign")) {//签到
            // The guard leaves an already-signed state untouched, but the displayed balance is
            // reloaded after every sign reply either way.
            if (!mbIsSign) {
                mbIsSign = true;
                act_integral_sign.setVisibility(View.GONE);
                act_integral_sign_yet.setVisibility(View.VISIBLE);
            }
            sendRequest(false);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.act_myintegral;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

}
