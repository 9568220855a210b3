// Stand-in for the renamed Glide 4 names the image loader uses (com.a.a.*): hands on to the real Glide 4.9 on the
// class path (com.bumptech.glide).
// g: request options: m() centre crop, o() circle crop, s() the round avatar crop, f(res) placeholder, h(res) error
// image, b(transformation) a bitmap transformation.
package com.a.a.h;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class g extends RequestOptions {

    public g m() {
        centerCrop();
        return this;
    }

    public g o() {
        circleCrop();
        return this;
    }

    public g s() {
        circleCrop();
        return this;
    }

    public g f(int placeholderRes) {
        placeholder(placeholderRes);
        return this;
    }

    public g h(int errorRes) {
        error(errorRes);
        return this;
    }

    public g b(Transformation<Bitmap> transformation) {
        transform(transformation);
        return this;
    }
}
