/*
 * Two-way outcome of an API call: a typed result on success or a message on failure.
 */
package com.pack.peopleglutton.api;

public interface ResultCallback<T> {
    //api接口请求成功后回调
    void onSuccess(T result);
    //api接口请求失败后回调
    void onFailure(String msg);
}
