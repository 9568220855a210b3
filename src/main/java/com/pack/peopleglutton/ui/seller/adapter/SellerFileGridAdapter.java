/*
 * Shows a seller's files as a grid of thumbnails. Entries whose getExt() is 2 are drawn from their
 * cover with a play icon, and all other entries from their saved file. Tapping an ext-2 entry
 * opens VideoPlayActivity with the full URLs of the file and its cover. Tapping any other entry
 * opens ImageGalleryActivity with only the non-video entries, so the click handler first maps the
 * grid position into that shorter list.
 */
package com.pack.peopleglutton.ui.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.SellerIndexGluttonEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家资料列表数据适配器
 */

public class SellerFileGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller. Both drawing and the gallery mapping walk this same list.
     */
    private List<SellerIndexGluttonEntity.ListBean.FileArrBean> items;
    private LayoutInflater inflater;

    public SellerFileGridAdapter(Context context, List<SellerIndexGluttonEntity.ListBean.FileArrBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        if (items == null) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SellerIndexGluttonEntity.ListBean.FileArrBean file = items.get(position);
        FileViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the tagged holder is
        // reused and fully rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_seller_index_glutton_file_gridview_item, parent, false);
            holder = new FileViewHolder(convertView);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        // Attached on every bind so the captured file and position match the row's current entry.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(file.getExt() == 2){
                    VideoPlayActivity.launch(context, ShopConfig.toFullUrl(file.getSave_name()), ShopConfig.toFullUrl(file.getCover()), 1);
                } else{
                    // 图片预览只包含图片，点击位置需减去其前面的视频数
                    int index = position;
                    // current tracks the list index during the loop, so that only videos before
                    // the tapped entry are subtracted from index.
                    int current = 0;
                    List<String> lists = new ArrayList<>();
                    // For files [image, video, image, image] and a tap at position 2, index starts
                    // at 2 and the video at 1 lowers it to 1. lists ends up with the three images,
                    // so the gallery opens on its second one, which is grid item 2. Videos after
                    // the tap leave index unchanged.
                    for(SellerIndexGluttonEntity.ListBean.FileArrBean item : items){
                        if(item.getExt() == 2){
                            if(current < position){
                                index--;
                            }
                        } else{
                            lists.add(ShopConfig.toFullUrl(item.getSave_name()));
                        }
                        current++;
                    }
                    // The URLs are copied into an array of the image count because
                    // ImageGalleryActivity.show takes a String array.
                    String[] paths = new String[lists.size()];
                    lists.toArray(paths);
                    ImageGalleryActivity.show(context, paths, index);
                }
            }
        });
        // Both the image source and the play icon's visibility are set in each branch, since a
        // recycled row may hold the other kind of entry.
        if(file.getExt() == 2){
            ImageLoader2.loadUrl(context, ShopConfig.toFullUrl(file.getCover()), holder.photoView);
            holder.playView.setVisibility(View.VISIBLE);
        } else{
            ImageLoader2.loadUrl(context, ShopConfig.toFullUrl(file.getSave_name()), holder.photoView);
            holder.playView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class FileViewHolder {

        private LinearLayout contentLayout;
        private ImageView photoView;
        private ImageView playView;

        /**
         * Finds the three child views once and tags the row with the holder for recycling.
         */
        public FileViewHolder(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            playView = (ImageView) view.findViewById(R.id.iv_play);
            view.setTag(this);
        }
    }
}
