package com.quavotia.epark.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi管理: opens WiFi, scans and joins a network through Android's WifiManager.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;
	private List<ScanResult> mWifiList;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi(Context context) {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * @return one of WifiManager.WIFI_STATE_*, e.g. WIFI_STATE_ENABLED
	 */
	public int checkState(Context context) {
		return mWifiManager.getWifiState();
	}

	/**
	 * Keeps the networks of the latest scan, in a list of its own that the caller may reorder.
	 */
	public void startScan(Context context) {
		mWifiManager.startScan();
		mWifiList = new ArrayList<ScanResult>(mWifiManager.getScanResults());
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/**
	 * @param type 1 open network, 2 WEP, 3 WPA/WPA2 with a pre-shared key
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * Adds the network and connects to it.
	 */
	public void addNetwork(WifiConfiguration config) {
		int networkId = mWifiManager.addNetwork(config);
		mWifiManager.enableNetwork(networkId, true);
	}
}
