/*
 * Header sent ahead of camera data, holding a check value and the data length; write-only through
 * setters.
 */
package com.fenvono.joyshow.bean.cfg;

/**
 * 发给摄像头的数据的头部: 校验码和数据长度
 */
public class CameraHead {
	private String verify;
	private int length;

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
