package com.quavotia.epark.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.HashMap;

/**
 * 可用WiFi网络适配器: each row is a map with the scanned network ("scan_result", a ScanResult)
 * and its password from the server ("wifi_pwd"). The connected network says so; any other one
 * offers to connect.
 */
public class SelectNetworkAdapter<T> extends LPBaseAdapter<T> {

    private OnItemListeners onItemListeners;
    private String mSSID;

    public SelectNetworkAdapter(Context context) {
        super(context);
    }

    public void setOnItemListeners(OnItemListeners onItemListeners) {
        this.onItemListeners = onItemListeners;
    }

    /**
     * The SSID of the connected network, without quotes.
     */
    public void setSSID(String ssid) {
        mSSID = ssid;
        notifyDataSetChanged();
    }

    @Override
    public void fillView(View v, int position) {
        TextView tvSsid = LPBaseViewHolder.get(v, R.id.item_network_tv_ssid);
        TextView tvConnect = LPBaseViewHolder.get(v, R.id.item_network_tv_connect);
        final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        String ssid = ((ScanResult) item.get("scan_result")).SSID;
        tvSsid.setText(ssid);
        boolean connected = ssid.equals(mSSID);
        tvConnect.setText(connected ? R.string.network_connected : R.string.network_connect);
        tvConnect.setEnabled(!connected);
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListeners != null) {
                    onItemListeners.connectionWifi(item);
                }
            }
        });
    }

    @Override
    public int getItemRes() {
        return R.layout.item_select_network;
    }

    public interface OnItemListeners {
        void connectionWifi(HashMap<String, Object> item);
    }
}
