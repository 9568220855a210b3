// Stand-in for the renamed Glide 4 names the image loader uses (com.a.a.*): hands on to the real Glide 4.9 on the
// class path (com.bumptech.glide).
// i: the given transformations applied one after the other.
package com.a.a.d;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

public class i<T> extends MultiTransformation<T> {

    @SafeVarargs
    public i(Transformation<T>... transformations) {
        super(transformations);
    }
}
