package com.caltezo.cache.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's side of the Sonic engine: the application context it runs pages in.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}
