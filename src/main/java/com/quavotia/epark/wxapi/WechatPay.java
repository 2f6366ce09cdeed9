package com.quavotia.epark.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * WeChat app payment through the WeChat SDK. Without WeChat on the device nothing is sent and the
 * caller's Handler gets what = NOT_INSTALLED_WX.
 */
public class WechatPay {

    /** The app's id at the WeChat open platform. */
    public static final String APP_ID = "wx5e1a2b3c4d5f6a7b";
    /** The merchant's id at WeChat Pay. */
    private static final String PARTNER_ID = "1500000001";
    public static final int NOT_INSTALLED_WX = -2;

    /**
     * @param orderId the server's order number, which stands for the prepaid order at WeChat
     * @param attach  handed back with WeChat's answer (may be null)
     */
    public void pay(Activity activity, Handler handler, String orderId, String subject, String price,
            String attach, String notifyPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        if (!api.isWXAppInstalled()) {
            handler.sendEmptyMessage(NOT_INSTALLED_WX);
            return;
        }
        api.registerApp(APP_ID);
        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = PARTNER_ID;
        request.prepayId = orderId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = UUID.randomUUID().toString().replace("-", "");
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        request.extData = attach;
        api.sendReq(request);
    }
}
