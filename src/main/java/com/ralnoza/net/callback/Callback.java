package com.ralnoza.net.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the stages of one request sent through NetUtils. Every method except
 * parseNetworkResponse runs on the main thread; onAfter runs last, after onResponse or onError.
 *
 * @param <T> the type parseNetworkResponse turns the body into
 */
public interface Callback<T> {

    /**
     * Runs on the calling thread before the request is queued. request.tag() is the task tag.
     */
    void onBefore(Request request, boolean showLoading);

    void onAfter();

    /**
     * Runs on the worker thread. The body can be read only once.
     */
    T parseNetworkResponse(Response response) throws Exception;

    /**
     * Also called for cancelled calls (call.isCanceled()), non-2xx answers and parse failures.
     */
    void onError(Call call, Exception e);

    /**
     * @param tag      the tag the request was sent with
     * @param response what parseNetworkResponse returned
     */
    void onResponse(Object tag, T response);

    /**
     * Upload progress of a multipart request, from 0 to 1.
     */
    void inProgress(float progress);
}
