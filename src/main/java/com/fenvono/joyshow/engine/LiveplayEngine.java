/*
 * Contract for getting a live-play stream address, either for an owned camera with the user's
 * access token or for a shared camera from its own data. Each returns the address as a string.
 */
package com.fenvono.joyshow.engine;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;

import java.io.IOException;

public interface LiveplayEngine {
    String getRtmp(String accessToken, MyCamera myCamera)
            throws IOException, AuthenticationException, TimeoutException;


    String getRtmp(ShareCamera sc)
            throws IOException, AuthenticationException, TimeoutException;

}
