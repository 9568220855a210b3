/*
 * Fills the picture grid of the comment screen from a list of strings. A non-empty string shows
 * its image with a delete button, and an empty or null one shows an add tile. Every tap is
 * forwarded to the hosting GluWantCommentActivity, which previews, removes or picks images, so the
 * context passed in must be that activity or a click throws ClassCastException. Cells are reused
 * through a PicViewHolder kept in the view's tag.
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
import com.pack.peopleglutton.ui.glutton.release.GluWantCommentActivity;

import java.util.List;

/**
 * 想说就说（添加点评，图片内容）
 */
public class WantCommentPicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept as given, not copied, and an empty entry is the slot that renders as the add tile.
     */
    private List<String> pics;

    public WantCommentPicAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and the other methods index the list directly.
        if (this.pics == null) {
            return 0;
        }

        return this.pics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String pic = this.pics.get(position);
        PicViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_want_comment_pic_gridview_item, parent, false);
            holder = new PicViewHolder(convertView);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // TextUtils.isEmpty treats null and "" alike, so either one yields the add tile.
        if (!TextUtils.isEmpty(pic)) {
            holder.addImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            // Listeners are rebound on each call with the current position, because a recycled
            // cell may have held another index, and preview and removal both go by that index.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).previewImages(position);
                }
            });

            ImageLoader2.loadRoundedCornersUrl(context, pic, holder.imageView);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).removeImage(position);
                }
            });
        } else {
            // Each branch sets the visibility of both layouts, so a reused cell cannot show the
            // add tile and an image at once.
            holder.addImageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);

            holder.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).pickImages();
                }
            });
        }

        return convertView;
    }

    public class PicViewHolder {
        private RelativeLayout addImageLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        public PicViewHolder(View view) {
            addImageLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
