// Stand-in for the PictureSelector 2.x picker (com.luck.picture.lib): the options of one picker start that the
// picker acts on, carried to it in the intent.
package com.luck.picture.lib.config;

import java.io.Serializable;

public class PictureSelectionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mimeType = PictureMimeType.ofAll();
    public int themeStyleId;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public int selectionMode = PictureConfig.MULTIPLE;
    /** Whether GIF images are listed. */
    public boolean isGif;
    /** Listed videos last from videoMinSecond to videoMaxSecond seconds (0 = no bound). */
    public int videoMinSecond;
    public int videoMaxSecond;
    /** Thumbnail size in the grid: fixed size (0 = the cell's) and share of it. */
    public int overrideWidth;
    public int overrideHeight;
    public float sizeMultiplier = 1f;
    /** Chosen images are centre-cropped to aspectRatioX:aspectRatioY (both > 0) into LocalMedia.cutPath. */
    public boolean enableCrop;
    public int aspectRatioX;
    public int aspectRatioY;
    /**
     * Chosen images larger than minimumCompressSize KB are recompressed into LocalMedia.compressPath; smaller ones
     * give their own path there.
     */
    public boolean isCompress;
    public int minimumCompressSize = 100;
}
