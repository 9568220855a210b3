package com.caltezo.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Media scanning of saved files, plus the text helpers (prices, strike-through, clickable parts)
 * and phone dialling the screens call through this class.
 */
public class MediaScanner {

    /** Tells the media store about a saved file, so galleries show it. */
    public static void scanFile(String path, Context context) {
        if (path == null || context == null) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Rescans the files in the app's image folder (PathConstants.IMAGE_PATH). */
    public static void scanMedia() {
        Activity activity = ActivityStack.getInstance().currentActivity();
        File[] files = new File(PathConstants.IMAGE_PATH).listFiles();
        if (activity == null || files == null || files.length == 0) return;
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, null);
    }

    /** Price text; see FormatUtils.formatPrice. */
    public static String formatPrice(String price, boolean withSymbol) {
        return FormatUtils.formatPrice(price, withSymbol);
    }

    /** Same as formatPrice. */
    public static String format(String money, boolean withSymbol) {
        return FormatUtils.formatPrice(money, withSymbol);
    }

    /** Same as formatPrice. */
    public static String formatMoney(String money, boolean withSymbol) {
        return FormatUtils.formatPrice(money, withSymbol);
    }

    /** Draws a line through the text (an old price). */
    public static void addStrikeThrough(TextView textView) {
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.invalidate();
    }

    /** Same as addStrikeThrough. */
    public static void strikeThrough(TextView textView) {
        addStrikeThrough(textView);
    }

    /**
     * Shows text with its first occurrence of link in color, without underline; a tap on it calls
     * listener. Text without link is shown plain.
     */
    public static void setClickableText(TextView textView, int color, String text, String link,
                                        View.OnClickListener listener) {
        String full = text == null ? "" : text;
        SpannableString spannable = new SpannableString(full);
        int start = link == null || link.isEmpty() ? -1 : full.indexOf(link);
        if (start >= 0) {
            spannable.setSpan(new ColorClickableSpan(color, false, listener), start, start + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        }
        textView.setText(spannable);
    }

    /** Same as setClickableText. */
    public static void setColoredClickable(TextView textView, int color, String text, String link,
                                           View.OnClickListener listener) {
        setClickableText(textView, color, text, link, listener);
    }

    /** Same as setClickableText. */
    public static void setClickableSpan(TextView textView, int color, String text, String link,
                                        View.OnClickListener listener) {
        setClickableText(textView, color, text, link, listener);
    }

    /**
     * Calls tel when the app holds CALL_PHONE, else opens the dialler with the number. The second
     * argument is not used (callers pass null).
     */
    public static void dialPhone(Context context, Object unused, String tel) {
        if (context == null || tel == null || tel.trim().isEmpty()) return;
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as dialPhone. */
    public static void callPhone(Context context, Object unused, String tel) {
        dialPhone(context, unused, tel);
    }
}
