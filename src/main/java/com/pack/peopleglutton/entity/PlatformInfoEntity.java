/*
 * Holds platform-wide settings read from one response: tip texts, the watermark and video limits,
 * and a default region with coordinates. It has getters only, no setters.
 */
package com.pack.peopleglutton.entity;

/**
 * 平台信息 (/api/index/index)
 */
public class PlatformInfoEntity {

    /**
     * Plain strings shown as given; null when missing.
     */
    private String system_tip;
    private String chat_tip;
    /**
     * 1: uploaded pictures get a watermark
     */
    private int is_watermark;
    /**
     * longest video, seconds
     */
    private int video_time;
    private int vip_shop_cover_play_time;
    /**
     * A default province, city and area with a longitude and a latitude, all kept as given; the
     * doubles read 0.0 when unset.
     */
    private String default_province;
    private String default_city;
    private String default_area;
    private double longitude;
    private double latitude;

    public String getSystem_tip() {
        return system_tip;
    }

    public String getChat_tip() {
        return chat_tip;
    }

    public int getIs_watermark() {
        return is_watermark;
    }

    public int getVideo_time() {
        return video_time;
    }

    public int getVip_shop_cover_play_time() {
        return vip_shop_cover_play_time;
    }

    public String getDefault_province() {
        return default_province;
    }

    public String getDefault_city() {
        return default_city;
    }

    public String getDefault_area() {
        return default_area;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
