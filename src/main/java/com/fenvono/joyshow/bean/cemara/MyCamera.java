/*
 * Extends the base camera record with recording days and end time, expiry time, a live-stream id
 * and a flag marking the caller's own device. It also defines the order used when these cameras
 * are sorted.
 */
package com.fenvono.joyshow.bean.cemara;

public class MyCamera extends Camera implements Comparable<MyCamera> {

	private static final long serialVersionUID = 1L;

	private int cvr_day;
	private String stream_id;

	private String cvr_end_time;
	private String expire_time;

	private boolean isMyOwnDevice;

	/**
	 * Higher status sorts first. On equal status, the larger numeric share comes first; on equal
	 * shares the caller's own device comes after the others, then entries by description.
	 */
	@Override
	public int compareTo(MyCamera another) {
		// The parameter is already typed MyCamera, so this test fails only for null, which returns
		// -1 instead of throwing.
		if (!(another instanceof MyCamera))
			return -1;

		MyCamera m = another;
		if (this.getStatus() < m.getStatus()) {

			return 1;

		} else if (this.getStatus() == m.getStatus()) {

			// Share strings are parsed as int, so a null or non-numeric share throws
			// NumberFormatException. For example, this "1" against "2" returns 1, which places
			// this camera later.
			if (Integer.parseInt(this.getShare()) < Integer.parseInt(m
					.getShare())) {
				return 1;

			} else if (this.getShare().equals(m.getShare()) && this.isMyOwnDevice != m.isMyOwnDevice) {
				// Reached only when this share is not numerically smaller, the share strings match
				// and the ownership flags differ. A true flag on this side returns 1, so the own
				// device goes after the one not marked as own.
				return this.isMyOwnDevice ? 1 : -1;
				
			} else {
				if (this.getShare().equals(m.getShare())) {
					// The description must be non-null here, or the call throws.
					return this.getDescription().compareTo(m.getDescription());
				}
			}

		}

		// Covers a higher status, or an equal status with a larger share, so this camera sorts
		// first.
		return -1;
	}

	/**
	 * 视频库设备的剩余天数
	 */
	public int getCvr_day() {
		return cvr_day;
	}

	public String getCvr_end_time() {
		return cvr_end_time;
	}

	public String getExpire_time() {
		return expire_time;
	}

	/**
	 * 直播流id
	 */
	public String getStream_id() {
		return stream_id;
	}

	public void setCvr_day(int cvr_day) {
		this.cvr_day = cvr_day;
	}

	public void setCvr_end_time(String cvr_end_time) {
		this.cvr_end_time = cvr_end_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public boolean isMyOwnDevice() {
		return isMyOwnDevice;
	}

	public void setMyOwnDevice(boolean isMyOwnDevice) {
		this.isMyOwnDevice = isMyOwnDevice;
	}

	public void setStream_id(String stream_id) {
		this.stream_id = stream_id;
	}

}
