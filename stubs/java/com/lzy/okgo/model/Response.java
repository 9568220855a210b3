// Stand-in for the OkGo 3.x HTTP wrapper: the outcome handed to a callback (converted body or the exception).
package com.lzy.okgo.model;

public final class Response<T> {

    private T body;
    private Throwable throwable;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    /** body is what was parsed before the failure (see Callback.getErrorBody), or null. */
    public static <T> Response<T> error(T body, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        response.throwable = throwable;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }

    /** HTTP status code, or -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }
}
