/*
 * Turns the steps of one bus plan into rows of two strings, in travel order, when the adapter is
 * built. For each step a walk row comes first, then the ride row, and getView only binds the
 * stored strings. Each BusStep is read through a SchemeBusStep wrapper.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of one bus plan, in travel order: each step's walk, then its bus ride.
 */
public class BusSegmentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String[]> rows = new ArrayList<>();

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        this.context = context;
        // A null step list leaves the adapter empty.
        if (steps == null) {
            return;
        }
        for (BusStep busStep : steps) {
            SchemeBusStep step = new SchemeBusStep(busStep);
            // A walk of distance 0 adds no row, so a transfer inside the same station does not
            // show up as walking.
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                rows.add(new String[]{"步行" + RouteFormatter.formatDistance((int) step.getWalk().getDistance()),
                        RouteFormatter.formatDuration((int) step.getWalk().getDuration())});
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                // The stop count adds 1 to getPassStationNum. For example, a value of 3 is shown
                // as "4站". The ride row reads both the departure and the arrival station, so each
                // bus line must carry both.
                rows.add(new String[]{"乘坐" + line.getBusLineName(),
                        line.getDepartureBusStation().getBusStationName() + " → "
                                + line.getArrivalBusStation().getBusStationName()
                                + "（" + (line.getPassStationNum() + 1) + "站）"});
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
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
        // Each row holds two strings: index 0 fills the title line and index 1 fills the detail
        // line.
        String[] row = rows.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(row[0]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(row[1]);
        return convertView;
    }
}
