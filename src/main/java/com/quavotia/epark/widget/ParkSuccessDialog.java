/*
 * Shows the parking lot, slot and time after a successful park and reports share and confirm taps
 * to the listener given at construction. The views are looked up in onCreate, so setDialogInfo
 * must come after the dialog is created or shown. The back key closes the dialog and then reports
 * a confirm. The confirm button only reports, leaving closing to the listener.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;

/**
 * 停车成功时的提示框
 */
public class ParkSuccessDialog extends Dialog
{
    private TextView moTvParkLot;
    private TextView moTvParkSlot;
    private TextView moTvParkTime;
    private TextView moTvShare;
    private TextView moTvConfirm;
    /**
     * Confirm and back call this without a null check, so it must be non-null; only share checks
     * it.
     */
    private OnParkSuccessDialogListeners onParkSuccessDialogListeners;
    
    public ParkSuccessDialog(Context context, OnParkSuccessDialogListeners listener)
    {
        super(context, R.style.CustomDialog);
        onParkSuccessDialogListeners = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_park_success);
        initMembers();
        initWidgets();
        setEventListeners();
    }
    
    private void initMembers()
    {
        moTvParkLot = (TextView) findViewById(R.id.dialog_park_lot);
        moTvParkSlot = (TextView) findViewById(R.id.dialog_park_slot);
        moTvParkTime = (TextView) findViewById(R.id.dialog_park_time);
        moTvShare = (TextView) findViewById(R.id.dialog_park_share);
        moTvConfirm = (TextView) findViewById(R.id.dialog_park_confirm);
    }
    
    /**
     * @param sParkLot 停车场
     * @param sParkSlot 停车位
     * @param sParkTime 停车时间
     * */
    public void setDialogInfo(String sParkLot, String sParkSlot, String sParkTime)
    {
        // Writes straight to views found in onCreate, so calling this earlier fails on null
        // fields.
        moTvParkLot.setText(sParkLot);
        moTvParkSlot.setText(sParkSlot);
        moTvParkTime.setText(sParkTime);
    }
    
    private void setEventListeners()
    {
        moTvShare.setOnClickListener(new onShareClick());
        moTvConfirm.setOnClickListener(new onConfirmClick());
    }
    
    @Override
    public void onBackPressed()
    {
        // The base call closes the dialog when it is cancelable, before the listener hears a
        // confirm, so back acts as confirm plus close.
        super.onBackPressed();
        onParkSuccessDialogListeners.onConfirmClick();
    }
    private void initWidgets()
    {
        
    }
    
    public interface OnParkSuccessDialogListeners
    {
        void onConfirmClick();
        
        void onShareClick();
    }
    
    private class onShareClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Share is ignored when no listener was given.
            if (null != onParkSuccessDialogListeners)
            {
                onParkSuccessDialogListeners.onShareClick();
            }
        }
    }
    
    private class onConfirmClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Does not dismiss; the listener decides whether the dialog closes.
            onParkSuccessDialogListeners.onConfirmClick();
        }
    }
    
}
