/*
 * Drives the release screen's media grid. Each list entry is either a path shown as a thumbnail or
 * a null or empty entry shown as an add tile that calls recordVideo. Two settable fields shape
 * every tile. mode is passed to previewMedia and removeMediaAt, and a value of 1 reveals the
 * videoView overlay. selectedPath, when non-empty, replaces each tile's own path in previews.
 * Click listeners read both fields when the tap happens, while the overlay changes only on rows
 * drawn after the change. The context must be SellerReleaseActivity.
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
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;

import java.util.List;

/**
 * 发布页视频/图片数据适配器
 */

public class ReleaseVideoPicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, so any change needs the adapter to be notified before it shows.
     */
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Stays 0 until setMode is called. Any value other than 1 hides the video overlay on filled
     * tiles.
     */
    private int mode;
    /**
     * Null until setSelectedPath is called. While it is null or empty, previews fall back to each
     * tile's own path.
     */
    private String selectedPath;

    public ReleaseVideoPicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not redraw anything. Taps pick up the new mode immediately, but the overlay changes
     * only after the adapter is notified.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    @Override
    public int getCount() {
        // A null list yields no tiles.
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
        ReleaseVideoPicViewHolder viewHolder;
        // Inflates only without a recycled view. A reused row keeps another entry's visibilities
        // until they are reset below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_release_video_pic_gridview_item, viewGroup, false);
            viewHolder = new ReleaseVideoPicViewHolder(convertView);
        } else{
            viewHolder = (ReleaseVideoPicViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty(path)){
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at tap time, so a non-empty selectedPath wins for every tile while
                    // the position still comes from the row. With selectedPath "a" and a tile path
                    // of "b", the call becomes previewMedia(mode, "a", position).
                    if(!TextUtils.isEmpty(selectedPath)){
                        ((SellerReleaseActivity) context).previewMedia(mode, selectedPath, position);
                    } else{
                        ((SellerReleaseActivity) context).previewMedia(mode, path, position);
                    }
                }
            });
            // The path is expanded with ShopConfig.toFullUrl before the rounded thumbnail is
            // loaded.
            ImageLoader2.loadRoundedCornersUrl(context, ShopConfig.toFullUrl(path), viewHolder.imageView);
            // Set in both branches because a recycled row may still carry the previous tile's
            // overlay state.
            if(mode == 1){
                viewHolder.videoView.setVisibility(View.VISIBLE);
            } else{
                viewHolder.videoView.setVisibility(View.GONE);
            }
            // Passes the current mode alongside the position, so removeMediaAt sees whichever mode
            // is set when the tap happens.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).removeMediaAt(mode, position);
                }
            });
        } else{
            // This is the add tile for a null or empty path. Hiding imageLayout keeps its stale
            // listeners from being tapped.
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

    public class ReleaseVideoPicViewHolder{

        private RelativeLayout addLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView videoView;
        private ImageView deleteView;

        /**
         * Looks up the five child views once, including the overlay, and stores the holder in the
         * row's tag for reuse.
         */
        public ReleaseVideoPicViewHolder(View view) {
            addLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            videoView = (ImageView) view.findViewById(R.id.iv_video);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
