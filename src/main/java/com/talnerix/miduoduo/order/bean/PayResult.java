package com.talnerix.miduoduo.order.bean;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2, read by its keys "resultStatus" ("9000" when paid) and
 * "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
