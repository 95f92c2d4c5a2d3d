/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that is not
 * rebuilt here: every payment answers unpaid (resultStatus 4000). Only a test's own call to
 * setResultStatusForTest changes the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * Ignores both arguments and shows no payment screen, unlike the real PayTask.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "未支付");
        return result;
    }
}
