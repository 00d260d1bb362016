/*
 * Wraps camera-service calls for owned devices, granted devices, recorded video segments, grants
 * and video deletion. Each method checks its inputs and builds a request URL with
 * BaiduUtils.getRequestUrl from an action name, the access token and, where needed, a device id
 * and extra parameters. It fetches the body through MyHttpUtil.run and turns it into a list or a
 * boolean. Most methods treat a blank body, or any body containing "error_code", as failure and
 * return null or false. Responses with status 401 and 408 surface as exceptions from MyHttpUtil
 * instead. fetchCamera builds on the two device-list fetches.
 */
package com.fenvono.joyshow.engine.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvono.joyshow.bean.GrantUser;
import com.fenvono.joyshow.bean.GrantUserResult;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.MyCameraResult;
import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.L;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any caller; each call creates its own Gson and goes
 * through the static client in MyHttpUtil.
 */
public class MyCameraEngineImpl implements MyCameraEngine {

    /**
     * 用于获取自己所拥有的设备的信息
     */
    @Override
    public List<MyCamera> fetchMyCameras(String access_token) throws IOException, AuthenticationException, TimeoutException {
        List<MyCamera> mList = null;
        if(TextUtils.isEmpty(access_token))
            return null;
        String url = BaiduUtils.getRequestUrl("list",access_token);
        if(TextUtils.isEmpty(url))
            return null;
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return null;
        // This is a substring match: "error_code" anywhere in the text, even inside a device name,
        // counts as failure and yields null rather than an exception.
        if(result.contains("error_code"))
            return null;
        // Only a body mentioning "list" is parsed; any other non-error body also gives null.
        if(result.contains("list"))
        {
            MyCameraResult myCameraResult = new Gson().fromJson(result, MyCameraResult.class);
            if(myCameraResult == null)
                return null;
            mList = myCameraResult.getList();
            // An empty device list is reported as null, so callers see the same null for failure
            // and for owning no devices.
            if(mList != null && mList.size()>0)
            {
                for(MyCamera myCamera:mList)
                {
                    // Marks these cameras as owned; granted cameras get false, which lets the
                    // merged list from fetchCamera tell the two apart.
                    myCamera.setMyOwnDevice(true);
                }
            }else
                return null;
        }else
            return null;

        return mList;
    }

    /**
     * 用于获取授权设备的信息
     */
    @Override
    public List<MyCamera> fetchGrantCamera(String access_token) throws IOException, AuthenticationException, TimeoutException {
        List<MyCamera> mList = null;
        if(TextUtils.isEmpty(access_token))
            return null;
        String url = BaiduUtils.getRequestUrl("listgrantdevice",access_token);
        // Unlike fetchMyCameras, the URL is not checked for emptiness and the body is not scanned
        // for "error_code"; whatever comes back is handed to Gson as is.
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return null;
        L.e("授权设备"+result);
        MyCameraResult cameraResult = new Gson().fromJson(result,MyCameraResult.class);
        if(cameraResult == null)
            return null;
        mList = cameraResult.getList();
        if(mList != null && mList.size()>0)
        {
            for(MyCamera myCamera:mList)
            {
                myCamera.setMyOwnDevice(false);
            }
        }else
            return null;
        return mList;
    }


