/*
 * Base fragment that handles replies the same way BaseActivity does, for requests made from a
 * fragment. It shows a cancellable loading dialog on its host activity and parses each reply's
 * rt_code. It then either toasts an error or passes the "data" field to onSuccessResponse. A
 * fragment can join EApplication's refresh list or friend list through regFrags and
 * regFriendFrags, and onDestroy takes it out of both. onRefreshData, onSelect, onNoSelect and
 * updateFriendInfo are empty hooks for subclasses to fill.
 */
package com.quavotia.epark.base;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.CustomProgressDialog;
import com.ralnoza.ui.fragment.LPNetFragment;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends LPNetFragment {
    private CustomProgressDialog dialog;

    @Override
    public void showLoadingDialog(final Object tag) {
        // The dialog is built on the host activity mActivity, with the message chosen by
        // setLoadingMsg for this tag.
        dialog = CustomProgressDialog.getInstance(mActivity, setLoadingMsg(tag));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the request that was started under the same tag.
                cancelTask(tag);
            }
        });

        dialog.show();
    }

    @Override
    public void cancelLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResponse(Object tag, Object response) {
        try {
            JSONObject data = new JSONObject(String.valueOf(response));
            int code = LPJsonUtil.getInt(data, "rt_code");
            if (code != DResultCodes.SUCCESS) {
                if (code == DResultCodes.RESPONSE_MSG) {
                    showToast(LPJsonUtil.getString(data, "rt_msg"));
                }else {
                    // A NOT_LOGGED code is broadcast as "not_login" through the host activity
                    // before the code's text is shown.
                    if(code == DResultCodes.NOT_LOGGED) {
                        Intent intent = new Intent("not_login");
                        mActivity.sendBroadcast(intent);
                    }
                    showToast(DResultCodes.getText(code));
                }
                // This method closes the dialog only on a failure code. The success path and a
                // parse error do not reach this line.
                cancelLoadingDialog();
                return;
            }

            String resultData = LPJsonUtil.getString(data, "data");
            onSuccessResponse(String.valueOf(tag), resultData);
        } catch (JSONException e1) {
            e1.printStackTrace();
            showToast(R.string.system_error);
        }
    }

    /**
     * 返回成功响应码时的逻辑处理
     *
     * @param tag
     *            具体的某个任务标识
     * @param data
     *            返回的rt_code==0时的data数据, 可为任意格式的数据
     */
    public void onSuccessResponse(final Object tag, final Object data) {

    }

    public void onRefreshData() {

    }

    public void onSelect() {

    }

    public void onNoSelect() {

    }

    /**
     * Joining this list means the fragment gets onRefreshData each time EApplication.onRefreshFrag
     * runs.
     */
    protected void regFrags(Fragment frag) {
        ((EApplication) EApplication.getInstance().getApplicationContext()).onRegisterFrags(frag);
    }

    protected void regFriendFrags(Fragment frag) {
        ((EApplication) EApplication.getInstance().getApplicationContext()).onRegisterFriendFrags(frag);
    }

    public void updateFriendInfo() {
    }


    protected void showToast(String msg) {
        LPToastUtil.show(msg);
    }

    protected void showToast(int msg) {
        LPToastUtil.show(msg);
    }

    @Override
    public String setLoadingMsg(Object tag) {
        return "处理中...";
    }

    @Override
    public void onDestroy() {
        // Both removals run whichever list the fragment joined. List.remove on an absent fragment
        // just returns false, so a fragment in neither list is unaffected.
        EApplication.getInstance().removeFrag(this);
        EApplication.getInstance().removeFriendFrag(this);
        super.onDestroy();
    }

    @Override
    public int getTitleView() {
        return R.layout.base_title;
    }
}
