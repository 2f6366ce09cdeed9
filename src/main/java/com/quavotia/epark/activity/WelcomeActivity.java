/*
 * Splash screen that waits 1.5 seconds and then opens HomeActivity. The wait is a Handler message
 * posted in setDataToView and removed in onDestroy, so leaving the screen early does not trigger
 * the navigation. On first launch, tracked by an "is_first" preference, a non-cancelable notice
 * dialog must be accepted before moving on; declining just finishes this screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.widget.NoticeDialog;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

/**
 * @ClassName: WelcomeActivity
 * @Description: app的第一个启动页的欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements Handler.Callback {
    /**
     * The handler is created on the main thread and delivers its messages to this activity's
     * handleMessage.
     */
    private Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.act_welcome;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void setDataToView() {
        // Message code 0 is posted with a 1500 ms delay; onDestroy removes the same code.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The default of true means a fresh install, with no stored flag, always shows the notice
        // dialog.
        if (LPPrefsUtil.getInstance().getBoolean("is_first", true)) {
            NoticeDialog noticeDialog = new NoticeDialog(this).builder();
            noticeDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            noticeDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The flag is cleared only on accept, so a user who declines sees the dialog
                    // again on the next launch.
                    LPPrefsUtil.getInstance().putBoolean("is_first", false);
                    Intent home = new Intent(WelcomeActivity.this, HomeActivity.class);
                    startActivity(home);
                    finish();

                }
            });
            noticeDialog.setCancelable(false);
            noticeDialog.show();

        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    private boolean isLogin() {
        return !LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
                "session_token"));
    }

}
