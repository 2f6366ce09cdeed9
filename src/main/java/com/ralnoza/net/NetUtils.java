package com.ralnoza.net;

import android.os.Handler;
import android.os.Looper;

import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the app's requests as form POSTs or multipart uploads on the shared OkHttpClient. The tag
 * becomes the request's tag, so OkHttpUtils.cancelTag(tag) cancels it, and it comes back as the
 * first argument of Callback.onResponse.
 * Order: onBefore on the calling thread, parseNetworkResponse on the worker thread, then on the
 * main thread onResponse or onError, and onAfter last in both cases.
 */
public class NetUtils {

    /**
     * The base the DUrl endpoints are sent to. The system property "epark.base_url" points them at
     * another server, e.g. the stand-in server on this machine; like DUrl.BASE_URL it must end with
     * "/". Without it the requests go to DUrl.BASE_URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("epark.base_url", DUrl.BASE_URL);
    }

    /**
     * Form POST. Null values (e.g. session_token before login) are left out of the form.
     */
    public static void sendPostReQuest(Map<String, String> params, String url, String tag, Callback callback, boolean showLoading) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        send(builder.build(), url, tag, callback, showLoading);
    }

    /**
     * Multipart POST. files maps a form field to the path of a local file; the upload progress goes
     * to callback.inProgress.
     */
    public static void sendFileReQuest(Map<String, String> params, Map<String, String> files, String url, String tag, Callback callback, boolean showLoading) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    File file = new File(entry.getValue());
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
        }
        send(new ProgressRequestBody(builder.build(), callback), url, tag, callback, showLoading);
    }

    @SuppressWarnings("unchecked")
    private static void send(RequestBody body, String url, final String tag, final Callback callback, boolean showLoading) {
        if (url.startsWith(DUrl.BASE_URL)) {
            url = getBaseUrl() + url.substring(DUrl.BASE_URL.length());
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        callback.onBefore(request, showLoading);
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, call, callback, tag, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    deliver(handler, call, callback, tag, callback.parseNetworkResponse(response), null);
                } catch (Exception e) {
                    deliver(handler, call, callback, tag, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Handler handler, final Call call, final Callback callback, final Object tag,
                                final Object result, final Exception error) {
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // A call cancelled after its answer arrived (its screen closed meanwhile) also ends
                // in onError, so a closed screen gets no data.
                if (error != null || call.isCanceled()) {
                    callback.onError(call, error != null ? error : new IOException("Canceled"));
                } else {
                    callback.onResponse(tag, result);
                }
                callback.onAfter();
            }
        });
    }

    /**
     * Passes the body through and reports the share of it written so far to callback.inProgress on
     * the main thread.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody body;
        private final Callback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());

        ProgressRequestBody(RequestBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? (float) written / total : 1f;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress);
                        }
                    });
                }
            });
            body.writeTo(countingSink);
            countingSink.flush();
        }
    }
}
