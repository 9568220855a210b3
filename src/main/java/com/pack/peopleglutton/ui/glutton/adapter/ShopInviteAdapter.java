/*
 * Fills a grid of shop invitees, one cell per list entry: an avatar with a badge and the user's
 * name, or, for an entry of type 1, a fixed "查看更多" tile. Cells are inflated once and reused
 * through an InviteViewHolder kept in the view's tag. Tapping a user opens their center by uid.
 * Tapping the type-1 tile opens the represent screen with the id from setRepresentId.
 */
package com.pack.peopleglutton.ui.glutton.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.GluShopMainEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.glutton.glu.GluRepresentActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;

import java.util.List;

/**
 * 门店达人
 */
public class ShopInviteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<GluShopMainEntity.ListBean> items;
    /**
     * Sent with a tap on the type-1 tile, and it stays 0 until setRepresentId is called.
     */
    private int representId;

    public ShopInviteAdapter(Context context, List<GluShopMainEntity.ListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setRepresentId(int representId) {
        this.representId = representId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView index the list directly and rely
        // on being asked only for positions below this count.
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
        final GluShopMainEntity.ListBean item = this.items.get(position);
        InviteViewHolder holder;

        // A recycled view already carries its holder as its tag, set by the InviteViewHolder
        // constructor.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_glu_shop_main_invite_gridview_item, parent, false);
            holder = new InviteViewHolder(convertView);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // Rebound on every call, since a recycled cell may have shown another item before.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getType() == 1) {  // 查看更多
                    GluRepresentActivity.start(context, representId);
                } else {   // 达人
                    GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(context, item.getUid());
                }
            }
        });

        // Both branches set the badge and the title, so a reused cell keeps nothing from its last
        // item.
        if (item.getType() == 1) {
            holder.photoView.setImageResource(R.mipmap.icon_invite_more);
            holder.representView.setVisibility(View.GONE);
            holder.titleView.setText("查看更多");
        } else {
            ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(item.getPic()), holder.photoView);
            holder.representView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getUsername());
        }

        return convertView;
    }

    /**
     * Caches one cell's child views and stores itself as that cell's tag.
     */
    public class InviteViewHolder {
        private LinearLayout contentLayout;
        private ImageView photoView;
        private ImageView representView;
        private TextView titleView;

        public InviteViewHolder(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            representView = (ImageView) view.findViewById(R.id.iv_represent);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(this);
        }
    }
}
