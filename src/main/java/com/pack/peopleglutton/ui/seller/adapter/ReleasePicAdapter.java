/*
 * Backs the main release screen's picture grid with a list of path strings. A non-empty path
 * becomes a rounded thumbnail with a delete button, and a null or empty entry becomes an add tile.
 * Views are inflated once per row and rebound through a ReleasePicViewHolder read from the view
 * tag. All taps cast the context to SellerReleaseActivity, so that activity must be the context:
 * previewPictures and removePicture receive the row position, and the add tile calls addPicture.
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
 * 发布页添加图片数据适配器
 */

public class ReleasePicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read live from the caller's list, so the caller must notify the adapter after changing it.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public ReleasePicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero tiles instead of a size call on null.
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
        ReleasePicViewHolder viewHolder;
        // Inflation happens only without a recycled view. A recycled row reuses the tagged holder,
        // so every visibility below is set explicitly.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_release_pic_gridview_item, viewGroup, false);
            viewHolder = new ReleasePicViewHolder(convertView);
        } else{
            viewHolder = (ReleasePicViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty(path)){
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            // Set on each bind so that the position captured matches the row's current item.
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).previewPictures(position);
                }
            });
            // Unlike the cookbook and exercise adapters, the path is loaded exactly as stored,
            // with no ShopConfig.toFullUrl step.
            ImageLoader2.loadRoundedCornersUrl(context, path, viewHolder.imageView);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).removePicture(position);
                }
            });
        } else{
            // A null or empty path shows the add tile. Hiding imageLayout keeps its old listeners
            // from reacting.
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseActivity) context).addPicture();
                }
            });
        }
        return convertView;
    }

    public class ReleasePicViewHolder{

        private RelativeLayout addLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        /**
         * Resolves the child views once and tags the row with this holder for later recycling.
         */
        public ReleasePicViewHolder(View view) {
            addLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
