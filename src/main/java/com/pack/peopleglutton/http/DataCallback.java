package com.pack.peopleglutton.http;

import com.pack.peopleglutton.api.ResultCallback;

/**
 * A ResultCallback whose failure method is named onError; it can be passed wherever the API takes
 * a ResultCallback.
 */
public interface DataCallback<T> extends ResultCallback<T> {

    void onError(String message);

    @Override
    default void onFailure(String msg) {
        onError(msg);
    }
}
