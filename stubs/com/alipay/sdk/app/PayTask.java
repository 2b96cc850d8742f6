/* Stand-in for Alipay's PayTask (not served; no payment is made): payV2 always answers unpaid,
   resultStatus "6001" (not "9000", success). Only a test may set another answer, through
   setTestAnswer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testAnswer;

    /** For tests only: the answer payV2 gives from now on (null: unpaid again). */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = testAnswer;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid (payment stand-in)");
        return result;
    }
}
