/*
 * Makes the activity its own network Callback. onBefore shows a loading dialog keyed by the
 * request tag when asked, and onAfter cancels it. Raw bodies are returned as strings, and errors
 * are logged and shown as a system_error toast. Response, progress and loading-message hooks are
 * left empty for subclasses to override.
 */
package com.ralnoza.ui.fragment.activity;

import com.quavotia.epark.R;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.callback.Callback;
import com.ralnoza.utils.LPToastUtil;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class LPNetFragmentActivity extends LPBaseFragmentActivity implements Callback<Object> {
    public static String TAG = LPNetFragmentActivity.class.getSimpleName();

    @Override
    public void onBefore(Request request, boolean showLoading) {
        if (showLoading) {
            showLoadingDialog(request.tag());
        }
    }

    @Override
    public void onAfter() {
        cancelLoadingDialog();
    }


    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body into one String, which consumes the body.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
        // Cancelled calls, such as those cancelled through cancelTask in onDestroy, produce no log
        // or toast.
        if (!call.isCanceled()) {
            LPLogger.e(TAG, e);
            LPToastUtil.show(R.string.system_error);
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
