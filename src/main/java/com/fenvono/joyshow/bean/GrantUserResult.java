/*
 * Wraps the list of granted users, which is null if the field was never filled.
 */
package com.fenvono.joyshow.bean;

import java.util.List;

/**
 * 授权用户列表
 */
public class GrantUserResult {
	private List<GrantUser> list;

	public List<GrantUser> getList() {
		return list;
	}

}
