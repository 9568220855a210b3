// Stand-in for the UMeng share action: collects platform, listener, text and media, and shares through the share
// stand-in (UMShareAPI), which reports the outcome to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public UMShareListener getCallback() {
        return callback;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    /**
     * Unlike UMeng, which opens the platform's app, this stub only has UMShareAPI report a test's
     * set outcome, else an error.
     */
    public void share() {
        UMShareAPI.get(activity).share(activity, this);
    }
}
