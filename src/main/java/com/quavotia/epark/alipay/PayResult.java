package com.quavotia.epark.alipay;

import java.util.Map;

/**
 * The Alipay SDK's answer: resultStatus ("9000" paid, "8000" being confirmed, others not paid)
 * and the result text.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
