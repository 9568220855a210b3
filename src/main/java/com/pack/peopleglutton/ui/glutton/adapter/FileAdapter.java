/*
 * Fills a grid with media files, each drawn as a picture, or as a cover with a play badge when its
 * ext is 2. Tapping a video opens a player with the full URLs of the file and its cover. Tapping
 * any other file opens a gallery of every non-video file, starting at the tapped one. Cells are
 * recycled, and each keeps its holder in its view tag.
 */
package com.pack.peopleglutton.ui.glutton.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.GluShopMainGluttonEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    private Context context;
    /**
     * A null list counts as empty in getCount, but getItem and getView index it directly.
     */
    private List<GluShopMainGluttonEntity.ListBean.FileArrBean> items;
    private LayoutInflater inflater;

    public FileAdapter(Context context, List<GluShopMainGluttonEntity.ListBean.FileArrBean> items) {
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
        final GluShopMainGluttonEntity.ListBean.FileArrBean file = items.get(position);

        final ViewHolder2 holder;
        // A cell is inflated only when no recycled view is offered. The holder's constructor saves
        // itself as the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_shop_main_glutton_file_gridview_item, parent, false);
            holder = new ViewHolder2(convertView);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled cell acts on its current file and
        // position, not the ones it was first built for.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.getExt() == 2) {//点击展示视频
                    VideoPlayActivity.launch(context, ShopConfig.toFullUrl(file.getSave_name()), ShopConfig.toFullUrl(file.getCover()), 1);
                } else { //点击预览图片
                    List<String> list = new ArrayList<String>();
                    // Converts the tapped index in items to its index in the gallery list, which
                    // leaves out videos. Example: items are image, video, image, image and the tap
                    // is at 3. The video at index 1 lies before the tap, so previewPosition drops
                    // to 2. The list then holds three URLs, with the tapped picture at index 2.
                    // Videos after the tap are skipped without changing the index.
                    int previewPosition = position;
                    for (int i = 0; i < items.size(); i++) {
                        GluShopMainGluttonEntity.ListBean.FileArrBean item = items.get(i);
                        if (item.getExt() == 2) { //不显示视频
                            if (i < position) {
                                previewPosition--;
                            }
                            continue;
                        }
                        list.add(ShopConfig.toFullUrl(item.getSave_name()));
                    }
                    // The gallery launch takes a String array, so the collected URLs are copied
                    // into one of exactly their size.
                    String[] picmodels = new String[list.size()];
                    list.toArray(picmodels);
                    ImageGalleryActivity.launch(context, picmodels, previewPosition);
                }
            }
        });
        // The badge visibility is set in both branches, so a recycled cell never keeps the
        // previous file's badge.
        if (file.getExt() == 2) { //显示视频封面
            ImageLoader2.loadUrl(context, ShopConfig.toFullUrl(file.getCover()), holder.photoView);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else { //显示图片
            ImageLoader2.loadUrl(context, ShopConfig.toFullUrl(file.getSave_name()), holder.photoView);
            holder.playIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder2 {
        private LinearLayout contentLayout;
        private ImageView photoView;
        private ImageView playIcon;


        public ViewHolder2(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            playIcon = (ImageView) view.findViewById(R.id.iv_play);
            view.setTag(this);
        }
    }
}
