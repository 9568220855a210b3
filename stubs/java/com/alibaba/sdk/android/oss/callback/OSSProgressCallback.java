// Stand-in for the Aliyun OSS upload progress callback: bytes sent so far and in total.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
