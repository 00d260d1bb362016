/*
 * Holds the latest version name reported by the server; there is no setter.
 */
package com.fenvono.joyshow.bean;

/**
 * 服务器上最新的版本信息
 */
public class ApkVersionInfomation {
	private String version;

	public String getVersion() {
		return version;
	}

}
