/*
 * Lists nearby Wi-Fi networks that the server also knows, with their passwords, and lets the user
 * join one. sendRequest turns Wi-Fi on and polls its state once a second. When Wi-Fi is enabled,
 * or after 20 polls, it scans, sorts the results by signal strength and, if a location is known,
 * posts that location to the server. onSuccessResponse keeps only the server entries whose SSID
 * appears in the scan and pairs each with its ScanResult. A broadcast receiver follows connection
 * changes to tell the adapter the current SSID, and a tap builds a Wi-Fi config from the row's
 * security type and password.
 */
package com.quavotia.epark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectNetworkAdapter;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.WifiAdmin;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择WiFi网络
 *
 */
public class SelectNetworkActivity<T> extends ListActivity<T> {

	private TextView mTvNoData;
	/**
	 * Number of timer ticks since polling began; at 20 the scan goes ahead whatever the Wi-Fi
	 * state.
	 */
	private int count = 0;
	private Timer timer;
	private TimerTask task;
	/**
	 * Results of the last scan, sorted strongest first, which onSuccessResponse matches against
	 * the server rows.
	 */
	private List<ScanResult> mWifiList; // 网络列表
	protected WifiAdmin mWifiAdmin; // 管理wifi对象
	private String wifiSSID; // 当前连接WiFi ssid
	protected String ssid;
	/**
	 * Location taken from the application in init; when it is null, no server request is made and
	 * the empty state is shown.
	 */
	private BDLocation moLocation; // 定位位置

	private SelectNetworkAdapter<T> moAdapter;

	@Override
	public void initTitle() {
		setTitleText(R.string.select_network);
	}

	@Override
	public void sendRequest(final boolean isShow) {
		showLoadingDialog("");
		mWifiAdmin.openWifi(SelectNetworkActivity.this);
		task = new TimerTask() {
			@Override
			public void run() {
				count++;
				// With a 1000 ms period, 20 ticks give Wi-Fi about 20 seconds to come up before
				// the scan happens anyway.
				if (mWifiAdmin.checkState(SelectNetworkActivity.this) == WifiManager.WIFI_STATE_ENABLED || count >= 20) {
					// TimerTask runs on the timer's own thread, so the view and adapter work is
					// posted to the UI thread.
					SelectNetworkActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelLoadingDialog();
							// Stops further ticks from being scheduled once the wait is over.
							timer.cancel();
							mWifiAdmin.startScan(SelectNetworkActivity.this);
							mWifiList = mWifiAdmin.getWifiList();
							sortByLevel(mWifiList);
							cancelLoadingDialog();
							if (mWifiList != null && mWifiList.size() > 0) {
								// Networks were found, but without a location the server can't be
								// asked, so the empty state is shown.
								if (moLocation == null) {
									lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
									onLoad();
								} else {
									HashMap<String, String> param = new HashMap<String, String>();
									// Asks the server for Wi-Fi entries around this longitude and
									// latitude; the reply comes back under the tag "get_wifi".
									param.put("lng", String.valueOf(moLocation.getLongitude()));
									param.put("lat", String.valueOf(moLocation.getLatitude()));
									param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
									NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_WIFI, "get_wifi", SelectNetworkActivity.this, isShow);
								}
							} else {
								lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
								onLoad();
							}
						}
					});
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, new Date(), 1000);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessResponse(Object tag, Object response) {
		if (tag.toString().equals("get_wifi")) {
			try {
				ArrayList<HashMap<String, Object>> moList = LPJsonUtil.changeGsonToListMap(new JSONObject(String.valueOf(response)).getString("list"));
				if (moList != null && moList.size() > 0) {
					ArrayList<T> datas = new ArrayList<T>();
					// The outer loop runs over server entries and the inner one over scanned
					// networks. A row is made for each pair where the scanned SSID equals
					// "wifi_ssd", so an SSID seen twice in the scan gives two rows. For example,
					// server entries A and B against scan results B and C give one row, for B.
					for (HashMap<String, Object> item : moList) {
						for (ScanResult sResult : mWifiList) {
							if (sResult.SSID.equals(item.get("wifi_ssd"))) {
								HashMap<String, Object> data = new HashMap<String, Object>();
								data.put("scan_result", sResult);
								data.put("wifi_pwd", item.get("wifi_pwd"));
								datas.add((T) data);
							}
						}
					}
					// Server rows with no matching SSID in range still lead to the empty state.
					if (datas.size() > 0) {
						moAdapter.setData(datas);
						lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				} else {
					lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.system_error);
			}
			// Runs after any "get_wifi" response, including one whose JSON failed to parse.
			onLoad();
		}
	}

	/**
	 * 注册网络监听广播用于判断网络是否连接
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Called for NETWORK_STATE_CHANGED_ACTION; only a connected Wi-Fi network updates the
			// adapter.
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo.isConnected()) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				wifiSSID = wifiManager.getConnectionInfo().getSSID();
				// getSSID wraps UTF-8 names in double quotes, so they are stripped to give the
				// adapter the bare name, as found in ScanResult.SSID.
				moAdapter.setSSID(wifiSSID.replace("\"", ""));
			}
		}
	};

	@Override
	public void init(Bundle savedInstanceState) {
		moLocation = EApplication.getInstance().getLocation();
		mWifiAdmin = new WifiAdmin(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mReceiver, filter);
		lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
		mTvNoData = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
		mTvNoData.setText("当前无可用网络");
		// Last, since ListActivity.init sends the request, which needs mWifiAdmin and the location.
		super.init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling if the screen closes before Wi-Fi came up, and drops the receiver
		// registered in init.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Orders the list in place by level, strongest first, swapping whenever a later entry is
	 * stronger. For example, with levels -70, -50 and -90, the first pass at i=0 swaps -70 and -50
	 * to give -50, -70, -90. No later pair swaps, so that is the result.
	 */
	private void sortByLevel(List<ScanResult> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).level < list.get(j).level) {
					ScanResult temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}

	@Override
	public LPBaseAdapter<T> getAdapter() {
		// Kept in moAdapter so the response handler and the receiver can update it directly.
		moAdapter = new SelectNetworkAdapter<T>(this);
		moAdapter.setOnItemListeners(new OnWifiItemClick());
		return moAdapter;
	}

	private class OnWifiItemClick implements SelectNetworkAdapter.OnItemListeners {
		@Override
		public void connectionWifi(HashMap<String, Object> item) {
			if (item != null) {
				ScanResult sResult = (ScanResult) item.get("scan_result");
				String msPwd = item.get("wifi_pwd").toString();
				// Security type for CreateWifiInfo: 2 for WEP, which is checked first, 3 for EAP
				// or PSK, and 1 when the capabilities name none of these. For example,
				// "[WPA2-PSK-CCMP][ESS]" gives 3.
				int type = 1;
				ssid = sResult.SSID;
				if (sResult.capabilities.contains("WEP")) {
					type = 2;
				} else if (sResult.capabilities.contains("EAP") || sResult.capabilities.contains("PSK")) {
					type = 3;
				}
				mWifiAdmin.addNetwork(mWifiAdmin.CreateWifiInfo(ssid, msPwd, type));
			}
		}

	}

	@Override
	public void onClickItem(Object item) {}

	@Override
	public int getContentView() {
		return R.layout.act_my_list;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public boolean hasPage() {
		// The whole matched list arrives in one response, so there is no paging.
		return false;
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public View getHeaderView() {
		return null;
	}
}
