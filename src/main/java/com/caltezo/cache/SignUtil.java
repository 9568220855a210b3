package com.caltezo.cache;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Time-limited signature of an MD5 value with the server's time:
 * "&lt;time&gt;,&lt;seconds&gt;,&lt;md5hex(md5 + time + seconds)&gt;", time in unix seconds, seconds = how long it
 * is valid.
 */
public class SignUtil {

    private static final SignUtil INSTANCE = new SignUtil();

    private SignUtil() {
    }

    public static SignUtil getInstance(Context context) {
        return INSTANCE;
    }

    public String sign(String md5, int seconds, long time) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return time + "," + seconds + "," + Md5Util.md5(md5 + time + seconds);
    }

    /** Same as sign. */
    public String encrypt(String md5, int seconds, long time) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return sign(md5, seconds, time);
    }
}
