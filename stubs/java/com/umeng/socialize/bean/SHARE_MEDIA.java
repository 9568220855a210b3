// Stand-in for the UMeng share platforms: the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA;

    /** The platform whose client app does the work (moments go through WeChat). */
    public SHARE_MEDIA getClientPlatform() {
        return this == WEIXIN_CIRCLE ? WEIXIN : this;
    }
}
