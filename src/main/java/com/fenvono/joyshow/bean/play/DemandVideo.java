/*
 * Plain value holder with no logic: each field is written and read only through its matching
 * setter and getter, with no validation or conversion, so any rule linking the fields is left to
 * callers.
 */
package com.fenvono.joyshow.bean.play;

import com.fenvono.joyshow.bean.BaseBean;

/**
 * Holds one device's time range, request id and deviceid.
 */
public class DemandVideo extends BaseBean {
	/**
	 * Fixed at 1 so Java serialization treats stored forms as compatible for as long as this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Times are raw longs, and nothing here checks that start_time is at or before end_time.
	 */
	private long start_time;
	private long end_time;
	private long t;
	private String deviceid;
	private String request_id;

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getRequest_id() {
		return request_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

}
