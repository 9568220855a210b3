package com.caltezo.widget.pagelayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page state overlay for one target view: loading, empty, error or the content itself. It is made
 * with {@link Builder}.
 * <p>
 * A target that sits in a parent is replaced there by this layout, which takes over the target's
 * layout params and holds the target as its content. A target without a parent (a fragment's root
 * while the fragment is still creating its view) gets this layout as its last child instead; the
 * target's other children are hidden while a state is shown. An Activity target stands for its
 * content view.
 */
public class PageLayout extends FrameLayout {

    /**
     * 失败视图点击监听
     */
    public interface OnRetryClickListener {
        void onRetry();
    }

    /**
     * 失败视图点击监听 (the same callback; accepted wherever an OnRetryClickListener is).
     */
    public interface OnRetryListener extends OnRetryClickListener {
    }

    private static final String LOADING_TEXT = "加载中...";
    private static final String EMPTY_TEXT = "暂无数据";
    private static final String ERROR_TEXT = "加载失败，点击重试";

    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    /** The wrapped target; null when this layout sits inside a parentless target. */
    private View contentView;
    /** The parentless target this layout was added to; null when wrapping. */
    private ViewGroup host;
    /** Visibility of the host's children before a state hid them. */
    private final List<View> hiddenChildren = new ArrayList<>();
    private final List<Integer> savedVisibility = new ArrayList<>();

    private OnRetryClickListener onRetryListener;

    private PageLayout(Context context) {
        super(context);
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        loading.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView loadingTv = stateText(context, LOADING_TEXT);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = dp(8);
        loading.addView(loadingTv, tvLp);
        loadingView = loading;

        emptyView = stateText(context, EMPTY_TEXT);
        emptyView.setClickable(true);

        errorView = stateText(context, ERROR_TEXT);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry shows loading first; the listener's request then ends in another state.
                if (onRetryListener != null) {
                    showLoading();
                    onRetryListener.onRetry();
                }
            }
        });

        addView(loadingView, stateParams());
        addView(emptyView, stateParams());
        addView(errorView, stateParams());
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    private TextView stateText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(dp(16), dp(48), dp(16), dp(48));
        return tv;
    }

    private static LayoutParams stateParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            contentView = target;
            addView(target, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(this, index, lp);
            return;
        }
        if (!(target instanceof ViewGroup)) {
            throw new IllegalArgumentException("PageLayout target has no parent and is not a ViewGroup: " + target);
        }
        ViewGroup group = (ViewGroup) target;
        // Scroll containers take a single child, so the overlay goes into that child.
        if ((group instanceof ScrollView || group instanceof NestedScrollView || group instanceof HorizontalScrollView)
                && group.getChildCount() == 1 && group.getChildAt(0) instanceof ViewGroup) {
            group = (ViewGroup) group.getChildAt(0);
        }
        host = group;
        setVisibility(GONE);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showState(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        if (contentView != null) {
            contentView.setVisibility(state == null ? VISIBLE : GONE);
            return;
        }
        if (state == null) {
            // Content: the host's children get back the visibility they had.
            for (int i = 0; i < hiddenChildren.size(); i++) {
                hiddenChildren.get(i).setVisibility(savedVisibility.get(i));
            }
            hiddenChildren.clear();
            savedVisibility.clear();
            setVisibility(GONE);
        } else {
            if (getVisibility() != VISIBLE) {
                hiddenChildren.clear();
                savedVisibility.clear();
                for (int i = 0; i < host.getChildCount(); i++) {
                    View child = host.getChildAt(i);
                    if (child == this) {
                        continue;
                    }
                    hiddenChildren.add(child);
                    savedVisibility.add(child.getVisibility());
                    child.setVisibility(GONE);
                }
            }
            setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        showState(loadingView);
    }

    public void showEmpty() {
        showState(emptyView);
    }

    public void showError() {
        showState(errorView);
    }

    public void showContent() {
        showState(null);
    }

    /**
     * Hides whichever state is shown, leaving the content visible.
     */
    public void hide() {
        showState(null);
    }

    public void showLoadingPage() {
        showLoading();
    }

    public void showErrorPage() {
        showError();
    }

    public void showContentPage() {
        showContent();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects the target and the retry listener. The target setters are different names for the
     * same thing; the last one called wins.
     */
    public static class Builder {
        private final Context context;
        private Object target;
        private OnRetryClickListener onRetryListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param target a View, or an Activity (its content view)
         */
        public Builder initPage(Object target) {
            this.target = target;
            return this;
        }

        public Builder setTarget(Object target) {
            this.target = target;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContent(Object target) {
            this.target = target;
            return this;
        }

        public Builder setContentView(View target) {
            this.target = target;
            return this;
        }

        public Builder setTag(Object target) {
            this.target = target;
            return this;
        }

        public Builder setOnRetryListener(OnRetryClickListener listener) {
            this.onRetryListener = listener;
            return this;
        }

        public Builder setOnRetryClickListener(OnRetryClickListener listener) {
            this.onRetryListener = listener;
            return this;
        }

        /**
         * Puts the layout in place around the target; the content stays visible until a state is
         * shown.
         */
        public PageLayout build() {
            View view;
            if (target instanceof View) {
                view = (View) target;
            } else if (target instanceof Activity) {
                ViewGroup content = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
                view = content.getChildAt(0);
            } else {
                throw new IllegalArgumentException("PageLayout target must be a View or an Activity: " + target);
            }
            PageLayout pageLayout = new PageLayout(context);
            pageLayout.onRetryListener = onRetryListener;
            pageLayout.attachTo(view);
            return pageLayout;
        }

        public PageLayout create() {
            return build();
        }
    }
}
