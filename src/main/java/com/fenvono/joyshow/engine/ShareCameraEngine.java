package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;

/**
 * shareCamera needs an owner token and the device; collectCameras uses the shareId and the
 * sharer's uk instead. Both take the last value as a string.
 */
public interface ShareCameraEngine {
    String shareCamera(String accessToken, String deviceId, String share)
            throws IOException, AuthenticationException, TimeoutException;

    String collectCameras(String accessToken, String shareId, String uk)
            throws IOException, AuthenticationException, TimeoutException;

}
