/*
 * Feeds the exercise release screen's picture grid from a list of path strings. A non-empty path
 * is drawn as a rounded thumbnail with a delete button, and a null or empty entry is drawn as an
 * add tile. Rows are inflated once and rebound through an ExercisePicViewHolder kept in the view
 * tag. Every tap casts the context to SellerReleaseExerciseActivity, so the adapter only works
 * when built with that activity. previewImages and removeImage get the row position, and the add
 * tile calls selectPicture.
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
import com.pack.peopleglutton.ui.seller.release.SellerReleaseExerciseActivity;

import java.util.List;

/**
 * 发布动态添加图片数据适配器
 */

public class ExercisePicAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference from the caller, so changes to it reach the grid only after the adapter is
     * notified.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public ExercisePicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null is handled like an empty list, giving a grid with no tiles.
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
        ExercisePicViewHolder viewHolder;
        // A fresh row is inflated only when no recycled view is offered. A recycled view yields
        // its holder from the tag, and both layouts' visibilities are then reset below, because
        // the row may have shown the other kind of tile.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_release_exercise_pic_gridview_item, viewGroup, false);
            viewHolder = new ExercisePicViewHolder(convertView);
        } else{
            viewHolder = (ExercisePicViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty(path)){
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            // Rebound on every call so that taps on a recycled row use its current position.
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseExerciseActivity) context).previewImages(position);
                }
            });
            // The path is expanded with ShopConfig.toFullUrl and then loaded with rounded corners.
            ImageLoader2.loadRoundedCornersUrl(context, ShopConfig.toFullUrl(path), viewHolder.imageView);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseExerciseActivity) context).removeImage(position);
                }
            });
        } else{
            // This is the add slot for a null or empty path. The image layout is hidden, so its
            // stale preview and delete listeners are out of reach.
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseExerciseActivity) context).selectPicture();
                }
            });
        }
        return convertView;
    }

    public class ExercisePicViewHolder{

        private RelativeLayout addLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        /**
         * Finds the child views once and stores the holder in the row's tag for reuse when the row
         * is recycled.
         */
        public ExercisePicViewHolder(View view) {
            addLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
