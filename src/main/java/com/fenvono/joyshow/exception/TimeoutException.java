/*
 * Checked exception that MyHttpUtil.run throws on a 408 response status.
 */
package com.fenvono.joyshow.exception;

public class TimeoutException extends Exception{
    public TimeoutException() {
    }

    private static final long serialVersionUID = 1L;

    public TimeoutException(String detailMessage) {
        super(detailMessage);
    }
}
