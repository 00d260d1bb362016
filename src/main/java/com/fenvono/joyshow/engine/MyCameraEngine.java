package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.bean.GrantUser;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;
import java.util.List;

/**
 * Camera list, grant and recorded-video calls, all keyed by the access token; network, auth and
 * timeout failures are thrown rather than returned.
 */
public interface MyCameraEngine {
    List<MyCamera> fetchCamera(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;

    List<MyCamera> fetchGrantCamera(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;

    List<MyCamera> fetchMyCameras(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;


    List<GrantUser> fetchGrantUser(String accessToken, String deviceid)
            throws IOException, AuthenticationException, TimeoutException;

    /**
     * startTime is given before endTime; request_id and deviceid identify which stream's
     * recordings are listed.
     */
    List<ViewVideo> fetchCacheVideo(String accessToken, String request_id,
                                    long startTime, long endTime, String deviceid)
            throws IOException, AuthenticationException, TimeoutException;

    /**
     * The boolean reports the server outcome; transport and auth failures still throw.
     */
    boolean deleteGrantDevice(String accessToken, String deviceid)
            throws IOException, AuthenticationException, TimeoutException;

    boolean deleteGrantUser(String accessToken, String deviceid,
                            String grantuserid) throws IOException, AuthenticationException,
            TimeoutException;
    /**
     * All five values are passed as strings, including isnew.
     */
    boolean addGrant(String accessToken, String isnew, String remark,
            String msg, String userid)throws IOException, AuthenticationException,
            TimeoutException;

    /**
     * The clip is named by videoid together with request_id and deviceid.
     */
    boolean deleteVideo(String accessToken, String videoid, String request_id,
                        String deviceid) throws IOException,
            AuthenticationException, TimeoutException;
}
