// Stand-in for the PictureSelector 2.x picker (com.luck.picture.lib): one chosen image or video file with its size,
// duration, MIME type and the paths of its compressed and cropped copies (null when none was made).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String pictureType;
    private final long duration;
    private int width;
    private int height;
    private String compressPath;
    private String cutPath;

    public LocalMedia(String path, String pictureType, long duration, int width, int height) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    /** MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String getPictureType() {
        return pictureType;
    }

    /** Length of a video in milliseconds (0 for images or when unknown). */
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
