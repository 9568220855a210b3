// Stand-in for the Aliyun OSS client-side failure (no upload target, I/O error); always carries its cause.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
