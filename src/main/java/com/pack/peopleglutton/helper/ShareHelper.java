/*
 * Sends a picture or a web page through the Umeng ShareAction API to one chosen platform and
 * reports progress through the single ShareCallback held in callback. Each share builds a fresh
 * ShareAction and ShareListener; the listener is an inner class, so it reads callback at the
 * moment an event arrives, and events are dropped while callback is null. Image URLs go through
 * ShopConfig.toFullUrl first, and empty titles or descriptions fall back to text built from the
 * app name.
 */
package com.pack.peopleglutton.helper;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.pack.peopleglutton.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * Read by every ShareListener of this instance when an event fires, so replacing it mid-share
     * sends the remaining events to the new callback.
     */
    public ShareHelper.ShareCallback callback;

    public void setCallback2(ShareHelper.ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the four share events; only onShareResult carries the platform.
     */
    public interface ShareCallback {
        void onShareStart();

        void onShareResult(SHARE_MEDIA share_media);

        void onShareError();

        void onShareCancel();
    }

    public class ShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (callback != null) {
                callback.onShareStart();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (callback != null) {
                callback.onShareResult(share_media);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The throwable is not forwarded, so callers learn only that the share failed.
            if (callback != null) {
                callback.onShareError();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (callback != null) {
                callback.onShareCancel();
            }
        }
    }

    /**
     * 分享一张图片
     */
    public void shareImage(Activity activity, SHARE_MEDIA share_media, String title, String imgUrl) {
        String fullImgUrl = ShopConfig.toFullUrl(imgUrl);

        ShareAction shareAction = new ShareAction(activity);
        ShareListener shareListener = new ShareListener();
        shareAction.setPlatform(share_media).setCallback(shareListener);

        UMImage image = new UMImage(activity, fullImgUrl);//网络图片
        // The same full URL serves as both the picture and its thumbnail.
        UMImage thumb = new UMImage(activity, fullImgUrl);
        image.setThumb(thumb); // 缩略图
        shareAction.withText(title).withMedia(image).share();
    }

    /**
     * 分享一个网页
     */
    public void shareWebPage(Activity activity, SHARE_MEDIA share_media, String title, String desc, String imgUrl) {
        String fullImgUrl = ShopConfig.toFullUrl(imgUrl);

        ShareAction shareAction = new ShareAction(activity);
        ShareListener shareListener = new ShareListener();
        shareAction.setPlatform(share_media).setCallback(shareListener);

        UMImage image;
        // desc is the address the web card opens; the card's description set below is always the
        // fixed app-name text, never desc.
        UMWeb web = new UMWeb(desc);
        // With no image URL the app logo resource becomes the thumbnail.
        if (TextUtils.isEmpty(fullImgUrl)) {
            image = new UMImage(activity, R.mipmap.ic_logo);//资源文件
            web.setThumb(image);
        } else {
            image = new UMImage(activity, fullImgUrl);//网络图片
            web.setThumb(image);
        }



        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.app_name);
        }
        web.setTitle(title); // 标题
        web.setDescription("来自" + activity.getString(R.string.app_name) + "的分享");
        shareAction.withMedia(web).share();
    }


    /**
     * 分享一个网页
     */
    public void shareWebPageWithThumb(Activity activity, SHARE_MEDIA share_media, String title, String desc, String thumbnails, String thumb) {
        // Both WeChat targets need the WeChat client, so when it is missing the method ends here
        // with a toast and neither a share nor any callback event.
        if ((share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) && !UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showToast("请安装微信客户端");
        } else {
            String fullThumb = ShopConfig.toFullUrl(thumb);

            ShareAction shareAction = new ShareAction(activity);
            ShareListener shareListener = new ShareListener();
            shareAction.setPlatform(share_media).setCallback(shareListener);

            // Here thumbnails is the page address and thumb the picture.
            UMWeb web = new UMWeb(thumbnails);
            UMImage image;
            if (TextUtils.isEmpty(fullThumb)) {
                image = new UMImage(activity, R.mipmap.ic_logo);//资源文件
                web.setThumb(image);
            } else {
                image = new UMImage(activity, fullThumb);//网络图片
                web.setThumb(image);
            }


            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.app_name);
            }
            web.setTitle(title); // 标题
            if (TextUtils.isEmpty(desc)) {
                web.setDescription("来自" + activity.getString(R.string.app_name) + "的分享");
            } else {
                // desc may hold HTML; fromHtml turns it into plain text before the length check.
                Spanned spanned = Html.fromHtml(desc);
                String desc2 = spanned.toString();
                // Texts over 30 characters are cut to their first 29, so a 40-character text
                // becomes 29 characters, while one of exactly 30 is kept whole.
                if (desc2.length() > 30) {
                    web.setDescription(desc2.substring(0, 29));
                } else {
                    web.setDescription(desc2);
                }
            }
            shareAction.withMedia(web).share();
        }
    }
}
