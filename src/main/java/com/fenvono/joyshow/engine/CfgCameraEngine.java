/*
 * Contract for two device setup calls, reading a device's metadata and registering it under an
 * access token; each returns the response as text or fails with an I/O, authentication or timeout
 * exception.
 */
package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;

public interface CfgCameraEngine {
	String getCameraInfo(String deviceId, String accessToken)
            throws IOException, AuthenticationException, TimeoutException;
	String registerCamera(String deviceId, String accessToken, String refreshToken)
            throws IOException, AuthenticationException, TimeoutException;
}
