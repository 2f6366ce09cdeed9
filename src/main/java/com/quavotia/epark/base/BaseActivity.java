/*
 * Base activity that stays in the application's activity list for its lifetime and shows a
 * cancellable loading dialog for each request tag. It turns each raw server reply into either an
 * error toast or a call to onSuccessResponse. onResponse reads the reply as JSON with an rt_code
 * field. Only a success code passes the "data" field on; any other code picks a message and closes
 * the dialog.
 */
package com.quavotia.epark.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.CustomProgressDialog;
import com.ralnoza.ui.activity.LPNetActivity;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends LPNetActivity {
    public CustomProgressDialog dialog;

    /**
     * The activity registers itself in EApplication after the base onCreate and unregisters in
     * onDestroy. This keeps the list that finishAllAct and onPaySuccess walk limited to live
     * activities.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EApplication) getApplicationContext()).addActivity(this);
    }

    @Override
    public void showLoadingDialog(final Object tag) {
        dialog = CustomProgressDialog.getInstance(this, setLoadingMsg(tag));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the request that opened it, matched by the same
                // tag.
                cancelTask(tag);
            }
        });

        dialog.setOwnerActivity(this);

        Activity dialogOwnerActivity = dialog.getOwnerActivity();
        // The owner was set just above, so in practice this check skips showing the dialog over an
        // activity that is already finishing.
        if(dialogOwnerActivity != null && !dialogOwnerActivity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 返回成功响应码时的逻辑处理
     *
     * @param tag          具体的某个任务标识
     * @param responseData 返回的rt_code==0时的data数据, 可为任意格式的数据
     */
    public void onSuccessResponse(Object tag, Object responseData) {

    }

    @Override
    public void onResponse(Object tag, Object response) {
        try {
            // String.valueOf turns a null response into the text "null". That text is not a JSON
            // object, so it throws JSONException and ends in the system error toast.
            JSONObject data = new JSONObject(String.valueOf(response));
            int code = LPJsonUtil.getInt(data, "rt_code");
            if (code != DResultCodes.SUCCESS) {
                // RESPONSE_MSG shows the server's own rt_msg. Any other failure shows
                // DResultCodes' text for the code, and NOT_LOGGED first sends the "not_login"
                // broadcast.
                if (code == DResultCodes.RESPONSE_MSG) {
                    showToast(LPJsonUtil.getString(data, "rt_msg"));
                }else {
                    if(code == DResultCodes.NOT_LOGGED) {
                        Intent intent = new Intent("not_login");
                        sendBroadcast(intent);
                    }
                    showToast(DResultCodes.getText(code));
                }
                // In this method the dialog is closed only after a failure code.
                cancelLoadingDialog();
                return;
            }

            String resultData = LPJsonUtil.getString(data, "data");
            // The tag is passed on as a String, so subclasses can compare it with equals against
            // names such as "list".
            onSuccessResponse(String.valueOf(tag), resultData);
        } catch (JSONException e1) {
            e1.printStackTrace();
            showToast(R.string.system_error);
        }
    }


    protected void showToast(String content) {
        LPToastUtil.show(content);
    }

    protected void showToast(int content) {
        LPToastUtil.show(content);
    }

    @Override
    protected void onDestroy() {
        ((EApplication) getApplicationContext()).removeActivity(this);
        super.onDestroy();
    }

    @Override
    public int getTitleView() {
        return R.layout.base_title;
    }

    @Override
    public String setLoadingMsg(Object tag) {
        // The same message is returned whatever the tag.
        return "处理中...";
    }
    public void onPaySuccess() {
        
    }
}
