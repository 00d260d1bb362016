/*
 * Base record for a camera device, shared by the owned and shared camera types: device id, status,
 * share value, thumbnail, description, app id, and an error code and message. Fields other than
 * app_id are package-private, so subclasses in this package can read them directly. Their
 * snake_case names match JSON keys when Gson fills a subclass. The class also gives subclasses one
 * static helper for sending an HTTP request.
 */
package com.fenvono.joyshow.bean.cemara;

import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;

import java.io.IOException;
import java.io.Serializable;

public class Camera implements Serializable {

	private static final long serialVersionUID = 1L;

	String deviceid;
	int status;
	String share;
	String thumbnail;
	String description;

	private String app_id;

	/**
	 * error_code stays 0 and error_msg stays null when the parsed data has no such keys.
	 */
	int error_code;
	String error_msg;

	/**
	 * Passes the URL straight to MyHttpUtil.run and returns its text; IO, authentication and
	 * timeout exceptions go up to the caller unchanged.
	 */
	protected static String getUrl(String url) throws IOException,
			AuthenticationException, TimeoutException {

		return MyHttpUtil.run(url);

	}

	public String getApp_id() {
		return app_id;
	}

	public String getDescription() {
		return description;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public String getShare() {
		return share;
	}

	public int getStatus() {
		return status;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
