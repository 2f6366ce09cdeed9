/*
 * Binds each pending-invoice order row, a HashMap of strings, into one multi-line TextView and a
 * selector image. The selector's selected state mirrors the row's "isSelect" text. Before the text
 * is built, payment channel codes are turned into display labels. Taps on the selector are not
 * handled here: they are passed with the row position to the listener given to setListener, so the
 * host decides how selection changes and refreshes the list.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;

import java.util.HashMap;

/**
 * 待开票订单
 */
public class ReceiptOrdersAdapter<T> extends LPBaseAdapter<T> {
    /**
     * Receives selector taps. It must be set through setListener before any row's selector is
     * tapped, because the click handler calls it directly.
     */
    private OnImageViewClick onClickListener;

    public ReceiptOrdersAdapter(Context mContext) {
        super(mContext);
    }

    public interface OnImageViewClick{
        void onImageSelect(int position);
    }

    public void setListener(OnImageViewClick onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void fillView(View view, final int position) {
        ImageView mIvSelector = (ImageView) view.findViewById(R.id.mIvSelector);
        TextView mTvItem = (TextView) view.findViewById(R.id.mTvItem);

        // Every value is cast to String, so each key must hold a String or null; any other type
        // throws ClassCastException.
        HashMap<String, Object> lmItem = (HashMap<String, Object>) getItem(position);

        String plate_no = (String) lmItem.get("plate_no");
        String id = (String) lmItem.get("id");
        String paid_money = (String) lmItem.get("paid_money");
        String pay_channel = (String) lmItem.get("pay_channel");
        String park_time = (String) lmItem.get("park_time");
        String start_time = (String) lmItem.get("start_time");
        String end_time = (String) lmItem.get("end_time");
        String isSelect = (String) lmItem.get("isSelect");

        String payMode = "";
        // An empty string or the text "null" leaves payMode empty. Any other value must parse as
        // an integer, or Integer.valueOf throws NumberFormatException. Only codes 0, 1, 2 and 12
        // get a label, so a code such as 5 also shows an empty payment method.
        if (!"".equals(pay_channel) && !"null".equals(pay_channel)) {
            int pay = Integer.valueOf(pay_channel);
            switch (pay) {
                case 0:
                    payMode = "支付宝";
                    break;
                case 1:
                    payMode = "微信";
                    break;
                case 2:
                    payMode = "电子钱包";
                    break;
                case 12:
                    payMode = "公众号";
                    break;
            }
        }

        // Builds seven labelled lines joined by \n; a missing key is appended by StringBuilder as
        // the text "null".
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append("车牌号:").append(plate_no).append("\n")
                .append("订单号:").append(id).append("\n")
                .append("支付金额:").append(paid_money).append("元\n")
                .append("支付方式:").append(payMode).append("\n")
                .append("停车时长:").append(park_time).append("\n")
                .append("开始时间:").append(start_time).append("\n")
                .append("结束时间:").append(end_time);

        mTvItem.setText(mBuilder);

        // Boolean.valueOf is true only for "true" (case ignored), so null or any other text shows
        // the selector as unselected.
        if(Boolean.valueOf(isSelect)){
            mIvSelector.setSelected(true);
        }else{
            mIvSelector.setSelected(false);
        }

        // A new listener is attached on every bind and captures this bind's position, so a
        // recycled row reports the position it was most recently filled for.
        mIvSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onImageSelect(position);
            }
        });

    }

    @Override
    public int getItemRes() {
        return R.layout.item_receipt_orders;
    }
}
