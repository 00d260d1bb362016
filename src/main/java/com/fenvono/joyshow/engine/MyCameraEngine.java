/*
 * Contract for the signed-in user's camera operations: listing cameras, listing and managing the
 * users granted access to a device, and listing and deleting stored recordings. Every method takes
 * an access token and declares the same three exception types, so callers can handle I/O,
 * authentication and timeout failures the same way for each call. Listing calls return lists of
 * beans; calls that change something report success as a boolean.
 */
package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.bean.GrantUser;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;
import java.util.List;

public interface MyCameraEngine {
    List<MyCamera> fetchCamera(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;

    /**
     * fetchCamera, fetchGrantCamera and fetchMyCameras share one signature, so nothing in the
     * types stops a caller from using one in place of another.
     */
    List<MyCamera> fetchGrantCamera(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;

    List<MyCamera> fetchMyCameras(String accessToken)
            throws IOException, AuthenticationException, TimeoutException;


    /**
     * The list is scoped to one device, so a deviceid is needed in addition to the token.
     */
    List<GrantUser> fetchGrantUser(String accessToken, String deviceid)
            throws IOException, AuthenticationException, TimeoutException;

    /**
     * start is given before end; deviceId identifies which camera's
     * recordings are listed.
     */
    List<ViewVideo> fetchCacheVideo(String desSecret, String deviceId,
                                    long start, long end, String accessToken)
            throws IOException, AuthenticationException, TimeoutException;

    /**
     * Removes access by device alone, while deleteGrantUser below also takes grantuserid to pick a
     * single granted user of that device.
     */
    boolean deleteGrantDevice(String accessToken, String deviceid)
            throws IOException, AuthenticationException, TimeoutException;

    boolean deleteGrantUser(String accessToken, String deviceid,
                            String grantuserid) throws IOException, AuthenticationException,
            TimeoutException;
    /**
     * All five values are passed as strings, including authCode.
     */
    boolean addGrant(String accessToken, String uk, String name,
            String authCode, String deviceId)throws IOException, AuthenticationException,
            TimeoutException;

    /**
     * The clip is named by st and et together with deviceId.
     */
    boolean deleteVideo(String deviceId, String accessToken, String st,
                        String et) throws IOException,
            AuthenticationException, TimeoutException;
}
