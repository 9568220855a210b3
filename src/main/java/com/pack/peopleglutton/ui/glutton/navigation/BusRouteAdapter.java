/*
 * Adapts a bus route search result into one list row per BusPath. The top line shows the chain of
 * bus lines from lineNames, and the second line shows duration, total distance and walking
 * distance through RouteFormatter. The paths are copied into the adapter's own list when it is
 * built, so the rows do not change if the result changes later.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per bus plan of a route result: the lines taken, then time, distance and walking.
 */
public class BusRouteAdapter extends BaseAdapter {

    private final Context context;
    private final List<BusPath> paths = new ArrayList<>();

    /**
     * A null result or a null path list leaves the adapter empty, with a count of 0, instead of
     * failing.
     */
    public BusRouteAdapter(Context context, BusRouteResult result) {
        this.context = context;
        if (result != null && result.getPaths() != null) {
            paths.addAll(result.getPaths());
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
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
        // The (int) casts below drop any fractional part of the duration and distances before they
        // are formatted.
        BusPath path = paths.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(lineNames(path));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                RouteFormatter.formatDuration((int) path.getDuration()) + " | "
                        + RouteFormatter.formatDistance((int) path.getDistance()) + " | 步行"
                        + RouteFormatter.formatDistance((int) path.getWalkDistance()));
        return convertView;
    }

    /**
     * Joins the names of the steps that have a bus line with " > " and skips walk-only steps. For
     * example, the steps walk, line A, walk, line B give "A > B". A plan with no bus line, or with
     * no steps at all, gives "步行".
     */
    private static String lineNames(BusPath path) {
        StringBuilder names = new StringBuilder();
        if (path.getSteps() != null) {
            for (BusStep step : path.getSteps()) {
                if (step.getBusLine() == null) {
                    continue;
                }
                // The separator only goes between names, so the result never starts or ends with "
                // > ".
                if (names.length() > 0) {
                    names.append(" > ");
                }
                names.append(step.getBusLine().getBusLineName());
            }
        }
        return names.length() > 0 ? names.toString() : "步行";
    }
}