    /**
     * Fetches recorded segments of deviceId between start and end and returns them as ViewVideo
     * items. The start and end values are sent unscaled as st and et. Returns null on a blank
     * argument, a blank body or a JSONException. A results array with no well-formed triple gives
     * an empty list instead.
     */
    @Override
    public List<ViewVideo> fetchCacheVideo(String desSecret, String deviceId, long start, long end, String access_token) throws IOException, AuthenticationException, TimeoutException {

        if(TextUtils.isEmpty(desSecret) ||TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(access_token))
            return null;

        Map<String, String> extra = new HashMap<String, String>();
        extra.put("st", String.valueOf(start));
        extra.put("et", String.valueOf(end));

        String url = BaiduUtils.getRequestUrl("playlist", access_token, deviceId, extra);
        List<ViewVideo> mList = new ArrayList<>();
        String result = MyHttpUtil.run(url);
        try {
            if(TextUtils.isEmpty(result))
                return null;
            JSONObject obj = new JSONObject(result);
            // "results" is a nested array like [[st,et,status],[st,et,status],...]
            String video = obj.getString("results");
            // Stripping the outer brackets and then splitting on "],[" turns
            // "[[10,20,1],[30,40,0]]" into "10,20,1" and "30,40,0".
            video = video.replace("[[","");
            video = video.replace("]]","");
            String[] videos = video.split("\\]\\,\\[");
            String[] children;
            for(String v:videos)
            {
                children = v.split(",");
                // Entries without exactly three fields are skipped, such as the "[]" left over
                // from an empty results array.
                if(children==null||children.length!=3)
                    continue;
                ViewVideo viewVideo = new ViewVideo();
                // Each time is multiplied by 1000 on the way in, so 10 is stored as 10000.
                viewVideo.setSt(Long.parseLong(children[0])*1000);
                viewVideo.setEt(Long.parseLong(children[1])*1000);
                viewVideo.setStatus(Integer.parseInt(children[2]));
                mList.add(viewVideo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return mList;
    }

    /**
     * 用于获取所有设备的信息
     */
    @Override
    public List<MyCamera> fetchCamera(String access_token) throws IOException, AuthenticationException, TimeoutException {
        List<MyCamera> myCameras = null;
        if(TextUtils.isEmpty(access_token))
            return null;
        // Owned devices are fetched before granted ones, so owned cameras come first in the merged
        // list; an exception from either fetch ends the whole call.
        List<MyCamera> myList = fetchMyCameras(access_token);
        List<MyCamera> grantList = fetchGrantCamera(access_token);
        // The result is null only when both fetches return null; if one side fails, the other
        // side's devices are still returned.
        if(myList == null && grantList ==null)
            return null;
        if(myList != null)
            myCameras = myList;
        if(grantList != null)
        {
            if(myCameras != null)
            {
                // Appends into the list returned by fetchMyCameras itself rather than into a new
                // list.
                myCameras.addAll(grantList);
            }else{
                myCameras = grantList;
            }
        }
        return myCameras;
    }

    /**
     * 删除授权设备
     */
    @Override
    public boolean deleteGrantDevice(String access_token, String deviceId) throws IOException, AuthenticationException, TimeoutException {
        // Success means a non-blank body without "error_code"; the body is not parsed any further.
        if(TextUtils.isEmpty(access_token)||TextUtils.isEmpty(deviceId))
            return false;
        String url = BaiduUtils.getRequestUrl("dropgrantdevice",access_token,deviceId);
        L.e("deleteGrantUser-->"+url);
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return false;
        if(result.contains("error_code"))
            return false;
        return true;
    }

    /**
     * 删除授权用户
     */
    @Override
    public boolean deleteGrantUser(String access_token, String deviceId, String uk) throws IOException, AuthenticationException, TimeoutException {
        if(TextUtils.isEmpty(access_token)||TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uk))
            return false;
        Map<String, String> extra = new HashMap<String, String>(1);
        // The user key uk travels as an extra query parameter alongside the device id.
        extra.put("uk", uk);
        String url = BaiduUtils.getRequestUrl("dropgrantuser",access_token,deviceId,extra);
        L.e("deleteGrantUser-->"+url);
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return false;
        if(result.contains("error_code"))
            return false;
        return true;
    }

    /**
     * 获取授权给谁了
     */
    @Override
    public List<GrantUser> fetchGrantUser(String access_token, String deviceId) throws IOException, AuthenticationException, TimeoutException {
        if(TextUtils.isEmpty(access_token) ||TextUtils.isEmpty(deviceId))
            return  null;
        String url = BaiduUtils.getRequestUrl("listgrantuser",access_token,deviceId);
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return null;
        if(result.contains("error_code"))
            return null;
        GrantUserResult userResult  = new Gson().fromJson(result,GrantUserResult.class);
        if(userResult == null)
            return null;
        // The list is returned as parsed, so unlike the camera fetches an empty list is not turned
        // into null.
        return userResult.getList();
    }

    /**
     * 授权给别人登陆自己设备
     */
    @Override
    public boolean addGrant(String access_token, String id, String name, String auth_code, String deviceId) throws IOException, AuthenticationException, TimeoutException {
        if(TextUtils.isEmpty(access_token)||TextUtils.isEmpty(id)||TextUtils.isEmpty(name)
                ||TextUtils.isEmpty(auth_code)||TextUtils.isEmpty(deviceId))
            return false;
        Map<String , String> extra = new HashMap<String, String>(3);
        extra.put("uk", id);
        // Only name is URL-encoded, as UTF-8; id and auth_code go into the query unencoded, so
        // they must already be URL-safe.
        extra.put("name", URLEncoder.encode(name, "UTF-8"));
        extra.put("auth_code", auth_code);
        String url = BaiduUtils.getRequestUrl("grant",access_token,deviceId,extra);
        L.e("addGrant-->" + url);
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result))
            return false;
        if(result.contains("error_code"))
            return false;
        return true;
    }

    /**
     * Drops recordings of dev_id between st and et, which are passed through as strings unchanged.
     * The parameter order differs from the other methods, with the device id before the token.
     */
    @Override
    public boolean deleteVideo(String dev_id, String access_token, String st, String et) throws IOException,AuthenticationException,TimeoutException{
        if(TextUtils.isEmpty(dev_id)||TextUtils.isEmpty(access_token)||TextUtils.isEmpty(st)||TextUtils.isEmpty(et))
        {
            return false;
        }
        Map<String , String> extra = new HashMap<String, String>(2);
        extra.put("st", st);
        extra.put("et", et);
        String url = BaiduUtils.getRequestUrl("dropvideo",access_token,dev_id,extra);
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String result = MyHttpUtil.run(url);
        if(TextUtils.isEmpty(result)){
            return false;
        }
        if(result.contains("error_code")){
            return false;
        }
        return true;
    }
}
