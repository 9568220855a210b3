// Stand-in for the AMap search place type: one place of the search stand-in's data file (stubs/resources/amap/pois.json).
package com.amap.api.services.core;

/**
 * Unlike the AMap PoiItem, it is not Parcelable and has no setters; its nine values are fixed by
 * the constructor.
 */
public class PoiItem {

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String typeDes;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String provinceName,
                   String cityName, String cityCode, String adName, String typeDes) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.typeDes = typeDes;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The place name. */
    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    /** The category, e.g. "餐饮服务;中餐厅". */
    public String getTypeDes() {
        return typeDes;
    }
}
