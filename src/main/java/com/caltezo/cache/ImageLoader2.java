package com.caltezo.cache;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.d_2;
import com.a.a.d.i;
import com.a.a.d.d.a.j;
import com.a.a.d.d.a.r;
import com.a.a.h.g;
import com.caltezo.res.ColorResources;
import com.caltezo.res.DrawableResources;
import com.caltezo.widget.glideimageview.util.ScreenUtil;

import b.a.a.a.k;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {

    /**
     * Each call builds a fresh options object, so settings never carry over from one load to the
     * next.
     */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        g options = new g();
        options.m();
        // The same value goes to both f and h, so the view shows one fill whichever of the two
        // applies.
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        // The load is started from the context passed in, so the caller's context must still be
        // usable when this runs.
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Same setup as loadUrl, but the source is a resource id rather than a string.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        g options = new g();
        options.m();
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(resId)
                .a(options)
                .a(imageView);
    }

    public static void loadUri(Context context, Uri uri, ImageView imageView) {
        g options = new g();
        options.m();
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(uri)
                .a(options)
                .a(imageView);
    }

    /**
     * The caller's placeholder replaces ColorResources.placeholder_color for both f and h.
     */
    public static void loadUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        g options = new g();
        options.m();
        options.f(placeholder);
        options.h(placeholder);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Differs from loadUrl only in calling o() instead of m().
     */
    public static void loadCircleUrl(Context context, String url, ImageView imageView) {
        g options = new g();
        options.o();
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    public static void loadCircleUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        g options = new g();
        options.o();
        options.f(placeholder);
        options.h(placeholder);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Avatar loads call s() and fall back to DrawableResources.head_default instead of the shared
     * placeholder color.
     */
    public static void loadAvatarUrl(Context context, String url, ImageView imageView) {
        g options = new g();
        options.s();
        options.f(DrawableResources.head_default);
        options.h(DrawableResources.head_default);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    public static void loadAvatarResource(Context context, int resId, ImageView imageView) {
        g options = new g();
        options.s();
        options.f(DrawableResources.head_default);
        options.h(DrawableResources.head_default);
        d_2.c(context)
                .b(resId)
                .a(options)
                .a(imageView);
    }

    /**
     * Unlike the other loaders, this calls none of m(), o() or s(); only f and h are set.
     */
    public static void loadPlaceholderResource(Context context, int resId, ImageView imageView) {
        g options = new g();
        options.f(DrawableResources.head_default);
        options.h(DrawableResources.head_default);
        d_2.c(context)
                .b(resId)
                .a(options)
                .a(imageView);
    }

    /**
     * The radius goes through ScreenUtil.dpToPx with this context before it reaches k, so callers
     * pass the value dpToPx expects, not a ready pixel count.
     */
    public static void loadRoundedUrl(Context context, String url, ImageView imageView, int radius) {
        i transformation = new i<>(new j(),
                new k(ScreenUtil.dpToPx(context, radius), 0));
        g options = new g();
        options.b(transformation);
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Fixed radius of 3f, also passed through ScreenUtil.dpToPx; same pairing with j as
     * loadRoundedUrl.
     */
    public static void loadRoundedCornersUrl(Context context, String url, ImageView imageView) {
        i transformation = new i<>(new j(),
                new k(ScreenUtil.dpToPx(context, 3f), 0));
        g options = new g();
        options.b(transformation);
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Pairs k with r instead of j. No placeholder parameter is taken; f and h get
     * ColorResources.placeholder_color.
     */
    public static void loadRoundedUrlWithPlaceholder(Context context, String url, ImageView imageView, int radius) {
        i transformation = new i<>(new r(),
                new k(ScreenUtil.dpToPx(context, radius), 0));
        g options = new g();
        options.b(transformation);
        options.f(ColorResources.placeholder_color);
        options.h(ColorResources.placeholder_color);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * Same fixed 3f radius as loadRoundedCornersUrl, with the caller's color for both f and h.
     */
    public static void loadRoundedUrlWithColor(Context context, String url, ImageView imageView, int color) {
        i transformation = new i<>(new j(),
                new k(ScreenUtil.dpToPx(context, 3f), 0));
        g options = new g();
        options.b(transformation);
        options.f(color);
        options.h(color);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }
}
