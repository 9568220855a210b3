/*
 * Holds static settings: path prefixes, a base URL for static content, banner image URLs and an
 * APK link. It also has helpers that turn relative paths into full URLs and start a phone call.
 * getAppTag, getDevPathPrefix, getStaticBaseUrl and getHeadPhotoPath each overwrite their field
 * with a fixed value before returning it. Reading appTag, devPathPrefix or staticBaseUrl directly
 * before the matching getter has run gives the initial value instead.
 */
package com.pack.peopleglutton.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopConfig {
    public static String appTag = "mpsct";

    public static String devPathPrefix = "dev/shop_info/";

    public static String staticBaseUrl = "dev/shop_info/";

    /**
     * 头像存储路径
     */
    public static String headPhotoPath = "dev/head_photos/";


    public static String bannerUrl1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=4279488454,2375510965&fm=200&gp=0.jpg";
    public static String bannerUrl2 = "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3629954324,3815109181&fm=200&gp=0.jpg";
    public static String bannerUrl3 = "http://b.hiphotos.baidu.com/image/pic/item/9213b07eca806538d58c13179adda144ad348254.jpg";
    public static String bannerUrl4 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1539768531264&di=4a95e3115f450f41d77ded43c80f2f7d&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F024f78f0f736afc38faafd48b819ebc4b745127d.jpg";
    public static String bannerUrl5 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1540474593259&di=580019e11a9d1ff1f16d86cf47e9dd6c&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F11%2F68%2F41%2F96x58PICZpS.jpg";

    public static String apkUrl = "http://download.example/app_latest.apk";


    public static String getAppTag() {
        appTag = "qmtk";
        return appTag;
    }

    public static String getDevPathPrefix() {
        devPathPrefix = "dev/";
        return devPathPrefix;
    }

    public static String getStaticBaseUrl() {
        staticBaseUrl = "http://static.shop.example/";
        return staticBaseUrl;
    }

    /**
     * A null or empty input gives "". A path starting with "dev/" or "shop_info/" has its
     * backslashes removed and the static base URL put in front, so "dev/a\b.jpg" becomes base +
     * "dev/ab.jpg". Any other string, such as an absolute URL, is returned unchanged.
     */
    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith(ShopConfig.getDevPathPrefix()) || url.startsWith("shop_info/")) {
            url = ShopConfig.getStaticBaseUrl() + url.replace("\\", "");
        }
        return url;
    }

    /**
     * True only for a non-null path that starts with the prefix returned by getDevPathPrefix,
     * which is "dev/".
     */
    public static boolean isDevPath(String path) {
        if (path == null) return false;
        String target = ShopConfig.getDevPathPrefix();
        if (path.startsWith(target)) {
            return true;
        }
        return false;
    }


    public static String getHeadPhotoPath() {
        headPhotoPath = "dev/head_photos/";
        return headPhotoPath;
    }

    /**
     * index must be 0 to 4, since the list has five entries. Any other index makes the list throw
     * IndexOutOfBoundsException.
     */
    public static String getBannerUrl(int index) {
        return getBannerUrls().get(index);
    }

    /**
     * A new list is built on each call, so changing it does not affect the fields.
     */
    public static List<String> getBannerUrls() {
        List<String> banners = new ArrayList<>();
        banners.add(ShopConfig.bannerUrl1);
        banners.add(ShopConfig.bannerUrl2);
        banners.add(ShopConfig.bannerUrl3);
        banners.add(ShopConfig.bannerUrl4);
        banners.add(ShopConfig.bannerUrl5);

        return banners;

    }

    /**
     * Places the call directly with ACTION_CALL instead of opening the dialer. Without the
     * CALL_PHONE permission it returns silently and asks for nothing, so the permission must be
     * granted beforehand.
     */
    public static void callPhone(Context context, String phone) {
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(call);
    }

}
