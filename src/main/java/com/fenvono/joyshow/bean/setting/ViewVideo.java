/*
 * One recording segment, with start st and end et in milliseconds and a status code; TLView draws
 * each segment from st to et.
 */
package com.fenvono.joyshow.bean.setting;

/**
 * 一段录像 (毫秒) 和它的状态
 */
public class ViewVideo {
	private long st;
	private long et;
	private int status;

	public long getSt() {
		return st;
	}

	public void setSt(long st) {
		this.st = st;
	}

	public long getEt() {
		return et;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
