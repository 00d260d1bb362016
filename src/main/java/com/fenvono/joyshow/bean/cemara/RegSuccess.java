/*
 * Holds the stream id returned when a device is registered.
 */
package com.fenvono.joyshow.bean.cemara;

/**
 * 注册设备成功的返回
 */
public class RegSuccess {
	private String stream_id;

	public String getStream_id() {
		return stream_id;
	}

}
