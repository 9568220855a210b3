package com.pack.peopleglutton.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bottom-bar tab: an icon over a title, with an unread badge. It carries the class of the
 * fragment it shows and, once created, the fragment itself. Icon and title can come from the
 * layout (android:drawableTop, android:text) or from init/initWithIcon; setSelected reaches the
 * icon and title, so selector drawables and colour lists follow the tab state.
 */
public class NavigationButton extends FrameLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.drawableTop};

    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;

    private Fragment fragment;
    private Class<?> clx;
    private String tag;

    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildViews(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence text = a.getText(0);
            if (text != null) {
                titleView.setText(text);
            }
            Drawable icon = a.getDrawable(1);
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
            }
            a.recycle();
        }
    }

    private void buildViews(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setDuplicateParentStateEnabled(true);

        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        iconView.setVisibility(GONE);
        column.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#FFC541"), Color.parseColor("#999999")}));
        column.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        int pad = dp(4);
        badgeView.setPadding(pad, 0, pad, 0);
        badgeView.setMinWidth(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        badgeView.setBackground(bg);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(18);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the title (0 keeps the title from the layout) and the fragment class this tab shows.
     */
    public void init(int titleRes, Class<?> clx) {
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        this.clx = clx;
        this.tag = clx.getName();
    }

    /**
     * Like init, with an icon; iconOnly hides the title so the icon takes the whole tab.
     */
    public void initWithIcon(int iconRes, int titleRes, Class<?> clx, boolean iconOnly) {
        init(titleRes, clx);
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
        titleView.setVisibility(iconOnly ? GONE : VISIBLE);
        if (iconOnly) {
            setContentDescription(titleView.getText());
        }
    }

    /**
     * Shows the count on the badge; 0 or less hides it, more than 99 shows "99+".
     */
    public void showBadge(int count) {
        if (count <= 0) {
            badgeView.setVisibility(GONE);
            return;
        }
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(VISIBLE);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Class<?> getClx() {
        return clx;
    }

    /**
     * The fragment tag of this tab: its fragment class name.
     */
    @Override
    public String getTag() {
        return tag;
    }
}
