/*
 * Feeds the cookbook release screen's picture grid from a list of path strings. Each non-empty
 * path becomes a thumbnail tile, and each null or empty entry becomes an "add" tile. getView
 * inflates a row only once, keeps its child views in a CookbookPicViewHolder stored in the view
 * tag, and rebinds that holder when the row is recycled. Every tap is routed back to
 * SellerReleaseCookbookActivity by casting the context, so the adapter has to be built with that
 * activity. Preview and removal receive the row position, while the add tile calls choosePicture.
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
import com.pack.peopleglutton.ui.seller.release.SellerReleaseCookbookActivity;

import java.util.List;

/**
 * 发布菜谱添加图片数据适配器
 */

public class CookbookPicAdapter extends BaseAdapter{

    private Context context;
    /**
     * Shared with the caller and read on every call, so additions or removals show in the grid
     * only once the adapter is told its data changed.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public CookbookPicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no tiles at all.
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
        CookbookPicViewHolder viewHolder;
        // A row is inflated only when the grid hands over no recycled view. Otherwise the holder
        // kept in the recycled view's tag is reused, and it may still show another entry's state,
        // so both visibilities are set below on every call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_release_cookbook_pic_gridview_item, viewGroup, false);
            viewHolder = new CookbookPicViewHolder(convertView);
        } else{
            viewHolder = (CookbookPicViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty(path)){
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            // Listeners are attached anew on each call so that a recycled row reports the position
            // it is bound to now, not the one it was first built for.
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseCookbookActivity) context).previewPicture(position);
                }
            });
            // The stored path goes through ShopConfig.toFullUrl before it is loaded into the
            // thumbnail with rounded corners.
            ImageLoader2.loadRoundedCornersUrl(context, ShopConfig.toFullUrl(path), viewHolder.imageView);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseCookbookActivity) context).removePicture(position);
                }
            });
        } else{
            // An empty or null path marks the add slot. Only addLayout gets a listener here, and
            // imageLayout is hidden, so listeners left on it from an earlier binding cannot be
            // tapped.
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SellerReleaseCookbookActivity) context).choosePicture();
                }
            });
        }
        return convertView;
    }

    public class CookbookPicViewHolder{

        private RelativeLayout addLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        /**
         * Looks up the four child views once and saves the holder as the row's tag, which is the
         * object getView reads back for a recycled row.
         */
        public CookbookPicViewHolder(View view) {
            addLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
