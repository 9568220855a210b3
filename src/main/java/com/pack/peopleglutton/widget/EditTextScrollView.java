package com.pack.peopleglutton.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * Outer page scroller that holds an inner ScrollView wrapping an EditText. Once the EditText has
 * more lines than the limit, touches inside the inner ScrollView are left to it, so the text can be
 * scrolled without moving the page.
 */
public class EditTextScrollView extends ScrollView {

    private ScrollView innerScrollView;
    private EditText editText;
    private int limitLineCount = Integer.MAX_VALUE;
    private final Rect innerRect = new Rect();

    public EditTextScrollView(Context context) {
        super(context);
    }

    public EditTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews(ScrollView inner, EditText editText) {
        this.innerScrollView = inner;
        this.editText = editText;
    }

    public void bind(ScrollView inner, EditText editText) {
        bindViews(inner, editText);
    }

    public void bindScrollViews(ScrollView inner, EditText editText) {
        bindViews(inner, editText);
    }

    public void setLimitLineCount(int limitLineCount) {
        this.limitLineCount = limitLineCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (innerScrollView != null && editText != null && editText.getLineCount() > limitLineCount) {
            innerScrollView.getGlobalVisibleRect(innerRect);
            if (innerRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
