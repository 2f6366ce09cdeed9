package com.quavotia.epark.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quavotia.epark.activity.PaySuccessActivity;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.utils.SharedPreferencesConsts;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * The screen WeChat opens with the answer to a payment that WechatPay handed it. A parking payment
 * (PayActivity) leaves wechat_pay_type "1" and the paid orders' values in the preferences; a
 * top-up (TopUpActivity) leaves no type.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WechatPay.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LPPrefsUtil prefs = LPPrefsUtil.getInstance();
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            LPToastUtil.show("支付失败");
        } else if ("1".equals(prefs.getString(SharedPreferencesConsts.WECHAT_PAY_TYPE))) {
            /**支付成功*/
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("order_id", prefs.getString(SharedPreferencesConsts.ORDER_ID));
            map.put("trade_no", prefs.getString(SharedPreferencesConsts.TRADE_NO));
            map.put("park_name", prefs.getString(SharedPreferencesConsts.PARK_NAME));
            map.put("number", prefs.getString(SharedPreferencesConsts.NUMBER));
            map.put("pay_cost", prefs.getString(SharedPreferencesConsts.PAY_COST));
            LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
        } else {
            LPToastUtil.show("充值成功");
            EApplication.getInstance().onRefreshFrag();
        }
        // A later top-up is not to be taken for a parking payment.
        prefs.putString(SharedPreferencesConsts.WECHAT_PAY_TYPE, "");
        finish();
    }
}
