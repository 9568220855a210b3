/*
 * Shows a bottom sheet listing CommonTypeEntity items in a RecyclerView and highlights the entry
 * whose isSelect flag is 1. Tapping a row first reports its position to the TypeSelectListener, if
 * one is set. It then rewrites the flags so only that entry has isSelect 1, refreshes the rows and
 * dismisses. The list given to the constructor is kept by reference and changed in place, so the
 * caller sees the new flags. refreshAdapter redraws after the caller edits that list. The listener
 * is read at click time, so setTypeListener works before or after show.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.cache.DimenUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.CommonTypeEntity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommonTypeDialog extends BottomBaseDialog<CommonTypeDialog> implements View.OnClickListener {

    private Context context;
    private TextView cancelTv;
    private RecyclerView recyclerView;

    private TypeSelectListener typeListener;
    private List<CommonTypeEntity> types;
    private CommonAdapter<CommonTypeEntity> adapter;
    /**
     * Above this count the list gets a fixed height and scrolls. At or below it, the list keeps
     * the height from the layout.
     */
    private final int maxVisibleCount = 5;

    public CommonTypeDialog(Context context, List<CommonTypeEntity> types) {
        super(context);
        this.context = context;
        this.types = types;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_common_type, null);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        cancelTv.setOnClickListener(this);
        // With 6 types the height is set from DimenUtil.dp2px(context, 190f); with 5 it is left
        // alone. The cast requires the RecyclerView's parent in dialog_common_type to be a
        // LinearLayout.
        if (types.size() > maxVisibleCount) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = DimenUtil.dp2px(context, 190f);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<CommonTypeEntity>(context, R.layout.item_common_type, types) {
            @Override
            protected void convert(ViewHolder viewHolder, CommonTypeEntity item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(final ViewHolder holder, final CommonTypeEntity entity, final int position) {
                // The position is captured at bind time and is also used to index the shared list
                // below.
                holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (typeListener != null) {
                            typeListener.onTypeSelected(position);
                        }
                        // Clearing every flag before setting the tapped one keeps at most one
                        // entry selected.
                        for (CommonTypeEntity recordsEntity : types) {
                            recordsEntity.setIsSelect(0);
                        }
                        types.get(position).setIsSelect(1);
                        notifyDataSetChanged();
                        dismiss();
                    }
                });

                holder.setText(R.id.name_tv, entity.getName());
                // Both branches set a color because recycled holders would otherwise keep the
                // color of a row they showed earlier.
                if (entity.getIsSelect() == 1){
                    holder.setTextColor(R.id.name_tv, Color.parseColor("#FFC541"));
                }else{
                    holder.setTextColor(R.id.name_tv, Color.parseColor("#333333"));
                }

                // Only the last row hides its divider. The else branch restores the divider on a
                // recycled holder that last showed the final row.
                if (position == types.size() - 1) {
                    holder.getView(R.id.line_v).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.line_v).setVisibility(View.VISIBLE);
                }
            }


        };

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public interface TypeSelectListener {
        void onTypeSelected(int pos);
    }

    public CommonTypeDialog setTypeListener(TypeSelectListener typeListener) {
        this.typeListener = typeListener;
        return this;
    }
}
