package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;

/**
 * Shown after a successful sign-in: the points earned, a close button and a button that goes on
 * to the points screen. Both buttons are handed to the listener, which dismisses the dialog.
 */
public class SignDialog extends Dialog
{
    private TextView moTvCoin;
    private OnBtnClickListener moListener;

    public interface OnBtnClickListener
    {
        void onCloseClick();

        void onCheckClick();
    }

    public SignDialog(Context context, OnBtnClickListener listener)
    {
        super(context, R.style.CustomDialog);
        moListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        moTvCoin = (TextView) findViewById(R.id.dialog_sign_tv_coin);
        findViewById(R.id.dialog_sign_tv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moListener.onCloseClick();
            }
        });
        findViewById(R.id.dialog_sign_tv_check).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moListener.onCheckClick();
            }
        });
    }

    /**
     * Needs show() to have run first. For example, "5" shows as "+5积分".
     */
    public void setContext(String coin)
    {
        moTvCoin.setText(getContext().getString(R.string.sign_coin, coin));
    }
}
