/*
 * Wraps a thumbnail list, which is null if the field was never filled.
 */
package com.fenvono.joyshow.bean.setting;

import java.util.List;

/**
 * 缩略图列表
 */
public class ThumbnailResult {
	private List<Thumbnail> list;

	public List<Thumbnail> getList() {
		return list;
	}

}
