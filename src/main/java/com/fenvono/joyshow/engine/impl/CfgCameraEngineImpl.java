/*
 * Carries out device setup by building request URLs with BaiduUtils and running them with
 * MyHttpUtil, returning the raw response body. getCameraInfo sends a "meta" request.
 * registerCamera sends a "register" request with a desc label and, when one is given, a refresh
 * token. Both return null without any network call when a required argument is empty or no URL can
 * be built, so a null result does not by itself mean the server was contacted.
 */
package com.fenvono.joyshow.engine.impl;

import android.text.TextUtils;

import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.engine.CfgCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CfgCameraEngineImpl implements CfgCameraEngine {

    @Override
    public String getCameraInfo(String deviceId, String accessToken)
            throws IOException, AuthenticationException, TimeoutException {
        // Both the device id and the token are required, and either one being null or empty gives
        // null at once.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(accessToken))
            return null;

        String url = BaiduUtils.getRequestUrl("meta", accessToken, deviceId);
        if (TextUtils.isEmpty(url)) return null;

        return MyHttpUtil.run(url);
    }


    @Override
    public String registerCamera(String deviceId, String accessToken,
                                 String refreshToken) throws IOException, AuthenticationException, TimeoutException {
        if (TextUtils.isEmpty(deviceId)) return null;
        if (TextUtils.isEmpty(accessToken)) return null;


        // Sized 1 or 2 depending on whether a refresh token will be added next to desc, which is
        // always added.
        Map<String, String> params = new HashMap<String, String>(
                TextUtils.isEmpty(refreshToken) ? 1 : 2);
        // with other cameras present, tell this one apart by the end of its MAC
        if (GlobalParams.mCameraList != null
                && GlobalParams.mCameraList.size() > 0) {
            String mac = StringUtils.device2Mac3518E(deviceId);
            if (!TextUtils.isEmpty(mac)) {
                // The label takes the last two characters of the derived MAC; for example, a MAC
                // ending in "A7" gives the fixed label followed by "A7".
                params.put("desc", "我的乐现" + mac.substring(mac.length() - 2));
            } else {
                // If no MAC can be derived, the plain label is used, so two such devices would get
                // the same desc.
                params.put("desc", "我的乐现");
            }
        } else {
            params.put("desc", "我的乐现");
        }
        // refresh_token is sent only when it is present; an empty value is left out rather than
        // sent blank.
        if (!TextUtils.isEmpty(refreshToken)) {
            params.put("refresh_token", refreshToken);
        }

        String url = BaiduUtils.getRequestUrl("register", accessToken, deviceId,
                params);
        L.v("注册设备-->" + deviceId);

        // Returns the response body, or null when no URL could be built from the parameters.
        return TextUtils.isEmpty(url) ? null : MyHttpUtil.run(url);
    }
}
