/*
 * Banner image loader that only handles items of type GluFoodEntity.ListBean.FileBean. It takes
 * the bean's save_name and passes it to ImageLoader2 as the URL to show.
 */
package com.pack.peopleglutton.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.entity.GluFoodEntity;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {


    /**
     * The banner's view is cast straight to ImageView, so it must be one or a ClassCastException
     * is thrown.
     */
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        displayFileImage(context, path, (ImageView) imageView);
    }

    public void displayFileImage(Context context, Object path, ImageView ivImg) {
        // Any other path, including null or a plain URL string, leaves the view unchanged.
        if (path instanceof GluFoodEntity.ListBean.FileBean) {
            GluFoodEntity.ListBean.FileBean fileBean = (GluFoodEntity.ListBean.FileBean) path;
            String url = fileBean.getSave_name();
            ImageLoader2.loadUrl(context, url, ivImg);
        }

    }
}
