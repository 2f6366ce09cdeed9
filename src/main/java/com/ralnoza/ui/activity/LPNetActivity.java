/*
 * Activity that acts as its own OkHttp request callback. Before a request it can show the loading
 * dialog keyed by the request tag, and in onAfter it cancels that dialog. It reads the response
 * body as a string and logs errors unless the call was cancelled.
 */
package com.ralnoza.ui.activity;

import com.ralnoza.log.LPLogger;
import com.ralnoza.net.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

abstract public class LPNetActivity extends LPBaseActivity implements Callback<Object> {

    public static String TAG = LPNetActivity.class.getSimpleName();

    @Override
    public void onBefore(Request request, boolean showloading) {
        if (showloading) {
            showLoadingDialog(request.tag());
        }
    }

    @Override
    public void onAfter() {
        cancelLoadingDialog();
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // string() reads the whole body into memory and can be consumed only once.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
        if (!call.isCanceled()) {
            LPLogger.e(TAG, e);
        }
    }

    @Override
    public void onResponse(Object tag, Object response) {

    }

    @Override
    public void inProgress(float progress) {

    }

    @Override
    public String setLoadingMsg(Object tag) {
        return "";
    }
}
