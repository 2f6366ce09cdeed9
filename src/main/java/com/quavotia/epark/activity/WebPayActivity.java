/*
 * Shows a server-supplied web page for one of three flows (outdoor payment, receipts or monthly
 * card) inside an embedded AgentWeb view. onCreate builds the web view first, then reads the
 * "action" extra, sets the title and sends a request carrying the saved session token to the
 * endpoint for that action. The activity is itself the network Callback: onBefore shows a
 * cancellable progress dialog, and onResponse closes it, checks rt_code and, on success, loads the
 * returned "url" into the web view. Lifecycle and key events are forwarded to the AgentWeb
 * instance so the page pauses, resumes and navigates back along with the activity.
 */
package com.quavotia.epark.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.quavotia.epark.R;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.CustomProgressDialog;
import com.quavotia.epark.widget.WebLayout;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.net.OkHttpUtils;
import com.ralnoza.net.callback.Callback;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends AppCompatActivity implements Callback {

    private String TAG = "WebPayActivity";

    /**
     * Values compared against the "action" intent extra in onCreate; a caller must pass one of
     * these three strings to get a title and a request.
     */
    public static String ACTON_MONTH_CARD = "month_card";      //月卡地址
    public static String ACTION_PAY = "pay";                 //支付地址
    public static String ACTION_INVOICE = "invoice";               //发票地址

    protected AgentWeb mAgentWeb;

    private LinearLayout mLinearLayout;
    private TextView mTitle;
    private ImageView mBack;

    /**
     * Holds the page address taken from a successful response; it stays empty until the server
     * answers and is read back through getUrl when loading.
     */
    private String url = "";
    /**
     * plate_no and car_type are only filled for ACTION_PAY and are sent as the car_no and car_type
     * request fields.
     */
    private String plate_no = "";
    private String car_type = "";

    /**
     * Replaced on each onBefore that shows a dialog, and dismissed in onResponse or onError if it
     * is still showing.
     */
    private CustomProgressDialog dialog;

    public String getUrl() {
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mLinearLayout = findViewById(R.id.container);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        System.currentTimeMillis();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web history is tried first; only when AgentWeb reports that there is no page
                // to go back to does the activity itself close.
                if (!mAgentWeb.back()) {
                    onBackPressed();
                }
            }
        });

        // The web view must exist before any request is sent, because onResponse loads the
        // returned URL through it; the error layout covers main-frame load failures, and ASK
        // prompts the user before another app is opened.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(this.mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() // 拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .get();

        // Only three action values are recognised; any other value leaves the title empty and
        // sends no request, so the web view shows nothing.
        String action = getIntent().getStringExtra("action");
        String title = "";
        if (action.equals(ACTION_INVOICE)) {
            title = getResources().getString(R.string.out_orders_receipt);
            get_indoor_invoice_url();
        } else if (action.equals(ACTION_PAY)) {
            plate_no = getIntent().getStringExtra("plate_number");
            car_type = getIntent().getStringExtra("car_type");
            title = getResources().getString(R.string.outdoor_pay);
            get_indoor_url();
        } else if (action.equals(ACTON_MONTH_CARD)) {
            title = getResources().getString(R.string.month_card);
            get_indoor_monthcard_url();
        }

        mTitle.setText(title);

    }

    // 户外缴费地址
    private void get_indoor_url() {
        // The payment request adds the plate and car type to the session_token and source_type
        // "APP" fields that all three requests share.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("source_type", "APP");
        params.put("car_no", plate_no);
        params.put("car_type", car_type);
        // All three request builders use the same tag, and onResponse compares its tag against it
        // before loading the returned URL, so every flow's reply is handled the same way.
        NetUtils.sendPostReQuest(params, DUrl.GET_INDOOR_PAY_URL, "get_indoor_url", this, true);
    }

    // 小票地址
    private void get_indoor_invoice_url() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("source_type", "APP");
        NetUtils.sendPostReQuest(params, DUrl.GET_INDOOR_INVOICE_URL, "get_indoor_url", this, true);
    }

    // 月卡地址
    private void get_indoor_monthcard_url() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("source_type", "APP");
        NetUtils.sendPostReQuest(params, DUrl.GET_INDOOR_MONTHCARD_URL, "get_indoor_url", this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key event first, so the back key walks the page history before the
        // activity handles it.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");

        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


    };

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onBefore(final Request request, boolean isShowDialog) {
        if (isShowDialog) {
            // Cancelling the dialog cancels the request by its tag; onError then skips logging
            // because the call reports itself as cancelled.
            dialog = CustomProgressDialog.getInstance(this, "加载中");
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override

                public void onCancel(DialogInterface dialog) {

                    cancelTask(request.tag());

                }

            });
            dialog.setOwnerActivity(this);
            // The dialog is shown only when the owner activity is set and not finishing, which
            // avoids showing a window on an activity that is going away.
            Activity ownerActivity = dialog.getOwnerActivity();
            if (ownerActivity == null)
                return;
            if (!ownerActivity.isFinishing()) {
                dialog.show();
            }
        }
    }


    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // The body is returned as a string, and onResponse parses it into a JSONObject through
        // String.valueOf.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cancellations from the dialog are expected, so only other failures are logged; no toast
        // is shown in either case.
        if (!call.isCanceled()) {
            LPLogger.e(TAG, e);
        }
    }


    protected void cancelTask(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }


    @Override
    public void onResponse(Object tag, Object response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // For example, a body whose rt_code equals DResultCodes.SUCCESS and that has a "url"
            // field stores that url and loads it. RESPONSE_MSG shows the server's rt_msg, and
            // every other code shows the DResultCodes text for it. Input that is not valid JSON
            // falls through to the system_error toast.
            JSONObject data = new JSONObject(String.valueOf(response));
            int rtCode = LPJsonUtil.getInt(data, "rt_code");
            if (rtCode == DResultCodes.SUCCESS) {
                LPJsonUtil.getString(data, "data");
                if (tag.equals("get_indoor_url")) {
                    url = LPJsonUtil.getString(data, "url");
                    mAgentWeb.getUrlLoader().loadUrl(getUrl());// 重新加载url
                }

            } else {
                // 先判断返回结果中是否包含rt_code错误码
                if (rtCode == DResultCodes.RESPONSE_MSG) {
                    LPToastUtil.show(LPJsonUtil.getString(data, "rt_msg"));
                } else if (rtCode == DResultCodes.DELETE_CAR_ERROR) {
                    LPToastUtil.show(DResultCodes.getText(rtCode));
                } else {
                    if (rtCode == DResultCodes.NOT_LOGGED) {
                        // Not-logged replies also broadcast "not_login" before the toast, so
                        // receivers elsewhere in the app can react to an expired session.
                        sendBroadcast(new Intent("not_login"));
                    }
                    LPToastUtil.show(DResultCodes.getText(rtCode));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LPToastUtil.show(R.string.system_error);
        }
    }


    @Override
    public void inProgress(float progress) {
    }

    @Override
    public void onAfter() {

    }
}
