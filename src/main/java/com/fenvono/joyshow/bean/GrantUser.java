/*
 * One granted user, identified by name and the uk value; read-only.
 */
package com.fenvono.joyshow.bean;

/**
 * 被授权的用户
 */
public class GrantUser {
	private String name;
	private String uk;

	public String getName() {
		return name;
	}

	public String getUk() {
		return uk;
	}

}
