// Stand-in for the UMeng share and third-party sign-in API (sign-in/share): no platform client is installed, so
// sign-in and share report failure through the caller's listener (on the main thread, after the call returns). Only a
// test's own call sets an identity (sign-in completes with it) or a share outcome for a platform; either one makes that
// platform's client count as installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The sign-in action reported to UMAuthListener: fetching the user profile. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> testIdentities = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Boolean> testShareOutcomes = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareConfig shareConfig = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: sign-in on this platform completes with this identity (e.g. openid, access_token, uid). */
    public static synchronized void setTestIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
        testIdentities.put(platform.getClientPlatform(), new HashMap<>(identity));
    }

    /** For tests: a share to this platform succeeds (true) or is cancelled (false). */
    public static synchronized void setTestShareOutcome(SHARE_MEDIA platform, boolean shared) {
        testShareOutcomes.put(platform, shared);
    }

    /** For tests: back to no identity, no share outcome, no installed client. */
    public static synchronized void clearTestState() {
        testIdentities.clear();
        testShareOutcomes.clear();
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public UMShareConfig getShareConfig() {
        return shareConfig;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        synchronized (UMShareAPI.class) {
            SHARE_MEDIA client = platform.getClientPlatform();
            if (testIdentities.containsKey(client)) return true;
            for (SHARE_MEDIA shared : testShareOutcomes.keySet()) {
                if (shared.getClientPlatform() == client) return true;
            }
            return false;
        }
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> identity;
        synchronized (UMShareAPI.class) {
            Map<String, String> set = testIdentities.get(platform.getClientPlatform());
            identity = set == null ? null : new HashMap<>(set);
        }
        final boolean installed = isInstall(activity, platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onStart(platform);
                if (identity != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, identity);
                } else if (installed) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " client is not installed"));
                }
            }
        });
    }

    void share(Activity activity, final ShareAction action) {
        final Boolean outcome;
        synchronized (UMShareAPI.class) {
            outcome = testShareOutcomes.get(action.getPlatform());
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                UMShareListener listener = action.getCallback();
                if (listener == null) return;
                SHARE_MEDIA platform = action.getPlatform();
                listener.onStart(platform);
                if (outcome == null) {
                    listener.onError(platform, new IllegalStateException(platform + " client is not installed"));
                } else if (outcome) {
                    listener.onResult(platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform client activity is started, so no result comes back to route.
    }
}
