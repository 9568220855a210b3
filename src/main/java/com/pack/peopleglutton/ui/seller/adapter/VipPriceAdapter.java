/*
 * Lists VIP price options as grid cells that show each option's time and formatted price. A cell
 * gets the selected frame when its bean's getIsSelect() is 1 and the unselected frame otherwise.
 * Selection is read only from the beans, and this adapter handles no clicks. Whoever changes
 * isSelect has to notify the adapter before the frames update.
 */
package com.pack.peopleglutton.ui.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.cache.MediaScanner;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.SellerVipEntity;

import java.util.List;

/**
 * 开通VIP的数据适配器
 */

public class VipPriceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, whose edits to selection or prices show only after a notify.
     */
    private List<SellerVipEntity.PriceBean> items;
    private LayoutInflater inflater;

    public VipPriceAdapter(Context context, List<SellerVipEntity.PriceBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives no cells.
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SellerVipEntity.PriceBean priceBean = items.get(i);
        VipPriceViewHolder viewHolder;
        // A cell is inflated only when none is recycled. Reused cells get every field set below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_seller_vip_gridview_item, viewGroup, false);
            viewHolder = new VipPriceViewHolder(convertView);
        } else{
            viewHolder = (VipPriceViewHolder) convertView.getTag();
        }
        // Both frames are assigned explicitly, because a recycled cell may still carry the other
        // background.
        if(priceBean.getIsSelect() == 1){
            viewHolder.contentLayout.setBackgroundResource(R.mipmap.frame_selected_bg);
        } else{
            viewHolder.contentLayout.setBackgroundResource(R.mipmap.frame_unselect_bg);
        }
        viewHolder.timeText.setText(priceBean.getTime());
        // The price goes through MediaScanner.formatMoney instead of being set directly as text.
        viewHolder.moneyText.setText(MediaScanner.formatMoney(priceBean.getPrice(), false));
        return convertView;
    }

    public class VipPriceViewHolder{

        private LinearLayout contentLayout;
        private TextView timeText;
        private TextView moneyText;

        /**
         * Finds the three child views once and saves the holder as the cell's tag for reuse.
         */
        public VipPriceViewHolder(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            moneyText = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(this);
        }
    }
}
