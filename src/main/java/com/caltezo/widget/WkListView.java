package com.caltezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with paging: a footer row reports "load more", "loading" or an end text, and scrolling
 * to it (or tapping it) calls the OnWkListViewListener. The list carries one header row of zero
 * height, so item click positions are one ahead of the adapter index.
 */
public class WkListView extends ListView {

    private static final String LOAD_MORE_TEXT = "点击加载更多";
    private static final String LOADING_TEXT = "正在加载...";

    private final View footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private boolean loadEnable;
    private boolean loading;
    private OnWkListViewListener listener;

    public WkListView(Context context) {
        this(context, null);
    }

    public WkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 列表头（占位，高度为0）
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        FrameLayout footer = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        footerProgress = new ProgressBar(context);
        int size = pad * 2;
        content.addView(footerProgress, new LinearLayout.LayoutParams(size, size));
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerText.setPadding(pad / 2, 0, pad / 2, 0);
        content.addView(footerText);
        footer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerContent = content;
        addFooterView(footer, null, false);
        updateFooter(null);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    public interface OnWkListViewListener {
        void onLoadMore();
    }

    public void setOnWkListViewListener(OnWkListViewListener listener) {
        this.listener = listener;
    }

    /**
     * false hides the footer and stops paging; true shows the "load more" footer.
     */
    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        updateFooter(null);
    }

    /**
     * Ends the running load; the footer stops spinning.
     */
    public void stopLoadMore() {
        loading = false;
        if (loadEnable) {
            updateFooter(null);
        }
    }

    /**
     * hasMore keeps paging on; otherwise the footer shows endText and paging stops.
     */
    public void setLoadMoreState(boolean hasMore, String endText) {
        loadEnable = hasMore;
        updateFooter(hasMore ? null : endText);
    }

    private void startLoadMore() {
        if (!loadEnable || loading || listener == null) {
            return;
        }
        // Only a list that has items pages on; the header and footer rows do not count.
        if (getAdapter() == null || getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        loading = true;
        updateFooter(null);
        listener.onLoadMore();
    }

    private void updateFooter(String endText) {
        if (loadEnable) {
            footerContent.setVisibility(VISIBLE);
            footerProgress.setVisibility(loading ? VISIBLE : GONE);
            footerText.setText(loading ? LOADING_TEXT : LOAD_MORE_TEXT);
        } else if (endText != null) {
            footerContent.setVisibility(VISIBLE);
            footerProgress.setVisibility(GONE);
            footerText.setText(endText);
        } else {
            footerContent.setVisibility(GONE);
        }
    }
}
