package com.pack.peopleglutton.pay;

import android.app.Activity;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.pack.peopleglutton.helper.PayManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Alipay with a callback: the payment itself runs through PayManager.pay2, whose outcome (event 2
 * paid, event 3 anything else) is handed to the callback on the main thread.
 */
public class AlipayHelper {

    public interface AlipayCallback {
        void onSuccess();

        void onFailure();
    }

    public static void pay(String orderInfo, Activity activity, AlipayCallback callback) {
        EventBus.register(new ResultListener(callback));
        PayManager.getInstance().pay2(activity, orderInfo);
    }

    /**
     * Listens for one payment outcome, then unregisters itself.
     */
    public static class ResultListener {
        private final AlipayCallback callback;

        ResultListener(AlipayCallback callback) {
            this.callback = callback;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayResult(EventBusEvent event) {
            int code = event.getCode();
            if (code != 2 && code != 3) {
                return;
            }
            EventBus.unregister(this);
            if (callback == null) {
                return;
            }
            if (code == 2) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
