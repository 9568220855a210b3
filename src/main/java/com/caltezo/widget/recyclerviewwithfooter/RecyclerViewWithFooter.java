/*
 * Wraps the caller's adapter in FooterAdapter, which reports one extra row after the items
 * whenever state is not STATE_NONE and binds that row through FooterHolder according to state.
 * Every public state setter goes through setState, which stores the state and text, refreshes the
 * list and schedules checkLoadMore; the scroll listener calls checkLoadMore as well. When the
 * footer is on screen in STATE_LOAD_MORE, checkLoadMore moves to STATE_LOADING before calling the
 * listener, so the listener fires once until a setter runs again. Taps on the footer go through
 * onFooterClick, and grid and staggered managers give the footer a full row.
 */
package com.caltezo.widget.recyclerviewwithfooter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView with one footer row after the adapter's items. The footer shows the paging state:
 * loading more, end of list, load failed (tap to retry), or the empty view (image and text) when
 * there is nothing to list. Scrolling to the footer while more may be loaded calls the
 * OnLoadMoreListener once; the next state setter re-arms it.
 */
public class RecyclerViewWithFooter extends RecyclerView {

    /**
     * No footer row, so the item count equals the inner adapter's.
     */
    private static final int STATE_NONE = 0;
    /**
     * The footer shows a spinner, and reaching it triggers onLoadMore.
     */
    private static final int STATE_LOAD_MORE = 1;
    /**
     * The footer shows the spinner too, but checkLoadMore ignores this state, which stops repeat
     * calls while a page loads.
     */
    private static final int STATE_LOADING = 2;
    private static final int STATE_END = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_EMPTY = 5;

    /**
     * The footer's view type. An inner adapter must not use this value, or its rows would be
     * created and bound as footers.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE + 7;

    private static final String LOADING_TEXT = "正在加载...";
    private static final String FAILED_TEXT = "加载失败，点击重试";

    private int state = STATE_NONE;
    /**
     * Text for the end and empty states; the loading and failed texts are fixed.
     */
    private String stateText;
    /**
     * Drawable id for the empty footer; zero hides the image.
     */
    private int emptyDrawable;

