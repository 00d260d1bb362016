/*
 * Fetches the logged-in user's id, name and portrait with an access token and maps the JSON reply
 * onto this class.
 */
package com.fenvono.joyshow.bean.baiduAccount;

import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.google.gson.Gson;

/**
 * 当前登录的百度用户
 */
public class LoggedUser {
	private long uid;
	private String uname;
	private String portrait;

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPortrait() {
		return portrait;
	}

	/** 失败时返回 null */
	public static LoggedUser getLoggedInUser(String accessToken) {
		// Every failure, including network errors and malformed JSON, is caught and turned into
		// null, so callers need only a null check.
		try {
			String result = MyHttpUtil.run(ConstantValue.OAUTH_HOST
					+ "/rest/2.0/passport/users/getLoggedInUser?access_token=" + accessToken);
			// A reply without uname is treated as an error reply.
			if (result == null || !result.contains("uname")) {
				return null;
			}
			return new Gson().fromJson(result, LoggedUser.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
