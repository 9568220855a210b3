/*
 * Builds a title bar of five child views in code inside a RelativeLayout: a back image pinned
 * left, a close text to its right, a centered single-line title, and a right text and right image
 * sharing the right edge. The action type decides which of the back image, right image and right
 * text are visible, and applyActionType reruns on each setActionType. The close text starts hidden
 * and applyActionType never changes it. Listeners and colors pass straight to the child views,
 * with color setters taking resource ids.
 */
package com.caltezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: a back image on the left, a close text next to it, the title in the middle and a text or
 * an image on the right. Which side parts show is chosen by {@link ActionType}. The child views are
 * built in code.
 */
public class TitleBarLayout extends RelativeLayout {

    /**
     * 标题栏按钮的动作类型
     */
    public enum ActionType {
        /** 只有标题 */
        ONLY_TITLE,
        /** 左侧返回图标（默认） */
        LEFT_IMG,
        /** 只有右侧图标 */
        RIGHT_IMG,
        /** 左侧返回图标 + 右侧图标 */
        LEFT_IMG_RIGHT_IMG,
        /** 左侧返回图标 + 右侧文字 */
        LEFT_IMG_RIGHT_TXT
    }

    /**
     * Older name for the action types; its values are ActionType values.
     */
    public interface TitleStyle {
        /**
         * Interface fields are implicitly public static final, so this is a constant equal to
         * ActionType.LEFT_IMG_RIGHT_TXT that callers can pass to setActionType.
         */
        ActionType LEFT_IMG_RIGHT_TXT = ActionType.LEFT_IMG_RIGHT_TXT;
    }

    /**
     * Older name for the action types; its values are ActionType values.
     */
    public interface TitleBarStyle {
        /**
         * Constants aliasing ActionType values, usable anywhere an ActionType is expected.
         */
        ActionType LEFT_IMG = ActionType.LEFT_IMG;
        ActionType LEFT_IMG_RIGHT_TXT = ActionType.LEFT_IMG_RIGHT_TXT;
    }

    private final ImageView leftIv;
    private final TextView closeTv;
    private final TextView titleTv;
    private final TextView rightTv;
    private final ImageView rightIv;

    /**
     * The constructor applies this default, so a fresh bar shows only the back image among the
     * side views.
     */
    private ActionType actionType = ActionType.LEFT_IMG;
    /**
     * Kept only for the getter; it is a resource id, not a resolved color.
     */
    private int rightTxtColorStateList;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal padding for the side views; e.g. at density 3 it is 36 px.
        int sidePadding = dp(12);

        leftIv = new ImageView(context);
        // The close text is placed RIGHT_OF this view, which needs a real id.
        leftIv.setId(View.generateViewId());
        leftIv.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        leftIv.setScaleType(ImageView.ScaleType.CENTER);
        leftIv.setPadding(sidePadding, 0, sidePadding, 0);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(leftIv, leftLp);

        closeTv = new TextView(context);
        closeTv.setText("关闭");
        closeTv.setGravity(Gravity.CENTER);
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Only right padding, since the back image already pads its own right side.
        closeTv.setPadding(0, 0, sidePadding, 0);
        closeTv.setVisibility(GONE);
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeLp.addRule(RIGHT_OF, leftIv.getId());
        closeLp.addRule(CENTER_VERTICAL);
        addView(closeTv, closeLp);

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setGravity(Gravity.CENTER);
        // Caps the title at three fifths of the screen width, with an end ellipsis beyond; e.g. a
        // 1080 px wide screen allows 648 px.
        titleTv.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleLp);

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setPadding(sidePadding, 0, sidePadding, 0);
        LayoutParams rightTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Right text and right image share the right edge; applyActionType never shows both at
        // once.
        rightTvLp.addRule(ALIGN_PARENT_RIGHT);
        rightTvLp.addRule(CENTER_VERTICAL);
        addView(rightTv, rightTvLp);

        rightIv = new ImageView(context);
        rightIv.setScaleType(ImageView.ScaleType.CENTER);
        rightIv.setPadding(sidePadding, 0, sidePadding, 0);
        LayoutParams rightIvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightIvLp.addRule(ALIGN_PARENT_RIGHT);
        rightIvLp.addRule(CENTER_VERTICAL);
        addView(rightIv, rightIvLp);

        // Applies the default LEFT_IMG visibilities now that all views exist.
        applyActionType();
    }

    public void setActionType(ActionType actionType) {
        // Null falls back to LEFT_IMG, the same default as the field.
        this.actionType = actionType == null ? ActionType.LEFT_IMG : actionType;
        applyActionType();
    }

    public ActionType getActionType() {
        return actionType;
    }

    private void applyActionType() {
        // The back image shows for the three types that start with LEFT_IMG; ONLY_TITLE hides all
        // three side views.
        boolean left = actionType == ActionType.LEFT_IMG || actionType == ActionType.LEFT_IMG_RIGHT_IMG
                || actionType == ActionType.LEFT_IMG_RIGHT_TXT;
        leftIv.setVisibility(left ? VISIBLE : GONE);
        rightIv.setVisibility(actionType == ActionType.RIGHT_IMG || actionType == ActionType.LEFT_IMG_RIGHT_IMG ? VISIBLE : GONE);
        rightTv.setVisibility(actionType == ActionType.LEFT_IMG_RIGHT_TXT ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftIv.setOnClickListener(listener);
    }

    public void setOnCloseRClickListener(OnClickListener listener) {
        closeTv.setOnClickListener(listener);
    }

    /**
     * The right text and the right image report to the same listener.
     */
    public void setOnRightClickListener(OnClickListener listener) {
        // For any action type at most one of these is visible, so the listener fires from
        // whichever right-side view shows.
        rightTv.setOnClickListener(listener);
        rightIv.setOnClickListener(listener);
    }

    public void setTitleTxt(String title) {
        titleTv.setText(title);
    }

    /**
     * @param colorRes a color resource id
     */
    public void setTitleTxtColor(int colorRes) {
        titleTv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Colors the left side: the close text and the back image.
     *
     * @param colorRes a color resource id
     */
    public void setLeftSideTxtColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        closeTv.setTextColor(color);
        // Tints the back image with the same color so it matches the close text; this replaces any
        // earlier tint.
        ImageViewCompat.setImageTintList(leftIv, ColorStateList.valueOf(color));
    }

    /**
     * @param colorRes a color resource id
     */
    public void setRightSideTxtColor(int colorRes) {
        rightTv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * @param colorRes a color (or color selector) resource id
     */
    public void setRightTxtColorStateList(int colorRes) {
        this.rightTxtColorStateList = colorRes;
        // If no color state list is returned, the right text keeps its color, but the id is still
        // stored for the getter.
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorRes);
        if (colors != null) {
            rightTv.setTextColor(colors);
        }
    }

    /**
     * @return the resource id last given to setRightTxtColorStateList, 0 if none
     */
    public int getRightTxtColorStateList() {
        return rightTxtColorStateList;
    }

    public void setRightTextString(String text) {
        rightTv.setText(text);
    }

    public void setRightDrawable(int drawableRes) {
        rightIv.setImageResource(drawableRes);
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 12 dp at density 2.625 is
        // 31.5, giving 32.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
