// Stand-in for the OkGo 3.x HTTP wrapper: OkHttp interceptor that logs requests and responses with
// java.util.logging at the set level, in as much detail as the print level asks for.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Response bodies larger than this are not read into the log. */
    private static final long MAX_LOGGED_BODY = 1024 * 1024;

    public enum Level {
        NONE,
        /** Request and response lines. */
        BASIC,
        /** Lines and headers. */
        HEADERS,
        /** Lines, headers and text bodies. */
        BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null. Use Level.NONE instead.");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request, level);

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs, level);
        return response;
    }

    private void logRequest(Request request, Level level) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (level == Level.HEADERS || level == Level.BODY) {
            if (body != null && body.contentType() != null) sb.append("\n\tContent-Type: ").append(body.contentType());
            appendHeaders(sb, request.headers());
            if (level == Level.BODY && body != null) {
                if (isText(body.contentType())) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    sb.append("\n\tbody:").append(buffer.readString(charsetOf(body.contentType())));
                } else {
                    sb.append("\n\tbody: maybe [binary body], omitted!");
                }
            }
        }
        sb.append("\n--> END ").append(request.method());
        log(sb.toString());
    }

    private void logResponse(Response response, long tookMs, Level level) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level == Level.HEADERS || level == Level.BODY) {
            appendHeaders(sb, response.headers());
            ResponseBody body = response.body();
            if (level == Level.BODY && body != null) {
                // A response body is logged only when its declared length is at most 1 MB, and
                // then at most 1 MB of it is read. OkGo has no such cap: it reads the whole text
                // body and rebuilds the response around those bytes.
                if (isText(body.contentType()) && body.contentLength() <= MAX_LOGGED_BODY) {
                    // peekBody leaves the body unread for the caller
                    sb.append("\n\tbody:").append(response.peekBody(MAX_LOGGED_BODY).string());
                } else {
                    sb.append("\n\tbody: maybe [binary body], omitted!");
                }
            }
        }
        sb.append("\n<-- END HTTP");
        log(sb.toString());
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        if ("text".equals(type.type())) return true;
        String subtype = type.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html");
    }

    private static Charset charsetOf(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
