package com.quavotia.epark.alipay;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ralnoza.net.NetUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Alipay app payment. The order goes to the SDK's pay off the main thread; the SDK's answer (a map
 * of resultStatus, result and memo) reaches the caller's Handler as what = SDK_PAY_FLAG.
 */
public class Alipay {

    public static final int SDK_PAY_FLAG = 1;

    /** The app's id at the Alipay open platform. */
    private static final String APP_ID = "2021000000000000";

    /**
     * @param price      yuan, as text
     * @param notifyPath the path under the server's base URL that Alipay tells the payment to
     */
    public static void pay(final Activity activity, final Handler handler, String orderId,
            String subject, String body, String price, String notifyPath) {
        final String orderInfo = buildOrderInfo(orderId, subject, body, price,
                NetUtils.getBaseUrl() + notifyPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** The order as the SDK takes it: URL-encoded key=value pairs joined with &. */
    private static String buildOrderInfo(String orderId, String subject, String body, String price,
            String notifyUrl) {
        String bizContent = "{\"out_trade_no\":" + JSONObject.quote(orderId)
                + ",\"subject\":" + JSONObject.quote(subject)
                + ",\"body\":" + JSONObject.quote(body)
                + ",\"total_amount\":" + JSONObject.quote(price)
                + ",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_id", APP_ID);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("timestamp",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", notifyUrl);
        params.put("biz_content", bizContent);
        StringBuilder orderInfo = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (orderInfo.length() > 0) {
                orderInfo.append('&');
            }
            orderInfo.append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
        }
        return orderInfo.toString();
    }
}
