/*
 * Holds the hot-search reply as a list of rows, and each row carries a single content string.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 热门搜索 (/api/search/getHotList)
 */
public class SearchHotEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
