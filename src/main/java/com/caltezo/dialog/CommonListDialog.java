/*
 * Shows a bottom sheet of tappable text rows built from a list of strings, plus a separate cancel
 * row. setData copies the strings and rebuilds one row per item. Each row's click closes the
 * dialog and looks up its text by captured position in that copy. Both listener types are told,
 * the click listener first; cancel tells neither.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of text items with a cancel row. Tapping an item closes the dialog and reports the
 * item's text and its 0-based position.
 */
public class CommonListDialog extends Dialog {

    private final LinearLayout itemsLayout;
    /**
     * A copy of the last setData list, so later changes to the caller's list don't alter the text
     * the rows report.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemSelectListener onItemSelectListener;

    public CommonListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ScrollView scroll = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsLayout);
        // Height 0 with weight 1 gives the scroll area the root's height left over after the 8 dp
        // gap and the 50 dp cancel row.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View gap = new View(context);
        gap.setBackgroundColor(0xFFF2F2F2);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 8)));
        TextView cancel = DialogViews.text(context, 16, 0xFF999999);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 50)));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.bottomWindow(this);
    }

    public CommonListDialog setData(List<String> data) {
        // Clear-then-copy makes each call replace the items; null or an empty list leaves only the
        // cancel row.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        Context context = getContext();
        // Old rows go first so a second call doesn't append to the first, keeping rows and items
        // index-aligned.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Dividers go only between rows: three items get two lines.
            if (i > 0) {
                itemsLayout.addView(DialogViews.divider(context, true));
            }
            // Captured per row so each click reports its own index; the third row reports 2.
            final int position = i;
            TextView tv = DialogViews.text(context, 16, 0xFF333333);
            tv.setText(items.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes before the callbacks, and the text is read from items at tap
                    // time.
                    dismiss();
                    String text = items.get(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(text, position);
                    }
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(text, position);
                    }
                }
            });
            itemsLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 50)));
        }
        return this;
    }

    public CommonListDialog setItems(List<String> data) {
        return setData(data);
    }

    public CommonListDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public CommonListDialog setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(String text, int pos);
    }

    public interface OnItemSelectListener {
        void onItemSelected(String text, int position);
    }
}
