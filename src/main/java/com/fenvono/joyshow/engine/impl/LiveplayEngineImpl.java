/*
 * Gets a live stream address in one of two ways: for an owned camera, a "liveplay" request signed
 * with the access token and device id; for a shared camera, a "liveplay" request carrying shareid
 * and uk. Both run the URL with MyHttpUtil, parse the JSON body into Live with Gson and return its
 * url. Null comes back at any step that has nothing to pass on.
 */
package com.fenvono.joyshow.engine.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.bean.play.Live;
import com.fenvono.joyshow.engine.LiveplayEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.BaiduUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LiveplayEngineImpl implements LiveplayEngine {

    @Override
    public String getRtmp(String accessToken, MyCamera mCamera)
            throws IOException, AuthenticationException, TimeoutException {
        // Rejects a missing token, camera or device id before building any URL.
        if (TextUtils.isEmpty(accessToken) || mCamera == null
                || TextUtils.isEmpty(mCamera.getDeviceid()))
            return null;

        String url = BaiduUtils.getRequestUrl("liveplay", accessToken, mCamera.getDeviceid());
        if (TextUtils.isEmpty(url))
            return null;

        String result = MyHttpUtil.run(url);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();

            // obj can still be null when the body is the JSON literal null, which is why the next
            // line checks it before reading the url.
            Live obj = gson.fromJson(result, Live.class);

            return obj == null ? null : obj.getUrl();
        }

        return null;
    }

    @Override
    public String getRtmp(ShareCamera sc) throws IOException, AuthenticationException, TimeoutException {
        // A uk of zero or less counts as missing, so such a share is rejected before any request
        // is made.
        if (sc == null || TextUtils.isEmpty(sc.getShareid())
                || sc.getUk() <= 0)
            return null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("shareid", sc.getShareid());
        // uk is numeric on ShareCamera and is turned into text, so 12345 becomes "12345", because
        // the params map holds only strings.
        params.put("uk", String.valueOf(sc.getUk()));

        // This overload has no access token; the share's shareid and uk are the only request
        // parameters.
        String url = BaiduUtils.getRequestUrl("liveplay", params);
        if (TextUtils.isEmpty(url))
            return null;

        String result = MyHttpUtil.run(url);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            Live obj = gson.fromJson(result, Live.class);
            return obj == null ? null : obj.getUrl();
        }

        return null;
    }
}
