/*
 * Switches between its inflated children and two built-in state views: a loading column and an
 * empty column with a reload button. The constructor builds both hidden. onFinishInflate, or the
 * first show call for a layout made in code, records the current children as content and adds the
 * state views on top. show stores the status and makes exactly one of the three visible; taps on
 * the empty view reach OnReloadListener through reload.
 */
package com.caltezo.widget.loadDataLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * State layout around the children given in XML (the content): loading, empty or content. The
 * empty state has a reload button; with setReloadClickArea(true) the whole state area reloads
 * on a tap instead of the button alone.
 */
public class LoadDataLayout extends FrameLayout {

    /**
     * Status values: show receives one, and reload passes the current one to the listener.
     */
    public static final int SUCCESS = 10;
    public static final int LOADING = 11;
    public static final int EMPTY = 12;

    private final List<View> contentViews = new ArrayList<>();
    private final LinearLayout loadingView;
    private final TextView loadingText;
    private final LinearLayout emptyView;
    private final TextView emptyText;
    private final TextView reloadBtn;

    private int status = SUCCESS;
    /**
     * Starts true, so a tap anywhere on the empty state reloads until this is turned off.
     */
    private boolean reloadClickArea = true;
    private OnReloadListener onReloadListener;

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        loadingView = column(context);
        loadingView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(36), dp(36)));
        loadingText = text(context, "加载中...");
        loadingView.addView(loadingText);

        emptyView = column(context);
        emptyText = text(context, "暂无数据");
        emptyView.addView(emptyText);
        reloadBtn = text(context, "重新加载");
        reloadBtn.setTextColor(Color.DKGRAY);
        reloadBtn.setPadding(pad * 2, pad, pad * 2, pad);
        emptyView.addView(reloadBtn);

        // The button reloads whatever reloadClickArea says.
        reloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(v);
            }
        });
        // Taps on the reload button are handled by the button itself, so this listener sees only
        // taps on the rest of the area.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadClickArea) {
                    reload(v);
                }
            }
        });
    }

    private LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Clickable so that taps on a visible state view stop there instead of reaching the
        // content below it.
        layout.setClickable(true);
        layout.setVisibility(GONE);
        return layout;
    }

    private TextView text(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(dp(12), dp(8), dp(12), dp(8));
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachStateViews();
    }

    private void attachStateViews() {
        // Whatever the layout put inside is the content.
        for (int i = 0; i < getChildCount(); i++) {
            // Only children present at this moment become content; views added later are not
            // switched by show.
            contentViews.add(getChildAt(i));
        }
        // Added after the content, so the state views draw on top of it.
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void reload(View v) {
        if (onReloadListener != null) {
            // Both triggers sit on the empty view, which is visible only while status is EMPTY, so
            // that is the value the listener gets.
            onReloadListener.onReload(v, status);
        }
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setReloadBtnText(String text) {
        reloadBtn.setText(text);
    }

    /**
     * true: a tap anywhere on the empty state reloads; false: only the reload button does.
     */
    public void setReloadClickArea(boolean wholeArea) {
        this.reloadClickArea = wholeArea;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showContent() {
        show(SUCCESS);
    }

    private void show(int status) {
        // A layout built in code is never inflated, so its first show attaches the state views
        // here; the parent check keeps them from being added twice.
        if (loadingView.getParent() == null) {
            attachStateViews();
        }
        this.status = status;
        loadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == EMPTY ? VISIBLE : GONE);
        for (View v : contentViews) {
            v.setVisibility(status == SUCCESS ? VISIBLE : GONE);
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 is 33 + 0.5, giving 33.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnReloadListener {
        /**
         * @param status the state the tap came from (EMPTY)
         */
        void onReload(View v, int status);
    }
}
