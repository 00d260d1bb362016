/*
 * Error code and message from a server reply, read-only through getters and Serializable with a
 * fixed version id.
 */
package com.fenvono.joyshow.bean;

import java.io.Serializable;

/**
 * 服务器返回的错误信息
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int error_code;
	private String error_msg;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

}
