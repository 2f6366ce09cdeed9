/*
 * Shows pending parking orders in a dialog's list and hands the order whose pay button is tapped
 * to the listener given at construction. onCreate builds the adapter and binds it to the list, and
 * setDiaLogData then gives that adapter its rows. Each row's pay button calls the listener with
 * that row's own map. A pay tap does not dismiss the dialog; the close button does.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待支付订单提示框：列出待支付的停车订单，点击“去支付”把该订单交给监听者。
 * Its views are found in onCreate, so setDiaLogData must run after show().
 */
public class WaitingPayMentDialog<T> extends Dialog
{
    /**
     * Receives the tapped row's map, set once in the constructor.
     */
    private OnWaitingPaymentClickListeners moListener;
    private LPBaseAdapter<T> moAdapter;

    public interface OnWaitingPaymentClickListeners
    {
        void onPayment(HashMap<String, Object> item);
    }

    public WaitingPayMentDialog(Context context, OnWaitingPaymentClickListeners listener)
    {
        super(context, R.style.CustomDialog);
        moListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting_payment);
        // moAdapter stays null until this runs, which is why rows can only be given after the
        // dialog is shown.
        moAdapter = new WaitingPaymentAdapter(getContext());
        ((ListView) findViewById(R.id.dialog_waiting_payment_lv)).setAdapter(moAdapter);
        findViewById(R.id.dialog_waiting_payment_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }

    /**
     * Rows as the pending-order list gives them: road_name, number, start_time, money.
     */
    public void setDiaLogData(ArrayList<HashMap<String, Object>> list)
    {
        // The list is kept, not copied, so later changes to it show after notifyDataSetChanged;
        // null clears the rows.
        moAdapter.setData(list);
    }

    private class WaitingPaymentAdapter extends LPBaseAdapter<T>
    {
        WaitingPaymentAdapter(Context context)
        {
            super(context);
        }

        @Override
        public int getItemRes()
        {
            return R.layout.item_waiting_payment;
        }

        @Override
        public void fillView(View v, int position)
        {
            // getView only asks for positions inside the rows, so this is the map and not null; a
            // missing key prints as "null" through the string concatenation.
            final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
            ((TextView) LPBaseViewHolder.get(v, R.id.item_waiting_payment_tv_address))
                    .setText(item.get("road_name") + "(" + item.get("number") + ")");
            ((TextView) LPBaseViewHolder.get(v, R.id.item_waiting_payment_tv_time))
                    .setText("时间: " + item.get("start_time"));
            ((TextView) LPBaseViewHolder.get(v, R.id.item_waiting_payment_tv_money))
                    .setText("应收金额: " + item.get("money") + "元");
            // The click listener is set again on every bind, so a recycled row view always reports
            // the map of its current position.
            LPBaseViewHolder.get(v, R.id.item_waiting_payment_tv_pay).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Passes the list's own map object to the listener.
                    moListener.onPayment(item);
                }
            });
        }
    }
}
