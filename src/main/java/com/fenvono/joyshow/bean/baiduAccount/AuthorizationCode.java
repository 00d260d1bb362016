/*
 * Exchanges an authorization code for an access token and a refresh token with one GET to the
 * OAuth host. The JSON reply is parsed into this class.
 */
package com.fenvono.joyshow.bean.baiduAccount;

import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * 用百度授权码换取AccessToken
 */
public class AuthorizationCode {
	private String access_token;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	/** 失败时返回 null */
	public static AuthorizationCode fetchAccessToken(String code) throws IOException,
			AuthenticationException, TimeoutException {
		// The code is URL-encoded because it is placed inside a query string.
		String url = ConstantValue.OAUTH_HOST + "/oauth/2.0/token?grant_type=authorization_code&code="
				+ URLEncoder.encode(code, "UTF-8") + "&client_id=YOUR_BAIDU_API_KEY"
				+ "&client_secret=YOUR_BAIDU_SECRET_KEY&redirect_uri=bdconnect://success";
		String result = MyHttpUtil.run(url);
		// A reply that lacks the access_token text, such as an error object, yields null rather
		// than an object with an empty token.
		if (result == null || !result.contains("access_token")) {
			return null;
		}
		return new Gson().fromJson(result, AuthorizationCode.class);
	}
}
