/*
 * Shows picture paths in a grid, drawing a null or empty path as an add tile instead of a picture.
 * Every click calls back into the hosting GluReleaseActivity. A picture tile can be previewed or
 * removed by its position, and the add tile asks for a new picture. The adapter therefore needs
 * that activity as its context, or the cast fails when a click happens. Cells are recycled through
 * a holder kept in the view tag.
 */
package com.pack.peopleglutton.ui.glutton.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.release.GluReleaseActivity;

import java.util.List;

public class ReleasePicAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public ReleasePicAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This path chooses which of the two tiles in the cell is shown.
        final String path = items.get(position);

        final ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_release_pic_gridview_item, parent, false);
            holder = new ViewHolder2(convertView);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // TextUtils.isEmpty is true for both null and "", so either one marks the add slot.
        if (!TextUtils.isEmpty(path)) {
            // Both visibilities are set in each branch, because a recycled cell may have last
            // shown the other kind of tile.
            holder.addImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Position is captured at bind time. It stays correct after the list changes only once
            // the grid rebinds its cells.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluReleaseActivity) context).previewPicture(position);
                }
            });
            // The path is loaded as given, with no URL conversion.
            ImageLoader2.loadRoundedCornersUrl(context, path, holder.imageView);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluReleaseActivity) context).removePicture(position);
                }
            });
        } else {
            holder.addImageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluReleaseActivity) context).addPicture();
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the cell's four child views so a recycled cell skips the lookups.
     */
    public class ViewHolder2 {
        private RelativeLayout addImageLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;


        public ViewHolder2(View view) {
            addImageLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
