/*
 * Holds the fields of a share response as strings: request id, share value, description, share id
 * and uk. It has no logic and implements Serializable.
 */
package com.fenvono.joyshow.bean.cemara;

import java.io.Serializable;

public class ShareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String request_id;

	private String share;

	private String desc;

	private String shareid;

	/**
	 * Stored as a String here, unlike the long uk in ShareCamera.
	 */
	private String uk;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public String getUk() {
		return uk;
	}

	public void setUk(String uk) {
		this.uk = uk;
	}

	public String getRequest_id() {
		return request_id;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
}
