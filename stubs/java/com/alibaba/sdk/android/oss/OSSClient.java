// Stand-in for the Aliyun OSS client (a small working replacement for the object storage): an upload PUTs the file's
// bytes to <peopleglutton.backend>/<objectKey> (the backend replacement stores them and serves GET /<objectKey>).
// When the peopleglutton.backend property is unset the upload fails with a ClientException. asyncPutObject uploads on
// a worker thread and calls the progress and completion callbacks on the main thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OSSClient implements OSS {

    public static final String BACKEND_PROPERTY = "peopleglutton.backend";

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;
    private final OkHttpClient httpClient;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration != null ? configuration : new ClientConfiguration();
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(this.configuration.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(this.configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(this.configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.configuration.getMaxConcurrentRequest()), r -> {
            Thread thread = new Thread(r, "oss-upload");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** The endpoint the app was given (uploads go to the backend replacement instead). */
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        return upload(request, false);
    }

    /**
     * Returns nothing in this stub, unlike the Aliyun SDK, whose asyncPutObject returns a task
     * handle for cancelling or waiting on the upload.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PutObjectResult result = upload(request, true);
                    // Posts the result to the main thread, unlike the Aliyun SDK, which runs its
                    // completion callbacks on a background thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(request, result);
                        }
                    });
                } catch (final ClientException e) {
                    failure(request, callback, e, null);
                } catch (final ServiceException e) {
                    failure(request, callback, null, e);
                }
            }
        });
    }

    private static void failure(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                final ClientException clientException, final ServiceException serviceException) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFailure(request, clientException, serviceException);
            }
        });
    }

    private PutObjectResult upload(final PutObjectRequest request, final boolean progressOnMain) throws ClientException, ServiceException {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend)) {
            throw new ClientException("no storage to upload to: " + BACKEND_PROPERTY + " is not set",
                    new IllegalStateException(BACKEND_PROPERTY + " is not set"));
        }
        HttpUrl base = HttpUrl.parse(backend);
        if (base == null) {
            throw new ClientException("bad " + BACKEND_PROPERTY + ": " + backend, new IllegalArgumentException(backend));
        }
        String key = request.getObjectKey() == null ? "" : request.getObjectKey().replaceFirst("^/+", "");
        if (key.isEmpty()) {
            throw new ClientException("empty object key", new IllegalArgumentException("objectKey"));
        }
        final File file = new File(request.getUploadFilePath() == null ? "" : request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file to upload not found: " + file, new IOException("no such file: " + file));
        }
        // No bucket name enters the URL here, unlike the Aliyun SDK, which puts the object inside
        // its bucket.
        HttpUrl url = base.newBuilder().addPathSegments(key).build();
        Request.Builder builder = new Request.Builder().url(url).put(new FileBody(file, request, progressOnMain));
        // Only the security token is sent, with no signed Authorization header, unlike the Aliyun
        // SDK, which signs each request with the provider's keys.
        String token = credentialProvider != null ? credentialProvider.getSecurityToken() : null;
        if (!TextUtils.isEmpty(token)) builder.header("x-oss-security-token", token);
        Request httpRequest = builder.build();

        IOException lastError = null;
        for (int attempt = 0; attempt <= Math.max(0, configuration.getMaxErrorRetry()); attempt++) {
            try (Response response = httpClient.newCall(httpRequest).execute()) {
                String requestId = response.header("x-oss-request-id");
                // A missing x-oss-request-id header gets a random 32-character id here, whereas
                // the Aliyun SDK reports the header the server sent.
                if (requestId == null) requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
                if (!response.isSuccessful()) {
                    String body = response.body() != null ? response.body().string() : "";
                    throw new ServiceException(response.code(), "upload refused: HTTP " + response.code() + " " + response.message(),
                            String.valueOf(response.code()), requestId, url.host(), body);
                }
                String eTag = response.header("ETag");
                // Without an ETag header the stub hashes the file itself as uppercase hex MD5,
                // whereas the Aliyun SDK takes the ETag from the server's reply.
                return new PutObjectResult(response.code(), eTag != null ? eTag : md5(file), requestId);
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw new ClientException("upload failed: " + lastError.getMessage(), lastError);
    }

    private static String md5(File file) throws ClientException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format(Locale.ROOT, "%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new ClientException("cannot read " + file, e);
        }
    }

    /** The file's bytes, reporting progress as they are written. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final PutObjectRequest request;
        private final boolean progressOnMain;

        FileBody(File file, PutObjectRequest request, boolean progressOnMain) {
            this.file = file;
            this.request = request;
            this.progressOnMain = progressOnMain;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    report(sent, total);
                }
            }
            if (total == 0) report(0, 0);
        }

        private void report(final long current, final long total) {
            final OSSProgressCallback<PutObjectRequest> callback = request.getProgressCallback();
            if (callback == null) return;
            if (!progressOnMain) {
                callback.onProgress(request, current, total);
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(request, current, total);
                }
            });
        }
    }
}
