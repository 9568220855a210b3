// Stand-in for the UMeng shared image: an image given by address or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    private final String imageUrl;
    private final int resourceId;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.resourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        this.imageUrl = null;
        this.resourceId = resourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getResourceId() {
        return resourceId;
    }
}
