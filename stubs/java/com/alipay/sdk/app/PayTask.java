// Stand-in for the Alipay SDK (billing): every payment answers cancelled (resultStatus 6001). Only a test's own call
// (setTestPaid) makes payments answer paid (9000). The answer has Alipay's form
// "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    /** For tests: payments made after this are paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Blocks in the real SDK; here it answers at once. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (testPaid) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
