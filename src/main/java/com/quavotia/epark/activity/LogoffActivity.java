/*
 * Lets a signed-in user close their account, but only once they have no cars bound. On setup it
 * asks the server for the user's cars. From the count in the reply it enables or disables the
 * apply button and sets the eligibility message, and a click on apply then posts the logoff
 * request. Replies are told apart by tag, and a successful logoff wipes stored preferences and
 * closes every tracked activity.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号页面
 */
public class LogoffActivity extends BaseActivity {

    /**
     * logoff_read opens the agreement, logoff_apply sends the request once it is enabled, and
     * mTvISAccord shows whether the account qualifies.
     */
    private TextView logoff_read , logoff_apply , mTvISAccord ;

    @Override
    public int getContentView() {
        return R.layout.act_logoff;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText(getResources().getString(R.string.logoff));
    }

    @Override
    public void initView() {
        logoff_read = (TextView) get(R.id.logoff_read);
        logoff_apply = (TextView) get(R.id.logoff_apply);
        mTvISAccord = (TextView) get(R.id.mTvISAccord);
    }

    @Override
    public void setListener() {
        super.setListener();
        logoff_read.setOnClickListener(this);
        logoff_apply.setOnClickListener(this);
        // Setting the listener makes it clickable; it stays off until the car check allows it.
        logoff_apply.setClickable(false);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        // Runs once the views exist, so the car count can update mTvISAccord and logoff_apply when
        // the reply returns.
        getMyAllCar();
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        //注销协议
        if (v.getId() == R.id.logoff_read)
        {
            // Both ids are checked with separate ifs, and a view matches at most one of them.
            LPActivityUtil.startActivity(this , LogoffAgreementActivity.class , null);
        }
        //申请注销
        if (v.getId() == R.id.logoff_apply)
        {
            sendLogoff();
        }
    }

    /**
     * 获取我的车辆
     */
    private void getMyAllCar() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // Limit MAX_LIMIT_NUM on page 1 brings every car back in one reply. Only the count is used here.
        params.put("limit", String.valueOf(DConstants.MAX_LIMIT_NUM));
        params.put("page", String.valueOf(1));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_ALL_CAR, "get_my_all_car", LogoffActivity.this, true);
    }

    /**
     * 账号注销
     */
    private void sendLogoff() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // Only the session token is sent, and the reply is routed by the tag "logoff".
        NetUtils.sendPostReQuest(params, DUrl.LOG_OFF, "logoff", LogoffActivity.this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object data) {
        super.onSuccessResponse(tag, data);
        if (tag.toString().equals("logoff"))
        {
            LPToastUtil.show("注销成功");
            //清空全部账号信息
            LPPrefsUtil.getInstance().removeAll();
            // is_first is written after removeAll; written before it, the wipe would remove it
            // too.
            LPPrefsUtil.getInstance().putBoolean("is_first", true);
            // Closes every activity tracked by the application, not just this screen.
            EApplication.getInstance().finishAllAct();
        }
        if (tag.toString().equals("get_my_all_car"))
        {
            try {
                //获得返回的json对象
                JSONObject json = new JSONObject(String.valueOf(data));
                //获取返回的车辆信息数据
                ArrayList<Map<String, Object>> mlCar = LPJsonUtil.changeGsonToListMap(json.getString("list"));
                // An empty "list" means no bound cars. For example, a reply with list [] enables
                // the button in blue with the eligible text, while a single car keeps it
                // unclickable and grey.
                if (mlCar.size() == 0)
                {//无车辆信息
                    mTvISAccord.setText(getResources().getString(R.string.logoff_is_accord));
                    mTvISAccord.setTextColor(getResources().getColor(R.color.title_bg));
                    logoff_apply.setClickable(true);
                    logoff_apply.setBackground(getResources().getDrawable(R.drawable.shape_blue_btn));
                }
                else
                {//有车辆信息
                    mTvISAccord.setText(getResources().getString(R.string.logoff_is_not_accord));
                    mTvISAccord.setTextColor(getResources().getColor(R.color.text_light_grey));
                    logoff_apply.setClickable(false);
                    logoff_apply.setBackground(getResources().getDrawable(R.drawable.shape_grey_btn));
                }
            } catch (JSONException e) {
                // If the reply has no "list" field the error is only printed, and the button keeps
                // its earlier clickable state.
                e.printStackTrace();
            }
        }
    }
}
