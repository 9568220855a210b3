/*
 * Runs a payment with the SDK's PayTask on a new background thread and reports the outcome as an
 * EventBus event: code 2 for status "9000" and code 3 otherwise. PayResult parses the raw result
 * string, which is made of semicolon-separated key={value} pieces, using key names taken from
 * string resources. PayManager is a lazily created singleton that holds no state.
 */
package com.pack.peopleglutton.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;

public class PayManager {

    private static PayManager instance;


    private PayManager() {
    }


    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * 阿里支付
     */
    public void pay2(final Activity activity, final String inputInfo) {
        // PayTask.pay blocks until the payment flow ends, so the call runs on its own thread and
        // not on the caller's.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(inputInfo, true);
                PayResult payResult = new PayResult(result);
                // A status that is null, because the raw result was empty or had no status piece,
                // is not "9000", so code 3 is posted.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.post(new EventBusEvent(2));
                } else {
                    EventBus.post(new EventBusEvent(3));
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * A null or empty raw result leaves all three fields null. Otherwise each piece between
         * semicolons is matched by its prefix against the three resource keys.
         */
        public PayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith(App.getAppContext().getString(R.string.string_result_status))) {
                    resultStatus = extractValue(resultParam, App.getAppContext().getString(R.string.string_result_status));
                }
                if (resultParam.startsWith(App.getAppContext().getString(R.string.string_result))) {
                    result = extractValue(resultParam, App.getAppContext().getString(R.string.string_result));
                }
                if (resultParam.startsWith(App.getAppContext().getString(R.string.string_memo))) {
                    memo = extractValue(resultParam, App.getAppContext().getString(R.string.string_memo));
                }
            }
        }

        @Override
        public String toString() {
            // Rebuilds the same key={value} layout as the raw result, printing "null" for any
            // field that was not found.
            return String.format("resultStatus={%s};memo={%s};result={%s}", resultStatus, memo, result);
        }

        /**
         * Returns the text between key + "={" and the last "}" in the piece. For example, key "k"
         * and piece "k={abc}" give "abc". A piece with no closing brace makes lastIndexOf return
         * -1, and substring then throws.
         */
        private String extractValue(String content, String key) {
            key = key + "={";
            return content.substring(content.indexOf(key) + key.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }
}
