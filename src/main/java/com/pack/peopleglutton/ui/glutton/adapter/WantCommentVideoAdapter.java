/*
 * Fills the video grid of the comment screen from a list of path strings. A non-empty path shows a
 * thumbnail, passed straight to ImageLoader2.loadRoundedCornersUrl, plus a delete button, and an
 * empty or null entry shows an add tile. Taps go to the hosting GluWantCommentActivity to play,
 * remove or pick a video, so the context must be that activity. Cells are reused through a
 * VideoViewHolder kept in the view's tag.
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
 * 想说就说（添加视频，视频内容）
 */
public class WantCommentVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<String> videos;

    public WantCommentVideoAdapter(Context context, List<String> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem and getView rely on being asked only for
        // positions below this count.
        if (this.videos == null) {
            return 0;
        }

        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String path = this.videos.get(position);
        VideoViewHolder holder;

        // A recycled view already holds its VideoViewHolder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_want_comment_video_gridview_item, parent, false);
            holder = new VideoViewHolder(convertView);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(path)) {
            holder.addImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            // Playback is keyed by the path itself while removal is keyed by position, and both
            // are captured fresh on each bind because cells are recycled.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).playVideo(path);
                }
            });

            ImageLoader2.loadRoundedCornersUrl(context, path, holder.imageView);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).removeVideo(position);
                }
            });
        } else {
            // The image layout is hidden here so a recycled cell that last showed a video does not
            // keep its thumbnail visible.
            holder.addImageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);

            holder.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GluWantCommentActivity) context).pickVideo();
                }
            });

        }

        return convertView;
    }

    /**
     * Holds the same four child ids as the picture cell, looked up once per inflated view.
     */
    public class VideoViewHolder {
        private RelativeLayout addImageLayout;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private ImageView deleteView;

        public VideoViewHolder(View view) {
            addImageLayout = (RelativeLayout) view.findViewById(R.id.addimage_layout);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(this);
        }
    }
}
