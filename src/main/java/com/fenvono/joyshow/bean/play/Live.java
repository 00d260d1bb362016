/*
 * Holds a live-stream address and its status string, both read-only.
 */
package com.fenvono.joyshow.bean.play;

/**
 * 直播地址
 */
public class Live {
	private String url;
	private String status;

	public String getUrl() {
		return url;
	}

	public String getStatus() {
		return status;
	}

}
