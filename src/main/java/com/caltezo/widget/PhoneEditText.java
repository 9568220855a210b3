/*
 * Formats the field as the user types. After each edit the watcher keeps only the digits and caps
 * them at 11. It puts spaces back after the third and seventh digit and moves the cursor so it
 * follows the same digit. The formatting flag stops the watcher from reacting to its own
 * replacement, and getPhoneText strips the separators again.
 */
package com.caltezo.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Mobile number field that shows the digits grouped 3-4-4 ("138 0013 8000"). getPhoneText()
 * returns the digits alone.
 */
public class PhoneEditText extends AppCompatEditText {

    private static final int MAX_DIGITS = 11;
    private boolean formatting;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 digits plus the two separators.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS + 2)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires this watcher again; the flag makes that nested call return
                // at once.
                if (formatting) {
                    return;
                }
                String digits = digitsOf(s);
                String formatted = format(digits);
                if (!formatted.equals(s.toString())) {
                    // The cursor keeps its place among the digits.
                    int digitsBeforeCursor = digitsOf(s.subSequence(0, Math.max(0, Math.min(getSelectionEnd(), s.length())))).length();
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    setSelection(cursorFor(formatted, digitsBeforeCursor));
                }
            }
        });
    }

    /**
     * 获取手机号（不含空格）
     */
    public String getPhoneText() {
        return digitsOf(getText() == null ? "" : getText());
    }

    private static String digitsOf(CharSequence s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        // Digits past the eleventh are dropped, so pasted text with more digits is cut off rather
        // than rejected.
        return sb.length() > MAX_DIGITS ? sb.substring(0, MAX_DIGITS) : sb.toString();
    }

    private static String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go in before the digits at index 3 and 7, so '13800138000' becomes '138 0013
            // 8000'.
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    private static int cursorFor(String formatted, int digitCount) {
        // A count of zero puts the cursor at the start. If formatted holds fewer digits than
        // digitCount, the cursor goes to the end.
        if (digitCount <= 0) {
            return 0;
        }
        int seen = 0;
        for (int i = 0; i < formatted.length(); i++) {
            if (formatted.charAt(i) != ' ' && ++seen == digitCount) {
                return i + 1;
            }
        }
        return formatted.length();
    }
}
