// Stand-in for the OkGo 3.x HTTP wrapper: what a request reports to. convertResponse runs on OkHttp's thread,
// the other methods on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns the raw response into the body; an exception thrown here ends in onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * The body to hand to onError when convertResponse threw {@code error} after it had parsed one
     * (e.g. a server envelope that reports a failure); null when there is none.
     */
    T getErrorBody(Throwable error);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** Called after onSuccess or onError. */
    void onFinish();

    void downloadProgress(Progress progress);
}
