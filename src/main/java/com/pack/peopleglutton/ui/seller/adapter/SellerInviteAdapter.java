/*
 * Fills the seller's invite grid from SellerIndexEntity.ListBean entries. An entry whose getType()
 * is 1 is drawn as a fixed "查看更多" tile with a bundled icon and a hidden representView. Any other
 * entry shows its avatar, its username and a visible representView. A click listener is attached
 * to every row, but only the type-1 tile acts, opening SellMyCallActivity through NavigationUtils;
 * taps on other tiles do nothing.
 */
package com.pack.peopleglutton.ui.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.SellerIndexEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.seller.sellcenter.SellMyCallActivity;

import java.util.List;

/**
 * 卖家的相约数据列表适配器
 */

public class SellerInviteAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Read directly from the caller's list, so updates appear once the adapter is notified.
     */
    private List<SellerIndexEntity.ListBean> items;
    private LayoutInflater inflater;

    public SellerInviteAdapter(Context context, List<SellerIndexEntity.ListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null is treated as no entries.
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final SellerIndexEntity.ListBean item = items.get(i);
        InviteViewHolder viewHolder;
        // Inflates only without a recycled view. Reused rows are rebound in full below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_index_invite_gridview_item, viewGroup, false);
            viewHolder = new InviteViewHolder(convertView);
        } else{
            viewHolder = (InviteViewHolder) convertView.getTag();
        }
        // Rebound on each call so that a recycled row follows the entry now bound to it. The type
        // check runs at tap time on the captured item.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.getType() == 1){
                    NavigationUtils.startActivity(context, SellMyCallActivity.class);
                }
            }
        });
        // Both branches set the picture, the representView visibility and the title, so a recycled
        // row never keeps another entry's content.
        if(item.getType() == 1){
            viewHolder.photoView.setImageResource(R.mipmap.icon_invite_more);
            viewHolder.representView.setVisibility(View.GONE);
            viewHolder.titleText.setText("查看更多");
        } else{
            // Loaded through the avatar loader after ShopConfig.toFullUrl expands the picture
            // path.
            ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(item.getPic()), viewHolder.photoView);
            viewHolder.representView.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(item.getUsername());
        }
        return convertView;
    }

    public class InviteViewHolder{

        private LinearLayout contentLayout;
        private ImageView photoView;
        private ImageView representView;
        private TextView titleText;

        /**
         * Looks up the four child views once and stores the holder in the row's tag.
         */
        public InviteViewHolder(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            representView = (ImageView) view.findViewById(R.id.iv_represent);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(this);
        }
    }
}
