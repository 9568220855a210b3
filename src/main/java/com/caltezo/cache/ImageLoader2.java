/*
 * Wraps Glide so that each call builds a RequestOptions, picks a crop or transformation, sets one
 * resource for both placeholder and error, and starts the load into the given ImageView. The
 * methods differ in source type (URL string, resource id, Uri), shape (center crop, circle,
 * rounded corners) and fallback (ColorResources.placeholder_color, DrawableResources.head_default,
 * or a caller value). No state is kept between calls. Each request is bound through Glide.with to
 * the context passed in.
 */
package com.caltezo.cache;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.caltezo.res.ColorResources;
import com.caltezo.res.DrawableResources;
import com.caltezo.widget.glideimageview.util.ScreenUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {

    /**
     * Center-cropped load of a URL string that uses ColorResources.placeholder_color as the
     * fallback.
     */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        // Each options call below changes this object in place, and its return value is not used.
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        // The same value goes to both placeholder and error, so the view shows one fill whichever of
        // the two applies.
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        // Glide.with ties the request to the given context's lifecycle, and into() replaces any
        // earlier request on the same view.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same as loadUrl, but the source is an Android resource id.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same as loadUrl for a Uri source.
     */
    public static void loadUri(Context context, Uri uri, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * The caller's placeholder replaces ColorResources.placeholder_color for both placeholder and
     * error.
     */
    public static void loadUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        // placeholder(int) and error(int) take a resource id, so placeholder must name a drawable
        // or color resource, not a raw ARGB value.
        options.placeholder(placeholder);
        options.error(placeholder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Differs from loadUrl only in calling circleCrop() instead of centerCrop().
     */
    public static void loadCircleUrl(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Circle-cropped URL load that uses the caller's resource for both placeholder and error.
     */
    public static void loadCircleUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.placeholder(placeholder);
        options.error(placeholder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Avatar loads also call circleCrop() and fall back to DrawableResources.head_default instead of
     * the shared placeholder color.
     */
    public static void loadAvatarUrl(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.placeholder(DrawableResources.head_default);
        options.error(DrawableResources.head_default);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Resource-id twin of loadAvatarUrl: circle-cropped, with head_default for both placeholder
     * and error.
     */
    public static void loadAvatarResource(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.placeholder(DrawableResources.head_default);
        options.error(DrawableResources.head_default);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * Unlike the other loaders, this calls neither centerCrop() nor circleCrop(); only placeholder and
     * error are set.
     */
    public static void loadPlaceholderResource(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(DrawableResources.head_default);
        options.error(DrawableResources.head_default);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * The radius goes through ScreenUtil.dpToPx with this context before it reaches
     * RoundedCornersTransformation, so callers pass the value dpToPx expects, not a ready pixel count.
     */
    public static void loadRoundedUrl(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs first, so corners are rounded on the cropped bitmap whose edges are the
        // ones shown; in the reverse order the crop could cut away the rounded corners. A margin
        // of 0 puts the curve on the bitmap's own border.
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtil.dpToPx(context, radius), 0));
        RequestOptions options = new RequestOptions();
        options.transform(transformation);
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Fixed radius of 3f, also passed through ScreenUtil.dpToPx; same pairing with CenterCrop as
     * loadRoundedUrl.
     */
    public static void loadRoundedCornersUrl(Context context, String url, ImageView imageView) {
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtil.dpToPx(context, 3f), 0));
        RequestOptions options = new RequestOptions();
        options.transform(transformation);
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Pairs RoundedCornersTransformation with FitCenter instead of CenterCrop. No placeholder
     * parameter is taken; placeholder and error get ColorResources.placeholder_color.
     */
    public static void loadRoundedUrlWithPlaceholder(Context context, String url, ImageView imageView, int radius) {
        // FitCenter keeps the whole image scaled to fit, so the rounded corners sit on the scaled
        // image's border, which may be smaller than the view in one dimension.
        MultiTransformation transformation = new MultiTransformation<>(new FitCenter(),
                new RoundedCornersTransformation(ScreenUtil.dpToPx(context, radius), 0));
        RequestOptions options = new RequestOptions();
        options.transform(transformation);
        options.placeholder(ColorResources.placeholder_color);
        options.error(ColorResources.placeholder_color);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same fixed 3f radius as loadRoundedCornersUrl, with the caller's color for both placeholder and error.
     */
    public static void loadRoundedUrlWithColor(Context context, String url, ImageView imageView, int color) {
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtil.dpToPx(context, 3f), 0));
        RequestOptions options = new RequestOptions();
        options.transform(transformation);
        // color goes to placeholder(int), which Glide reads as a resource id, so callers pass a
        // color or drawable resource rather than an ARGB value.
        options.placeholder(color);
        options.error(color);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
