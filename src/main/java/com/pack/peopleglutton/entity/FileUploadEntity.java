package com.pack.peopleglutton.entity;

/**
 * One uploaded file: its object key and its position in the batch (built locally).
 */
public class FileUploadEntity {

    private String objKey;
    private int index;

    public FileUploadEntity(String objKey, int index) {
        this.objKey = objKey;
        this.index = index;
    }

    public String getObjKey() {
        return objKey;
    }

    public int getIndex() {
        return index;
    }
}
