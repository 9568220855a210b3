/*
 * Wraps AreaPicker so callers can use either of two listener interfaces. Each setter installs an
 * adapter that forwards the six values in the same order. Both setters replace the picker's single
 * listener, so only the one set last is called.
 */
package com.caltezo.dialog;

import android.content.Context;

/**
 * The area picker under the name and listener types the seller screens use. setData takes the
 * same region tree JSON as AreaPicker.loadJson.
 */
public class CityChooseDialog extends AreaPicker {

    public CityChooseDialog(Context context) {
        super(context);
    }

    /**
     * Parses at once through loadJson, so bad JSON throws here, and a good tree resets the picker
     * to the province column.
     */
    public CityChooseDialog setData(String json) {
        loadJson(json);
        return this;
    }

    public CityChooseDialog setOnCitySelectedListener(final OnCitySelectedListener listener) {
        setOnAreaSelectedListener(new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String provinceCode, String city, String cityCode, String area, String areaCode) {
                listener.onCitySelected(province, provinceCode, city, cityCode, area, areaCode);
            }
        });
        return this;
    }

    /**
     * Same forwarding as setOnCitySelectedListener; for a city without areas, the empty area name
     * and code pass through unchanged.
     */
    public CityChooseDialog setOnCitySelectListener(final OnCitySelectListener listener) {
        setOnAreaSelectedListener(new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String provinceCode, String city, String cityCode, String area, String areaCode) {
                listener.onSelect(province, provinceCode, city, cityCode, area, areaCode);
            }
        });
        return this;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(String provinceName, String provinceCode, String cityName, String cityCode, String areaName, String areaCode);
    }

    public interface OnCitySelectListener {
        void onSelect(String province, String provinceId, String city, String cityId, String area, String areaId);
    }
}
