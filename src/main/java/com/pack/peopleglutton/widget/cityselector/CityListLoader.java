package com.pack.peopleglutton.widget.cityselector;

import android.content.Context;

import com.caltezo.cache.AddressManager;

/**
 * Starts loading the city list ahead of the city picker; the list itself is kept by AddressManager.
 */
public class CityListLoader {

    private static CityListLoader instance;

    private CityListLoader() {
    }

    public static CityListLoader getInstance() {
        if (instance == null) {
            instance = new CityListLoader();
        }
        return instance;
    }

    public void loadCityData(Context context) {
        AddressManager.getInstance().loadCitiesAsync(context.getApplicationContext());
    }
}
