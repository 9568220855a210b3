/*
 * Holds a list of map POI results and draws each as a two-line platform row, title above snippet.
 * Callers replace the rows with setList or append with addList; both notify the list view, and
 * getItemAt gives the typed item for a tapped position.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of POI search results: name over address.
 */
public class PoiResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: callers' lists are copied in element by element, so later changes to
     * those lists don't show here.
     */
    private final List<PoiItem> items = new ArrayList<>();

    public PoiResultAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<PoiItem> list) {
        items.clear();
        addList(list);
    }

    public void addList(List<PoiItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Notifies even when list is null, so setList(null) empties the list view.
        notifyDataSetChanged();
    }

    public PoiItem getItemAt(int position) {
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
        // The position doubles as the id, so ids shift whenever the rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PoiItem item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
        return convertView;
    }
}
