/*
 * Lists the cities a map search offers when the keyword finds nothing locally, as two-line rows.
 * The keyword is held apart from the city list and read only when a row is drawn, so setKeyword
 * should come before setList. setList and addList copy the cities in and notify the view, exactly
 * as the POI result adapter does.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cities suggested when the keyword has no result in the current city: the city and
 * how many results the keyword has there.
 */
public class SuggestionCityAdapter extends BaseAdapter {

    private final Context context;
    private final List<SuggestionCity> items = new ArrayList<>();
    /**
     * Null becomes empty, so a row never shows the word null.
     */
    private String keyword = "";

    public SuggestionCityAdapter(Context context) {
        this.context = context;
    }

    public void setKeyword(String keyword) {
        // Doesn't notify, so rows already on screen keep the old keyword until they are redrawn.
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setList(List<SuggestionCity> list) {
        items.clear();
        addList(list);
    }

    public void addList(List<SuggestionCity> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public SuggestionCity getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // With keyword 火锅 and a city reporting 12, the second line reads 在成都搜索“火锅”有12条结果.
        SuggestionCity city = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(city.getCityName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                "在" + city.getCityName() + "搜索“" + keyword + "”有" + city.getSuggestionNum() + "条结果");
        return convertView;
    }
}
