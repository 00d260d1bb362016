/*
 * Carries everything needed to join a Wi-Fi network in one serializable object: the network's
 * SSID, BSSID, password, security type and scanned capability text, plus the SSID of the camera's
 * own hotspot. It has no logic; values are only stored and returned, so every field may be null
 * (or 0 for the security type) until set.
 */
package com.fenvono.joyshow.bean;

import java.io.Serializable;

/**
 * 联Wifi时需要用到的一个JavaBean
 * 
 */
public class ConnectWifiBean implements Serializable {

	/**
	 * Fixed version id that Java serialization uses to match stored instances with this class; it
	 * stays the same across edits unless changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * wifi的pwd
	 */
	private String wifiPwd;

	/**
	 * wifi的SSID
	 */
	private String wifiSSID;

	/**
	 * wifi的BSSID
	 */
	private String wifiBSSID;

	/**
	 * 设备(摄像机)热点的SSID
	 */
	private String apSSID;

	/**
	 * wifi的加密方式
	 */
	private int wifiSecurityType;

	/**
	 * 客户通过手机wifi设置页面扫描到的SSID的加密信息
	 */
	private String capabilities;

	/**
	 * Leaves all strings null and the security type 0, so the setters must fill the fields
	 * afterwards.
	 */
	public ConnectWifiBean() {

	}

	/**
	 * Arguments come in a different order from the field declarations: SSID, BSSID, capabilities,
	 * hotspot SSID, security type, then password. Callers must match this order, since swapping
	 * two of the string arguments still compiles.
	 */
	public ConnectWifiBean(String wifiSSID, String wifiBSSID,
                           String capabilities, String apSSID, int wifiSecurityType, String wifiPwd) {
		this.wifiSSID = wifiSSID;
		this.apSSID = apSSID;
		this.wifiSecurityType = wifiSecurityType;
		this.wifiPwd = wifiPwd;
		this.wifiBSSID = wifiBSSID;
		this.capabilities = capabilities;
	}

	public String getWifiPwd() {
		return wifiPwd;
	}

	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public String getApSSID() {
		return apSSID;
	}

	public void setApSSID(String apSSID) {
		this.apSSID = apSSID;
	}

	public int getWifiSecurityType() {
		return wifiSecurityType;
	}

	public void setWifiSecurityType(int wifiSecurityType) {
		this.wifiSecurityType = wifiSecurityType;
	}

	public String getWifiBSSID() {
		return wifiBSSID;
	}

	public void setWifiBSSID(String wifiBSSID) {
		this.wifiBSSID = wifiBSSID;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

}
