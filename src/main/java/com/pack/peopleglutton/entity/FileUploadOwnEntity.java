/*
 * Holds the result of one upload as two strings, a file id and a picture address.
 */
package com.pack.peopleglutton.entity;

/**
 * 上传文件 (/api/upload/upload)
 */
public class FileUploadOwnEntity {

    private String file_id;
    private String pic;

    public String getFile_id() {
        return file_id;
    }

    public String getPic() {
        return pic;
    }
}
