/*
 * Starts activities with an explicit Intent built from the target class, from either a Context or
 * a support Fragment, optionally for a result, and finishes an activity. Class-based overloads
 * build the Intent and delegate to the Intent-based ones.
 */
package com.caltezo.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * @desc 导航工具类
 */
public class NavigationUtils {

    public static void startActivity(Context from, Class<?> cls) {
        Intent intent = new Intent(from, cls);
        startActivity(from,intent);
    }

    public static void startActivity(Context from, Intent intent) {
        from.startActivity(intent);
    }

    public static void startActivityForResult(Context from, Class<?> cls, int requestCode) {
        Intent intent = new Intent(from, cls);
        startActivityForResult(from,intent,requestCode);
    }

    public static void startActivityForResult(Context from, Intent intent, int requestCode) {
        // The cast throws ClassCastException unless from is an Activity, for example when it is an
        // Application or Service context; only an Activity can receive the result.
        Activity fromActivity = (Activity) from;
        fromActivity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as startActivityForResult(Context, Intent, int). It likewise needs an Activity.
     */
    public static void startActivityForResultCompat(Context from, Intent intent, int requestCode) {
        ((Activity)from).startActivityForResult(intent,requestCode);
    }

    public static void startActivity(Fragment from, Class<?> cls) {
        // getContext() is null while the fragment is not attached, so call this only on an
        // attached fragment.
        Intent intent = new Intent(from.getContext(), cls);
        startActivity(from, intent);
    }

    public static void startActivityForResult(Fragment from, Class<?> cls, int requestCode) {
        Intent intent = new Intent(from.getContext(), cls);
        startActivityForResult(from, intent, requestCode);
    }

    public static void startActivity(Fragment from, Intent intent) {
        from.startActivity(intent);
    }

    public static void startActivityForResult(Fragment from, Intent intent, int requestCode) {
        // Starting through the Fragment rather than its Activity routes the result to this
        // fragment's onActivityResult.
        from.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultCompat(Fragment from, Intent intent, int requestCode) {
        from.startActivityForResult(intent, requestCode);
    }

    public static void finishActivity(Activity activity) {
        // A null activity is ignored rather than causing a NullPointerException.
        if (activity==null){
            return;
        }
        activity.finish();
    }

}
