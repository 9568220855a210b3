package com.pack.peopleglutton.entity;

/**
 * One file of a circle row or a system message.
 */
public class FileItem {

    private String save_name;
    /**
     * 1 图片, 2 视频
     */
    private int ext;
    private String cover;
    private String pic;

    public String getSave_name() {
        return save_name;
    }

    public int getExt() {
        return ext;
    }

    public String getCover() {
        return cover;
    }

    public String getPic() {
        return pic;
    }
}
