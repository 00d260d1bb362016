/*
 * Sends share-related requests to the camera service: one creates a share for a device, the other
 * subscribes to a share by its id. Both build a URL with BaiduUtils.getRequestUrl and call
 * MyHttpUtil.run. Each returns the raw response body, or null when a checked argument, the URL or
 * the body is blank.
 */
package com.fenvono.joyshow.engine.impl;

import android.text.TextUtils;

import com.fenvono.joyshow.engine.ShareCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.BaiduUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件描述: 实现分享的相关方法类
 */
public class ShareCameraEngineImpl implements ShareCameraEngine {

    @Override
    public String shareCamera(String access_token, String device_id, String share) throws IOException, AuthenticationException, TimeoutException {
        String result = null;
        if(TextUtils.isEmpty(access_token))
                return null;
        if(TextUtils.isEmpty(device_id))
            return null;
        Map<String , String> extra = new HashMap<String, String>(1);
            // Unlike the token and the device id, share is not checked for emptiness before it is
            // added.
            extra.put("share", share);
        String url = BaiduUtils.getRequestUrl("createshare", access_token, device_id, extra);
        if(TextUtils.isEmpty(url))
            return null;
        result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return null;
        // The body is returned unparsed and never scanned for "error_code", so a service error
        // comes back as an ordinary string for the caller to inspect.
        return result;
    }

    @Override
    public String collectCameras(String access_token, String shareid, String from) throws IOException, AuthenticationException, TimeoutException {
        String result = null;
        String url;
        if(TextUtils.isEmpty(access_token))
                return null;
        if(TextUtils.isEmpty(shareid))
            return null;
        if(TextUtils.isEmpty(from))
            return null;
        Map<String , String> extra = new HashMap<String, String>(2);
        extra.put("shareid", shareid);
        extra.put("uk", from);
        // No device id is sent here: the request names the share by shareid and sends from as uk.
        url = BaiduUtils.getRequestUrl("subscribe", access_token, extra);
        if(TextUtils.isEmpty(url))
            return null;
        result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return null;
        return result;
    }
}
