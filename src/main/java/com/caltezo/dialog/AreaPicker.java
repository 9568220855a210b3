/*
 * Builds a bottom dialog whose three list columns walk a province, city and area tree, and reports
 * the chosen path to one listener. The tree is parsed into Region nodes either by loadJson or, on
 * the first show without data, from the bundled asset. The click listeners share the province and
 * city fields as the current path. show fills the province column only while no province is
 * picked, so a dialog closed midway reopens where it was left. select clears the path after
 * reporting, so the next show starts from the top.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom province / city / area picker in three columns. Picking a province lists its cities,
 * picking a city lists its areas, and picking an area closes the dialog and reports all six
 * names and codes. A city without areas is reported with an empty area.
 * <p>
 * The region tree is a JSON array of provinces; every node is
 * {@code {"name": "...", "code": "...", "children": [ ...next level... ]}}. loadJson takes it
 * (on any thread); a picker shown without data reads it from the asset address.json.
 */
public class AreaPicker extends Dialog {

    /**
     * Read when show runs with no tree loaded; an unreadable file yields an empty province column
     * rather than an error.
     */
    static final String ASSET = "address.json";

    private final ListView provinceList;
    private final ListView cityList;
    private final ListView areaList;

    /**
     * Only replaced as a whole, by loadJson or show; volatile so a list parsed on another thread
     * is seen by show on the main thread.
     */
    private volatile List<Region> provinces;
    /**
     * The current path: a province tap sets province and a city tap sets city; both null means
     * nothing is picked, and show then rebuilds the columns.
     */
    private Region province;
    private Region city;
    private OnAreaSelectedListener listener;

    public AreaPicker(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = DialogViews.text(context, 16, Color.BLACK);
        title.setText("选择地区");
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 48)));
        root.addView(DialogViews.divider(context, true));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        provinceList = new ListView(context);
        cityList = new ListView(context);
        areaList = new ListView(context);
        // Width 0 with weight 1 gives the three columns equal shares of the row, less the two
        // 1-pixel dividers.
        columns.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        columns.addView(DialogViews.divider(context, false));
        columns.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        columns.addView(DialogViews.divider(context, false));
        columns.addView(areaList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 300)));
        setContentView(root);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking another province drops any city chosen under the old one and empties the
                // area column, so no area can be paired with a stale city.
                province = provinces.get(position);
                city = null;
                fill(cityList, province.children);
                fill(areaList, null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = province.children.get(position);
                // A city with no children is a complete choice: it is reported at once with an
                // empty area name and code.
                if (city.children.isEmpty()) {
                    select(null);
                } else {
                    fill(areaList, city.children);
                }
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes city.children because the area column was filled from that
                // same list.
                select(city.children.get(position));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.bottomWindow(this);
    }

    public AreaPicker setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Parses the region tree; safe to call off the main thread. The columns are filled when the
     * dialog is shown.
     */
    public void loadJson(String json) {
        // Parsing runs before the assignment, so malformed JSON throws IllegalArgumentException
        // from parse and leaves the old tree and path in place.
        provinces = parse(json);
        // New data: the next show starts from the province column.
        province = null;
        city = null;
    }

    @Override
    public void show() {
        // Lazy load: a picker never given loadJson parses the asset on its first show, on the
        // calling thread.
        if (provinces == null) {
            provinces = parse(readAsset());
        }
        // Only a cleared path rebuilds the columns: pick a province, press back, show again, and
        // the city column is still listed.
        if (province == null) {
            fill(provinceList, provinces);
            fill(cityList, null);
            fill(areaList, null);
        }
        super.show();
    }

    private void select(Region area) {
        // Closes before notifying; the listener reads province and city, which is why they are
        // cleared only after the call.
        dismiss();
        if (listener != null) {
            listener.onAreaSelected(province.name, province.code, city.name, city.code,
                    area == null ? "" : area.name, area == null ? "" : area.code);
        }
        // The next show starts again from the province column.
        province = null;
        city = null;
    }

    /**
     * A null list empties the column; each row shows only the name, and its position maps back to
     * the same list.
     */
    private void fill(ListView list, List<Region> regions) {
        List<String> names = new ArrayList<>();
        if (regions != null) {
            for (Region r : regions) {
                names.add(r.name);
            }
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private String readAsset() {
        InputStream in = null;
        try {
            in = getContext().getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An unreadable asset becomes an empty tree, so show lists no provinces instead of
            // failing.
            return "[]";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static List<Region> parse(String json) {
        try {
            // Null or blank input counts as an empty tree: parse(null) and parse("  ") both return
            // an empty list.
            return Region.list(new JSONArray(json == null || json.trim().isEmpty() ? "[]" : json));
        } catch (JSONException e) {
            // Other non-array text, or an element that is not an object, surfaces as an unchecked
            // error carrying the JSON message.
            throw new IllegalArgumentException("region tree is not a JSON array: " + e.getMessage(), e);
        }
    }

    /**
     * One node of the region tree.
     */
    static final class Region {
        final String name;
        final String code;
        final List<Region> children;

        Region(JSONObject o) throws JSONException {
            // optString gives an empty string for a missing name or code, so a node never holds
            // null there.
            name = o.optString("name");
            code = o.optString("code");
            JSONArray c = o.optJSONArray("children");
            // A missing children array becomes an empty list, which the city listener treats as a
            // final city; list recurses, so the whole tree is built depth-first here.
            children = c == null ? new ArrayList<Region>() : list(c);
        }

        static List<Region> list(JSONArray array) throws JSONException {
            List<Region> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Region(array.getJSONObject(i)));
            }
            return list;
        }
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String province_code, String city, String city_code, String area, String area_code);
    }
}
