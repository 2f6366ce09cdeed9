/*
 * Shows a registration reward message with a cash amount and one button that only closes the
 * dialog. The amount view is found in onCreate, so setMoney must be called after the dialog is
 * created or shown.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;

public class RegisterSuccessDialog extends Dialog
{
    private TextView moTvMoney;
    private TextView moTvOk;

    public RegisterSuccessDialog(Context context)
    {
        super(context, R.style.CustomDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_success);
        initMembers();
        initWidgets();
        setEventListeners();
    }

    private void initMembers()
    {
        moTvMoney = (TextView) findViewById(R.id.dialog_parking_ex_tv_money);
        moTvOk = (TextView) findViewById(R.id.dialog_parking_ex_tv_right_button);
    }

    public void setMoney(String money)
    {
        // Builds the sentence around the amount: "5" is shown as 送5元现金红包.
        moTvMoney.setText("送" + money + "元现金红包");
    }

    private void setEventListeners()
    {
        moTvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closing is the button's only effect; no callback is reported.
                dismiss();
            }
        });
    }

    private void initWidgets()
    {

    }
}
