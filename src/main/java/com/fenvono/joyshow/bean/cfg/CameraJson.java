/*
 * Pairs a CameraHead with a CameraData as the two parts of one camera record; both are null until
 * set.
 */
package com.fenvono.joyshow.bean.cfg;

public class CameraJson {

	private CameraData data;

	private CameraHead head;

	public CameraData getData() {
		return data;
	}

	public void setData(CameraData data) {
		this.data = data;
	}

	public CameraHead getHead() {
		return head;
	}

	public void setHead(CameraHead head) {
		this.head = head;
	}

	

}
