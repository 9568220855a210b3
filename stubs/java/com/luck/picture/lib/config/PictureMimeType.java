// Stand-in for the PictureSelector 2.x picker (com.luck.picture.lib): which kinds of media the picker lists, and the
// test for a chosen item's type.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** pictureType is a MIME type such as "video/mp4" or "image/jpeg". */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }
}
