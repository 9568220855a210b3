/*
 * setList copies the items into the view's own list but builds nothing. notifyDataSetChanged (and
 * refresh) discards all rows and creates one TextView per item. createRow assembles each row's
 * spanned text with appendName and attaches a click handler that reports the row's position and
 * item.
 */
package com.pack.peopleglutton.widget.commentview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of comment rows, "writer回复target：content" or "writer：content", with the names
 * coloured. setList keeps the items; refresh (or notifyDataSetChanged) rebuilds the rows.
 */
public class CommentsView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, CommentItem commentItem);
    }

    /**
     * Colour applied only to the name spans. The rest of the row uses the row's own text colour.
     */
    private static final int NAME_COLOR = Color.parseColor("#576B95");

    private final List<CommentItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen until setList is called
     * again. Rows are only rebuilt on notifyDataSetChanged.
     */
    public void setList(List<CommentItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void notifyDataSetChanged() {
        // Every call rebuilds every row, so the cost grows with the item count.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addView(createRow(i, items.get(i)));
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private View createRow(final int position, final CommentItem item) {
        TextView row = new TextView(getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(Color.parseColor("#333333"));
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, item.getUser());
        if (item.getToUser() != null) {
            text.append("回复");
            appendName(text, item.getToUser());
        }
        // The colon is always appended. When the writer's name is missing, the row starts with
        // "：".
        text.append("：");
        if (!TextUtils.isEmpty(item.getContent())) {
            text.append(item.getContent());
        }
        row.setText(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were built still
                // receives clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item);
                }
            }
        });
        return row;
    }

    private static void appendName(SpannableStringBuilder text, CommentUser user) {
        // A null user or an empty name adds nothing at all, not even a placeholder.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            return;
        }
        int start = text.length();
        text.append(user.getName());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as "回复" or the colon, from
        // taking the name colour.
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
