/*
 * Records a configured device: its id, a state code and the configuration time. It is Serializable
 * with a fixed version id and write-only through setters.
 */
package com.fenvono.joyshow.bean.cfg;

import java.io.Serializable;

/**
 * 配置成功的设备
 */
public class CfgDevice implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private int state;
	private long cfgTimestamp;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCfgTimestamp(long cfgTimestamp) {
		this.cfgTimestamp = cfgTimestamp;
	}

}
