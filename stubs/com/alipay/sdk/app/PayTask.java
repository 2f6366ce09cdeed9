// Stand-in for the Alipay SDK's payment call (a billing service that can't be reached here): it
// takes the order and answers as when the user leaves Alipay's cashier without paying:
// resultStatus "6001" (user cancelled), no result, and a memo that says so.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends, so it is called off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
