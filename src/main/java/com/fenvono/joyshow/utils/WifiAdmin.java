/*
 * Wraps WifiManager from the application context. It reads the current SSID, lists scan results,
 * builds a configuration for an open, WEP or WPA network, and adds or removes saved networks.
 */
package com.fenvono.joyshow.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi 操作: 当前网络、扫描结果、加入和删除网络
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 当前连接的WiFi名称 (带引号), 没有时为 "" */
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Callers such as APConnectReceiver match with contains, which still works with the
		// surrounding quotes.
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	/** 扫描到的WiFi列表, 同时开始新的扫描 */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// The results come from the previous scan, and the scan started here only affects a later
		// call. A copy is returned, so callers can change the list freely.
		mWifiManager.startScan();
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}

	/**
	 * @param type 1 无密码, 2 WEP, 3 WPA/WPA2
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects SSIDs and passphrases wrapped in quotes; unquoted text is read
		// as hex.
		config.SSID = "\"" + SSID + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** 加入并连接网络, 返回 netId */
	public int addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// The true flag disables the other saved networks so that this one is chosen. addNetwork
		// gives -1 on failure, and that value is returned unchanged.
		mWifiManager.enableNetwork(netId, true);
		return netId;
	}

	public void removeWifi(int netId) {
		// Disabling first drops the connection before the saved entry is deleted.
		mWifiManager.disableNetwork(netId);
		mWifiManager.removeNetwork(netId);
	}
}
