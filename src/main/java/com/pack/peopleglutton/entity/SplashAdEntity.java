/*
 * Holds the startup ad response as a list of ListBean entries, each pairing a picture address
 * (save_name) with the page the ad opens (url).
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 启动广告 (/api/ad/appStartAd)
 */
public class SplashAdEntity {

    /**
     * getList returns this list itself, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * the picture's address
         */
        private String save_name;
        /**
         * the page the ad opens
         */
        private String url;

        public String getSave_name() {
            return save_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
