/*
 * Holds one system message's detail: a title, content text and a list of FileItem attachments.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 系统消息详情 (/api/msg/detail)
 */
public class SellerSystemMsgDetailEntity {

    private String title;
    private String content;
    private List<FileItem> file;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<FileItem> getFile() {
        return file;
    }
}
