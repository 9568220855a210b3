/*
 * Starts a Umeng getPlatformInfo request for QQ, WeChat or Sina Weibo and relays its events to the
 * one AuthCallback stored in callback. Each login call creates a new AuthListener, which reads
 * callback when an event arrives, so a callback set after the call still receives it and a null
 * callback drops it.
 */
package com.pack.peopleglutton.helper;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyLogin {

    public AuthCallback callback;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public interface AuthCallback {
        void onAuthStart();

        void onAuthComplete(SHARE_MEDIA platform, Map<String, String> map);

        void onAuthError();

        void onAuthCancel();
    }

    /**
     * Start, error and cancel are passed on as onAuthStart, onAuthError and onAuthCancel. Neither
     * the action code nor the error is passed on.
     */
    public class AuthListener implements UMAuthListener {


        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (callback != null) {
                callback.onAuthStart();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            if (callback != null) {
                // The map holds whatever user data the platform returned and is passed on as the
                // same object.
                callback.onAuthComplete(platform, map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (callback != null) {
                callback.onAuthError();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (callback != null) {
                callback.onAuthCancel();
            }
        }
    }

    public void loginWithQq(Activity activity) {
        // The user data arrives later through AuthListener, not as a return value.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, new AuthListener());
    }

    public void loginWithWeixin(Activity activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new AuthListener());
    }

    public void loginWithSina(Activity activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, new AuthListener());
    }
}
