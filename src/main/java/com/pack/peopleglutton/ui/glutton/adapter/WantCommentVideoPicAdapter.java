/*
 * Fills the cover grid of the comment screen. Each non-empty string is shown as a rounded
 * thumbnail after ShopConfig.toFullUrl, and an empty or null one becomes an add tile that asks the
 * activity to pick media. mediaType and videoPath are set from outside and read at bind and click
 * time: mediaType 1 shows a video icon, and mediaType is forwarded to GluWantCommentActivity with
 * every preview or removal. The context must be that activity, since each tap casts it. Cells are
 * reused through a VideoPicViewHolder kept in the view's tag.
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
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.glutton.release.GluWantCommentActivity;

import java.util.List;

/**
 * 想说就说（添加视频，封面封面）
 */
public class WantCommentVideoPicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<String> items;
    /**
     * Defaults to 0 until setMediaType is called, and only the value 1 turns the video icon on.
     */
    private int mediaType;
    /**
     * When non-empty, a tap on any thumbnail previews this path instead of the cell's own string.
     */
    private String videoPath;

    public WantCommentVideoPicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem and getView index the list directly.
        if (this.items == null) {
            return 0;
        }

        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String pic = this.items.get(position);
        VideoPicViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_want_comment_video_pic_gridview_item, parent, false);
            holder = new VideoPicViewHolder(convertView);
        } else {
            holder = (VideoPicViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(pic)) {
            holder.addImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the tap happens, not when the cell was bound, so a later
                    // setVideoPath changes what an already shown cell previews. For example, with
                    // videoPath set, tapping the cover at position 0 calls previewCover(mediaType,
                    // videoPath, 0).
                    if (!TextUtils.isEmpty(videoPath)) {
                        ((GluWantCommentActivity) context).previewCover(mediaType, videoPath, position);
                    } else {
                        ((GluWantCommentActivity) context).previewCover(mediaType, pic, position);
                    }
                }
            });

            ImageLoader2.loadRoundedCornersUrl(context, ShopConfig.toFullUrl(pic), holder.imageView);

            // Set in both directions so a reused cell does not keep the icon from its previous
            // item.
            if (mediaType == 1) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            // Removal forwards mediaType along with the position captured at this bind.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).removeCover(mediaType, position);
                }
            });
        } else {
            holder.addImageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);

            holder.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).pickMedia();
                }
            });

        }

        return convertView;
    }

    public class VideoPicViewHolder {
        private RelativeLayout addImageLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView videoIcon;
        private ImageView deleteView;

        public VideoPicViewHolder(View view) {
            addImageLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            videoIcon = (ImageView) view.findViewById(R.id.iv_video);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