    private FooterAdapter footerAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private OnReloadListener onReloadListener;

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A default linear manager is set only when none exists, so lastVisiblePosition has a
        // manager to ask.
        if (getLayoutManager() == null) {
            super.setLayoutManager(new LinearLayoutManager(context));
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step; checkLoadMore returns early unless the footer is
                // reached in STATE_LOAD_MORE.
                checkLoadMore();
            }
        });
    }

    /**
     * 空视图/失败后重新加载
     */
    public interface OnReloadListener {
        void onReload();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (footerAdapter != null) {
            // Unregisters the old wrapper from its inner adapter, so that adapter's changes stop
            // going to a wrapper that is no longer shown.
            footerAdapter.release();
        }
        // A null adapter leaves no wrapper, so no footer appears and checkLoadMore returns at
        // once.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // A new grid manager brings its own span lookup, so it is wrapped here to give the footer
        // a whole row.
        applyFooterSpan();
    }

    public void setStaggeredGridLayoutManager(int spanCount) {
        setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    /**
     * true: a load-more footer is shown and reaching it calls the OnLoadMoreListener; false: no
     * footer.
     */
    public void setLoadMoreEnable(boolean enable) {
        setState(enable ? STATE_LOAD_MORE : STATE_NONE, null);
    }

    public boolean isLoadMoreEnable() {
        // A page being loaded still counts as enabled.
        return state == STATE_LOAD_MORE || state == STATE_LOADING;
    }

    /**
     * hasMore: load-more footer; otherwise the footer shows endText.
     */
    public void setFooterState(boolean hasMore, String endText) {
        if (hasMore) {
            setState(STATE_LOAD_MORE, null);
        } else {
            setEnd(endText);
        }
    }

    public void setLoadEnd(boolean hasMore, String endText) {
        setFooterState(hasMore, endText);
    }

    public void setEnd(String endText) {
        setState(STATE_END, endText);
    }

    /**
     * The footer shows a spinner; it does not call the OnLoadMoreListener.
     */
    public void setLoading() {
        setState(STATE_LOADING, null);
    }

    /**
     * A tap on the footer calls the OnLoadMoreListener again.
     */
    public void setLoadFailed() {
        setState(STATE_FAILED, null);
    }

    public void setLoadError() {
        setLoadFailed();
    }

    /**
     * The footer fills the list with the image and the text; a tap on it calls the
     * OnReloadListener.
     */
    public void setEmpty(String text, int drawableRes) {
        emptyDrawable = drawableRes;
        setState(STATE_EMPTY, text);
    }

    public void showEmpty(String text, int drawableRes) {
        setEmpty(text, drawableRes);
    }

    private void setState(int state, String text) {
        // The state is stored even when unchanged, which re-arms loading: after the check moved to
        // STATE_LOADING, setLoadMoreEnable(true) brings back STATE_LOAD_MORE and the next check
        // may fire again.
        this.state = state;
        this.stateText = text;
        if (footerAdapter != null) {
            // A full refresh, because going to or from STATE_NONE adds or removes the footer row
            // and every state changes how the footer looks.
            footerAdapter.notifyDataSetChanged();
        }
        // A short list shows the footer without any scrolling, so the check also runs after layout.
        post(new Runnable() {
            @Override
            public void run() {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        // Nothing to do unless more may be loaded, someone is listening and an adapter is set.
        if (state != STATE_LOAD_MORE || onLoadMoreListener == null || footerAdapter == null) {
            return;
        }
        // With a footer the count is items + 1: 20 items give 21 rows with the footer at position
        // 20, so the listener fires once position 20 is on screen.
        int footerPosition = footerAdapter.getItemCount() - 1;
        if (footerPosition < 0 || lastVisiblePosition() < footerPosition) {
            return;
        }
        // Set before the listener runs, so scroll events during the load return early; a setter
        // the listener calls synchronously overrides it.
        state = STATE_LOADING;
        footerAdapter.notifyItemChanged(footerPosition);
        onLoadMoreListener.onLoadMore();
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the first branch covers it. Other managers
     * give NO_POSITION, which is below any footer position, so load-more never fires with them.
     */
    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // One last position per span; the largest decides whether the footer is on screen,
            // e.g. spans ending at 18 and 20 give 20.
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return NO_POSITION;
    }

    private void applyFooterSpan() {
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // Wraps whatever lookup the grid had, so the caller's spans still apply to normal rows
            // and only the footer spans the whole row. The footer check happens at lookup time, so
            // it follows later state changes.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (footerAdapter != null && footerAdapter.isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position);
                }
            });
        }
    }

    private void onFooterClick() {
        // A failed page is retried through the load-more listener, and an empty list goes to the
        // reload listener; both show the spinner first. Taps in other states, or without the
        // matching listener, do nothing.
        if (state == STATE_FAILED && onLoadMoreListener != null) {
            setState(STATE_LOADING, null);
            onLoadMoreListener.onLoadMore();
        } else if (state == STATE_EMPTY && onReloadListener != null) {
            setState(STATE_LOADING, null);
            onReloadListener.onReload();
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class FooterHolder extends ViewHolder {
        final ProgressBar progressBar;
        final ImageView imageView;
        final TextView textView;

        FooterHolder(LinearLayout itemView, ProgressBar progressBar, ImageView imageView, TextView textView) {
            super(itemView);
            this.progressBar = progressBar;
            this.imageView = imageView;
            this.textView = textView;
        }

        void bind() {
            LinearLayout root = (LinearLayout) itemView;
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // The footer is created with RecyclerView params. Under a staggered manager they are
            // converted so that setFullSpan can stretch the footer across every span.
            if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams)
                    && getLayoutManager() instanceof StaggeredGridLayoutManager) {
                lp = new StaggeredGridLayoutManager.LayoutParams(lp);
                root.setLayoutParams(lp);
            }
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            boolean empty = state == STATE_EMPTY;
            // STATE_LOAD_MORE shows the spinner too, so the footer looks the same before and
            // during loading.
            boolean spinning = state == STATE_LOAD_MORE || state == STATE_LOADING;
            root.setOrientation(empty ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            // The empty footer fills the visible list: a list 1200 px tall with 24 px padding at
            // top and bottom gives 1152 px, never less than 48 dp. Other states use 48 dp.
            root.setMinimumHeight(empty ? Math.max(getHeight() - getPaddingTop() - getPaddingBottom(), dp(48)) : dp(48));
            progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
            imageView.setVisibility(empty && emptyDrawable != 0 ? View.VISIBLE : View.GONE);
            if (empty && emptyDrawable != 0) {
                imageView.setImageResource(emptyDrawable);
            }
            String text;
            if (spinning) {
                text = LOADING_TEXT;
            } else if (state == STATE_FAILED) {
                text = FAILED_TEXT;
            } else {
                // The end and empty states show the caller's text.
                text = stateText;
            }
            textView.setText(text);
            // Null or empty text hides the label, so setEnd(null) leaves a blank 48 dp row.
            textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Wraps the caller's adapter and appends the footer row while a footer state is set. Changes the
     * caller reports on its adapter are passed on at the same positions.
     */
    private final class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Every change the inner adapter reports is forwarded at the same positions, which holds
         * because the footer comes after all inner items; moves fall back to a full refresh.
         */
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
            // Stable ids follow the inner adapter; the footer's id is Long.MIN_VALUE.
            setHasStableIds(inner.hasStableIds());
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        boolean isFooter(int position) {
            // True only at the position just past the inner items, and only while a footer is
            // shown.
            return state != STATE_NONE && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Read on each call, so setState followed by notifyDataSetChanged makes the footer
            // appear or disappear.
            return inner.getItemCount() + (state != STATE_NONE ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? FOOTER_VIEW_TYPE : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != FOOTER_VIEW_TYPE) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            Context context = parent.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setPadding(dp(12), dp(8), dp(12), dp(8));
            // LayoutParams here is RecyclerView's; bind converts it for staggered grids.
            root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(context);
            root.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
            ImageView imageView = new ImageView(context);
            root.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(8), dp(4), dp(8), dp(4));
            root.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The handler reads the state at tap time, so one footer view serves every state.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick();
                }
            });
            return new FooterHolder(root, progressBar, imageView, textView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Dispatch by holder class: only footer holders come from this wrapper, and everything
            // else belongs to the inner adapter.
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull java.util.List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Footer holders are unknown to the inner adapter, so its lifecycle callbacks get only
            // its own holders.
            if (!(holder instanceof FooterHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            // Applies the span lookup again when the adapter attaches; each call wraps whatever
            // lookup the grid has at that moment.
            applyFooterSpan();
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
