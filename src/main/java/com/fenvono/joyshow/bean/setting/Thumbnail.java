/*
 * Holds one thumbnail address, read-only.
 */
package com.fenvono.joyshow.bean.setting;

/**
 * 缩略图
 */
public class Thumbnail {
	private String url;

	public String getUrl() {
		return url;
	}

}
