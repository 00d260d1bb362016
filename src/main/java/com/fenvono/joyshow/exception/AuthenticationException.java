/*
 * Checked exception that MyHttpUtil.run throws when a response has status 401.
 */
package com.fenvono.joyshow.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException() {
    }


    private static final long serialVersionUID = 1L;


    public AuthenticationException(String detailMessage) {
        super(detailMessage);
    }

}
