/*
 * Shows the names of the cities cached in AddressManager and returns the tapped one. If the cache
 * is null or empty, it first asks AddressManager to load the cities behind a loading indicator.
 * initData attaches the adapter to the shared names list before any data exists, so showCities
 * only refills that list and notifies the adapter, both on the direct path and from the load
 * callback.
 */
package com.pack.peopleglutton.widget.cityselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltezo.cache.AddressManager;
import com.caltezo.entity.CityEntity;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities kept by AddressManager; a tap returns RESULT_OK with the extra "city_info"
 * (CityInfoBean).
 */
public class CityListSelectActivity extends BaseActivity {

    private ListView listView;
    /**
     * The adapter's backing list. It is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing the current contents.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list_select;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("选择城市");
        listView = (ListView) findViewById(R.id.lv_city_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes names, which skips null cities and null names. It can therefore
                // differ from the index in AddressManager's list, and the bean carries only the
                // name.
                data.putExtra("city_info", new CityInfoBean(names.get(position)));
                setResult(RESULT_OK, data);
                finish(context);
            }
        });
        List<CityEntity> cities = AddressManager.getInstance().cities;
        // A null list and an empty list are both treated as not loaded. The loading indicator
        // stays up until onLoaded runs.
        if (cities == null || cities.isEmpty()) {
            showLoading();
            AddressManager.getInstance().loadCities(getApplicationContext(), new AddressManager.AddressCallback() {
                @Override
                public void onLoaded() {
                    dismissLoading();
                    showCities();
                }
            });
        } else {
            showCities();
        }
    }

    private void showCities() {
        names.clear();
        List<CityEntity> cities = AddressManager.getInstance().cities;
        // A still-null list counts as empty, so a load that produced nothing falls through to the
        // toast below instead of throwing.
        for (CityEntity city : cities == null ? new ArrayList<CityEntity>() : cities) {
            if (city != null && city.name != null) {
                names.add(city.name);
            }
        }
        adapter.notifyDataSetChanged();
        // This runs on both paths, so an empty result after loading also ends in this message.
        if (names.isEmpty()) {
            showToast("暂无城市数据");
        }
    }
}
