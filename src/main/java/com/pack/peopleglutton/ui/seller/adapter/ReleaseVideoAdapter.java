/*
 * Backs the release screen's video grid with a list of path strings. A non-empty path is drawn by
 * loading that same string into the thumbnail, and a null or empty entry is drawn as an add tile.
 * Rows are reused through a ReleaseVideoViewHolder kept in the view tag. Taps cast the context to
 * SellerReleaseActivity: the tile passes its path to playVideo, delete passes the position to
 * removeVideo, and the add tile calls recordVideo.
 */
package com.pack.peopleglutton.ui.seller.adapter;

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
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;

import java.util.List;

/**
 * 发布页添加视频数据适配器
 */

public class ReleaseVideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, so the grid reflects changes only once it is notified.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public ReleaseVideoAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null is treated as an empty grid.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final String path = items.get(position);
        ReleaseVideoViewHolder viewHolder;
        // A row is inflated only when none is recycled. Reused rows get their holder from the tag,
        // and both layouts are reset below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_release_video_gridview_item, viewGroup, false);
            viewHolder = new ReleaseVideoViewHolder(convertView);
        } else{
            viewHolder = (ReleaseVideoViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty(path)){
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            // Unlike the delete button, this listener captures the path rather than the position,
            // so playVideo receives the string itself.
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).playVideo(path);
                }
            });
            // The path string is handed unchanged to the rounded-corner image loader as the
            // thumbnail source.
            ImageLoader2.loadRoundedCornersUrl(context, path, viewHolder.imageView);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).removeVideo(position);
                }
            });
        } else{
            // The add slot for a null or empty path. The image layout, with its old listeners, is
            // hidden.
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).recordVideo();
                }
            });
        }
        return convertView;
    }

    public class ReleaseVideoViewHolder{

        private RelativeLayout addLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        /**
         * Caches the child views and stores the holder as the row tag so that recycled rows skip
         * the lookups.
         */
        public ReleaseVideoViewHolder(View view) {
            addLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
