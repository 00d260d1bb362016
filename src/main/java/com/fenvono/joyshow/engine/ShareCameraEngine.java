package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;

/**
 * shareCamera needs an owner token; collectCameras uses a sign and shareId instead. Both take the
 * timestamp as a string.
 */
public interface ShareCameraEngine {
    String shareCamera(String accessToken, String deviceId, String timestamp)
            throws IOException, AuthenticationException, TimeoutException;

    String collectCameras(String sign, String shareId, String timestamp)
            throws IOException, AuthenticationException, TimeoutException;

}
