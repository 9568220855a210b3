/*
 * A ClickableSpan that forwards taps on its text range to a supplied View.OnClickListener and
 * paints that range in a set color. The one-argument constructor leaves the color and underline
 * fields at their initial values.
 */
package com.caltezo.cache;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/***
 * 自定义的带链接的Span对象,用于在文本中插入可点击的超链接
 * 并定义点击超链接后操作
 */
public class ColorClickableSpan extends ClickableSpan {

    /**
     * 超链接的颜色值
     */
    private int color = -16487970;

    /**
     * 下划线标记，绘制时始终不显示下划线
     */
    private boolean showUnderline = false;

    /**
     * 用户点击超链接时触发的回调接口
     */
    private View.OnClickListener listener;

    /***
     * 超链接定义，可实现在文本中插入可点击，可弹出操作关联的超链接
     *
     * @param linkColor       : 超链接的颜色值
     * @param withUnderline   : 下划线标记
     * @param linkClickAction : 用户点击超链接时触发的回调接口
     */
    public ColorClickableSpan(int linkColor, boolean withUnderline,
                              View.OnClickListener linkClickAction) {
        this.color = linkColor;
        this.showUnderline = withUnderline;
        this.listener = linkClickAction;
    }

    /***
     * 超链接定义，可实现在文本中插入可点击，可弹出操作关联的超链接
     *
     * @param linkClickAction : 用户点击超链接时触发的回调接口
     */
    public ColorClickableSpan(View.OnClickListener linkClickAction) {
        this.listener = linkClickAction;
    }

    /**
     * Called by the text view's link handling when the span's range is tapped.
     */
    @Override
    public void onClick(View widget) {
        // 当用户点击当前超链接时调用回调方法
        if (listener != null) {
            // When the span was built with a null listener, taps are ignored.
            listener.onClick(widget);
        }
    }

    /***
     * 更新超链接的显示状态
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the color on the paint used to draw this span's range. With the one-argument
        // constructor this is the field's initial value.
        ds.setColor(color);
        ds.setUnderlineText(false);

    }
}
