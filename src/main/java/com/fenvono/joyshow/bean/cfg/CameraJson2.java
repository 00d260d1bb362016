/*
 * Same pairing as CameraJson, except that its data part is CameraData2, which adds a refresh
 * token.
 */
package com.fenvono.joyshow.bean.cfg;

public class CameraJson2 {

	private CameraData2 data;

	private CameraHead head;

	public CameraData2 getData() {
		return data;
	}

	public void setData(CameraData2 data) {
		this.data = data;
	}

	public CameraHead getHead() {
		return head;
	}

	public void setHead(CameraHead head) {
		this.head = head;
	}

	

}
