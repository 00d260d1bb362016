/*
 * The same configuration record as CameraData with one extra field, a refresh token stored beside
 * the access token. All values are strings with no validation, and each getter returns what its
 * setter stored, or null. CameraJson2 holds this class in place of CameraData.
 */
package com.fenvono.joyshow.bean.cfg;

public class CameraData2 {

	private String ssid;

	private String url;

	private String userId;

	private String identity;

	/**
	 * As in CameraData, addresses stay as unparsed text, so format checks fall to the code that
	 * uses them.
	 */
	private String ipaddr;
	private String gateway;
	private String mask;
	private String dhcp;
	private String security;
	private String bssid;
	private String opcode;
	private String osType;
	private String hexAscii;
	private String pwd;
	private String streamid;
	/**
	 * Present only in this class, so code that copies a record between CameraData and CameraData2
	 * has to drop or supply this value.
	 */
	private String refreshToken;

	private String accessToken;
	private String reserved;

	public String getAccessToken() {
		return accessToken;
	}

	public String getBssid() {
		return bssid;
	}

	public String getDhcp() {
		return dhcp;
	}

	public String getGateway() {
		return gateway;
	}
	
	public String getHexAscii() {
		return hexAscii;
	}

	public String getIdentity() {
		return identity;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public String getMask() {
		return mask;
	}

	public String getOpcode() {
		return opcode;
	}

	public String getOsType() {
		return osType;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getReserved() {
		return reserved;
	}

	public String getSecurity() {
		return security;
	}

	public String getSsid() {
		return ssid;
	}

	public String getStreamid() {
		return streamid;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setDhcp(String dhcp) {
		this.dhcp = dhcp;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setHexAscii(String hexAscii) {
		this.hexAscii = hexAscii;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
