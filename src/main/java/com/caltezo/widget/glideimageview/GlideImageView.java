/*
 * Loads pictures into this view through Glide. Every public loader ends in one of three methods:
 * loadImageWithDefault (center crop from a URL), loadAvatarOrDefault (circle crop from a URL) or
 * loadResource (center crop from a drawable id). Each of the three builds its RequestOptions with
 * options(), which picks the placeholder and error image, and hands the request to Glide with this
 * view as the target, so a later call on the same view replaces the earlier request.
 */
package com.caltezo.widget.glideimageview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * ImageView that loads its picture with Glide. Every loader takes a complete URL (callers build it
 * with ShopConfig.toFullUrl) or a resource id. Images are center-cropped; avatars and circle
 * images are cropped to a circle. The placeholder, when given, is shown while loading and when the
 * load fails; otherwise a light gray fill is.
 */
public class GlideImageView extends AppCompatImageView {

    /**
     * Opaque light gray, used as both placeholder and error image when no placeholder resource is
     * given.
     */
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero as the placeholder means "none", so the gray fill is used.
     */
    public void loadImage(String url) {
        loadImageWithDefault(url, 0);
    }

    public void load(String url) {
        loadImage(url);
    }

    public void loadUrl(String url) {
        loadImage(url);
    }

    public void setImageUrl(String url) {
        loadImage(url);
    }

    public void loadImage(String url, int placeholderRes) {
        loadImageWithDefault(url, placeholderRes);
    }

    public void load(String url, int placeholderRes) {
        loadImageWithDefault(url, placeholderRes);
    }

    public void loadWithPlaceholder(String url, int placeholderRes) {
        loadImageWithDefault(url, placeholderRes);
    }

    public void loadImageOrDefault(String url, int placeholderRes) {
        loadImageWithDefault(url, placeholderRes);
    }

    public void loadImageWithDefault(String url, int placeholderRes) {
        Glide.with(this).load(url).apply(options(placeholderRes).centerCrop()).into(this);
    }

    /**
     * The avatar aliases pass zero, so loading and failure show the gray fill.
     */
    public void loadAvatar(String url) {
        loadAvatarOrDefault(url, 0);
    }

    public void loadHeadImage(String url) {
        loadAvatarOrDefault(url, 0);
    }

    public void loadPhoto(String url) {
        loadAvatarOrDefault(url, 0);
    }

    public void loadCircleImage(String url) {
        loadAvatarOrDefault(url, 0);
    }

    public void loadAvatarOrDefault(String url, int placeholderRes) {
        Glide.with(this).load(url).apply(options(placeholderRes).circleCrop()).into(this);
    }

    /**
     * The id goes through Glide like a URL, so it gets the same crop, placeholder and error
     * handling.
     */
    public void loadResource(int resId, int placeholderRes) {
        Glide.with(this).load(resId).apply(options(placeholderRes).centerCrop()).into(this);
    }

    public void loadLocalImage(int resId, int placeholderRes) {
        loadResource(resId, placeholderRes);
    }

    /**
     * A nonzero id serves as both placeholder and error image; zero selects fresh gray
     * ColorDrawables on each call.
     */
    private static RequestOptions options(int placeholderRes) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            return options.placeholder(placeholderRes).error(placeholderRes);
        }
        return options.placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).error(new ColorDrawable(PLACEHOLDER_COLOR));
    }
}
