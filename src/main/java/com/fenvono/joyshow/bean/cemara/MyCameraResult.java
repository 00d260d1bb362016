/*
 * Wraps the user's camera list, which is null if the field was never filled.
 */
package com.fenvono.joyshow.bean.cemara;

import java.util.List;

/**
 * 我的摄像头列表
 */
public class MyCameraResult {
	private List<MyCamera> list;

	public List<MyCamera> getList() {
		return list;
	}

}
